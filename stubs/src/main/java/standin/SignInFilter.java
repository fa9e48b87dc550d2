// Stand-in for the console's sign-in, which is not part of this repo: every request to the web app
// gets a session holding the user and domain that the filter's init-params userID and domainID
// (web.xml) name, where the servlets' getUserID/getDomainID read them, and a SESSIONS row, where
// the managers look a session's domain up.
package standin;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.SessionManager;
import com.dalvivik.sgms.servlet.SGMSServlet;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SignInFilter implements Filter {
    private String userID;
    private String domainID;

    public void init(FilterConfig config) {
        userID = config.getInitParameter("userID");
        domainID = config.getInitParameter("domainID");
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpSession session = ((HttpServletRequest) request).getSession(true);
        if (session.getAttribute(SGMSServlet.USER_ID) == null) {
            session.setAttribute(SGMSServlet.USER_ID, userID);
            session.setAttribute(SGMSServlet.DOMAIN_ID, domainID);
            String now = Long.toString(System.currentTimeMillis() / 1000);
            try {
                ((SessionManager) SessionManager.getReference(DataBaseConnectionPool.getReference())).insertNewRowFields(
                    new String[] {"SESSION_ID", "USER_ID", "DOMAINID", "LAST_ACCESS", "IP", "LOGIN_TIME"},
                    new String[] {session.getId(), userID, domainID, now, request.getRemoteAddr(), now}, SessionManager.tableName);
            } catch (SQLException e) {
                throw new ServletException(e);
            }
        }
        chain.doFilter(request, response);
    }

    public void destroy() {
    }
}
