// Stand-in for the console's sign-in, which is not part of this repo: every request to the web app
// gets a session holding the user and domain that the filter's init-params userID and domainID
// (web.xml) name, where the servlets' getUserID/getDomainID read them.
package standin;

import com.dalvivik.sgms.servlet.SGMSServlet;

import java.io.IOException;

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
        }
        chain.doFilter(request, response);
    }

    public void destroy() {
    }
}
