// Stand-in for the Tomcat installation that served the console (its start scripts and server.xml):
// an embedded Tomcat 9 on one port serves the web app folder at /sgms; the classes come from this
// JVM's class path. First it points the database pool at the database of the SGMS config
// (-Dsgms.config=<file>, see ConfigFileReaderUtil), as the console's daemons do.
//
//   java webhost.WebHost [PORT [WEBAPP-FOLDER]]     (defaults: 8080, 005_sgms/src/main/webapp)
package webhost;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

public class WebHost {
    /** dbtype values of the SGMS config, in the order of the pool's database types 1 to 5. */
    private static final List<String> DB_TYPES = Arrays.asList("MS_DB", "ORACLE", "SYBASE", "INFORMIX", "MYSQL");

    /** Sets up the pool from the SGMS config, unless this JVM has done it already. */
    static void setUpPool() {
        Hashtable config = SGMSUtil.getGMSConfig();
        if (DataBaseConnectionPool.getDriver() != null || config == null)
            return;
        DataBaseConnectionPool.setDataBaseType((byte) (DB_TYPES.indexOf(String.valueOf(config.get("dbtype")).toUpperCase()) + 1));
        DataBaseConnectionPool.setDataBaseDriver((String) config.get("dbdriver"));
        DataBaseConnectionPool.setDataBaseURL((String) config.get("dburl"));
        DataBaseConnectionPool.setHost((String) config.get("dbhost"));
        DataBaseConnectionPool.setUser(SGMSUtil.decrypt((String) config.get("dbuser")));
        DataBaseConnectionPool.setPassWord(SGMSUtil.decrypt((String) config.get("dbpassword")));
        DataBaseConnectionPool.setDataBase(SGMSUtil.decrypt((String) config.get("dbname")));
        String debug = (String) config.get("debug");
        if (debug != null)
            SGMSUtil.setDebugMode(Integer.parseInt(debug.trim()));
    }

    /** Starts Tomcat on the port (0: a free one, see getConnector().getLocalPort()). */
    public static Tomcat start(int port, File webapp) throws Exception {
        setUpPool();
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("webhost").toString());
        tomcat.setPort(port);
        tomcat.getConnector();
        // Unlike a standard Tomcat installation, which applies the conf/web.xml defaults to every
        // web app, this host adds no default servlet or JSP servlet, so static files and JSPs are
        // served only where the app's own web.xml maps them.
        tomcat.setAddDefaultWebXmlToWebapp(false);
        Context ctx = tomcat.addWebapp("/sgms", webapp.getAbsolutePath());
        ctx.setParentClassLoader(WebHost.class.getClassLoader());
        ((StandardJarScanner) ctx.getJarScanner()).setScanClassPath(false);
        tomcat.start();
        return tomcat;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File webapp = new File(args.length > 1 ? args[1] : "005_sgms/src/main/webapp");
        Tomcat tomcat = start(port, webapp);
        System.out.println("Serving " + webapp + " at http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/sgms/");
        tomcat.getServer().await();
    }
}
