// Stand-in for the host program (a browser's Java plug-in), which JDK 17 no longer has: it plays
// the browser's part for one applet and no more. A frame holds the applet; an AppletStub and
// AppletContext give it its code base and its page's PARAMs; then init() and start() run.
//
//   java applethost.AppletHost page.html            the page's first <applet> tag and its <param>s
//   java applethost.AppletHost CLASS CODEBASE-URL [NAME=VALUE ...]
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

@SuppressWarnings({"deprecation", "removal"})
public class AppletHost implements AppletStub, AppletContext {
    private static final Pattern ATTR = Pattern.compile("([\\w-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");

    private final Map<String, String> params = new HashMap<String, String>(); // names lower-cased
    private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
    private URL documentBase;
    private URL codeBase;
    private String className;
    private String name;
    private int width = 640, height = 480;
    private Applet applet;
    private JFrame frame;
    private boolean active;

    /** From the command line: class, code base, NAME=VALUE params. */
    public AppletHost(String className, URL codeBase, Map<String, String> pageParams) {
        this.className = className;
        this.codeBase = codeBase;
        this.documentBase = codeBase;
        for (Map.Entry<String, String> e : pageParams.entrySet())
            params.put(e.getKey().toLowerCase(), e.getValue());
    }

    /** From a page: its first applet tag; the code base is resolved against the page. */
    public AppletHost(URL page) throws Exception {
        documentBase = page;
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher tag = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>").matcher(html);
        if (!tag.find())
            throw new IllegalArgumentException("no <applet> tag in " + page);
        Map<String, String> attrs = attributes(tag.group(1));
        className = attrs.get("code").replaceAll("\\.class$", "");
        name = attrs.get("name");
        codeBase = new URL(page, attrs.containsKey("codebase") ? attrs.get("codebase") : ".");
        if (attrs.containsKey("width"))
            width = Integer.parseInt(attrs.get("width"));
        if (attrs.containsKey("height"))
            height = Integer.parseInt(attrs.get("height"));
        Matcher param = Pattern.compile("(?is)<param\\b([^>]*)>").matcher(tag.group(2));
        while (param.find()) {
            Map<String, String> p = attributes(param.group(1));
            if (p.containsKey("name"))
                params.put(p.get("name").toLowerCase(), p.get("value"));
        }
    }

    private static Map<String, String> attributes(String s) {
        Map<String, String> m = new HashMap<String, String>();
        Matcher a = ATTR.matcher(s);
        while (a.find()) {
            String v = a.group(2);
            if (v.startsWith("\"") || v.startsWith("'"))
                v = v.substring(1, v.length() - 1);
            m.put(a.group(1).toLowerCase(), v);
        }
        return m;
    }

    /**
     * Runs init() and start() on this thread, as the plug-in's applet thread did. init() runs in
     * the frame before it shows: AWT on X takes a component's colours when its window first shows.
     */
    public Applet open() throws Exception {
        applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(width, height));
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame(className);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(applet, BorderLayout.CENTER);
        });
        applet.init();
        SwingUtilities.invokeAndWait(() -> {
            frame.pack();
            frame.setVisible(true);
        });
        applet.start();
        active = true;
        return applet;
    }

    public JFrame getFrame() {
        return frame;
    }

    // AppletStub
    public boolean isActive() { return active; }
    public URL getDocumentBase() { return documentBase; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return name == null ? null : params.get(name.toLowerCase()); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int w, int h) {
        applet.setPreferredSize(new Dimension(w, h));
        if (frame != null)
            SwingUtilities.invokeLater(() -> frame.pack());
    }

    // AppletContext: one applet, no browser to show documents in
    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return name != null && name.equals(this.name) ? applet : null; }
    // Enumerates only the one applet this host holds; a browser's context lists every applet on
    // the page.
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    // Prints the URL instead of showing it; a browser's context loads it in place of the page.
    public void showDocument(URL url) { System.out.println("showDocument: " + url); }
    public void showDocument(URL url, String target) { System.out.println("showDocument: " + url + " (" + target + ")"); }
    public void showStatus(String status) { System.out.println("status: " + status); }
    public void setStream(String key, InputStream stream) { streams.put(key, stream); }
    public InputStream getStream(String key) { return streams.get(key); }
    public Iterator<String> getStreamKeys() { return streams.keySet().iterator(); }

    public static void main(String[] args) throws Exception {
        // A browser keeps the session cookie between the applet's requests.
        java.net.CookieHandler.setDefault(new java.net.CookieManager());
        if (args.length == 1) {
            File f = new File(args[0]);
            new AppletHost(f.exists() ? f.toURI().toURL() : new URL(args[0])).open();
        }
        else if (args.length >= 2) {
            Map<String, String> p = new HashMap<String, String>();
            for (int i = 2; i < args.length; i++) {
                int eq = args[i].indexOf('=');
                p.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
            new AppletHost(args[0], new URL(args[1]), p).open();
        }
        else
            System.err.println("usage: AppletHost PAGE.html | AppletHost CLASS CODEBASE-URL [NAME=VALUE ...]");
    }
}
