/*
 * Handles requests forwarded to /error. A 404 status is answered with a redirect to index.html.
 * Every other status has its code and any exception message logged and rethrown as a new
 * Exception.
 */
package lanvarex.ptrac.cntrl;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import lanvarex.lib.log.Log;

@Controller
public class AppErrorController implements ErrorController {
	@RequestMapping("/error")
	@ResponseBody
	public String handleError(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The status and the exception are read from the standard servlet error attributes that
		// the container sets before forwarding.
		Integer code = (Integer) request.getAttribute(RequestDispatcher.ERROR_STATUS_CODE);
		if (code != null) {
			int codeValue = code.intValue();
			if (codeValue == HttpServletResponse.SC_NOT_FOUND) {
				// The redirect is relative, so unknown paths lead to the index page, and null is
				// returned because the response is already committed.
				response.sendRedirect("index.html");
				return null;
			}
		}
		Exception ex = (Exception) request.getAttribute(RequestDispatcher.ERROR_EXCEPTION);
		StringBuilder sb = new StringBuilder();
		sb.append("Failed with code: ");
		// The code may be null, which is appended as "null".
		sb.append(code);
		if (ex != null) {
			sb.append(", ");
			sb.append(ex.getMessage());
			Log.error("Caught in error handler: " + sb, ex);
	    } else {
	      Log.error("Unidentified error caught in error handler: " + sb);
	    }
		// No case returns an error body: every path other than the 404 redirect ends by throwing.
		throw new Exception(sb.toString());
	}
}
