/*
 * Turns exceptions thrown by Spring MVC controllers into a GsError body holding the exception's
 * simple class name and a message. Every handler replies with HTTP 400 and logs the exception
 * first. Spring chooses the most specific matching handler, so an XSession reaches its own method
 * rather than the XBase one, an SQLException reaches its own, and anything else falls to the
 * Throwable handler. Every route ends in getErrorInfo, where a non-null override message takes the
 * place of the exception's own text.
 */
package lanvarex.ptrac.err;

import java.sql.SQLException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import lanvarex.lib.log.Log;
import lanvarex.ptrac.gs.GsError;

@ControllerAdvice
public class ControllerExceptionHandler
{  
	@ResponseBody
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	@ExceptionHandler(value = XBase.class)
	GsError exceptionHandler(XBase ex) {
		Log.error("Exception handler", ex);
		// Messages of XBase exceptions go to the client unchanged.
		return getErrorInfo(ex);
	}
	
	@ResponseBody
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	@ExceptionHandler(value = XSession.class)
	GsError exceptionHandler(XSession ex) {
		Log.error("Exception handler", ex);
		// The session exception's own message is never sent; the client always sees "Invalid
		// session".
		return getErrorInfo("Invalid session", ex);
	}
	
	@ResponseBody
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	@ExceptionHandler(value = SQLException.class)
	GsError exceptionHandler(SQLException ex) {
		Log.error("Exception handler", ex);
		// Errors of the database server (they carry an SQL state) are not shown to the client
		return getErrorInfo(ex.getSQLState() != null ? "Database error" : null, ex);
	}

	@ResponseBody
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	@ExceptionHandler(value = Throwable.class)
	GsError exceptionHandler(Throwable ex) {
		Log.error("Unhandled error", ex);
		// Unchecked errors are faults of the service: their details stay in the log
		boolean fault = ex instanceof RuntimeException || ex instanceof Error;
		return getErrorInfo(fault ? "Internal error" : null, ex);
	}
	
	private GsError getErrorInfo(Throwable ex) {
		return getErrorInfo(null, ex);
	}
	
	/**
	 * Example: getErrorInfo(null, new XNotFound("x")) gives GsError("XNotFound", "x"). With the
	 * override "Database error", the exception text is dropped but its class name is still sent.
	 */
	private GsError getErrorInfo(String message, Throwable ex) {
		String s = (message != null) ? message : ex.getMessage();
		return new GsError(ex.getClass().getSimpleName(), s);
	}
}
