package lanvarex.ptrac.err;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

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
		return getErrorInfo(ex);
	}
	
	@ResponseBody
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	@ExceptionHandler(value = XSession.class)
	GsError exceptionHandler(XSession ex) {
		Log.error("Exception handler", ex);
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
		return new GsError(ex.getClass().getSimpleName(), fault ? "Internal error" : ex.getMessage());
	}
	
	private GsError getErrorInfo(Throwable ex) {
		return getErrorInfo(null, ex);
	}
	
	private GsError getErrorInfo(String message, Throwable ex) {
		String s = (message != null) ? message : ex.getMessage();
		return new GsError(ex.getClass().getSimpleName(), s);
	}
	
	private List<String> getExceptionInfo(String prefix, String indent, Throwable ex) {
		List<String> result = new ArrayList<>();
		result.add(indent + prefix+ex.toString());
		result.add("  Callstack:");
		result.addAll(getStackTrace(indent + "  ", ex));
		
		Throwable cause = ex.getCause();
		if(cause != null)
			result.addAll(getExceptionInfo("Cause: ", indent + "   ", cause));
		
		return result;
	}
	
	private String[] getStackTrace(Throwable ex) {
        if(ex != null) {
            List<String> stack = getExceptionInfo("", "", ex);
            return stack.toArray(new String[stack.size()]);
        }
        else {
            return null;
        }
    }
	
	private List<String> getStackTrace(String indent, Throwable ex) {
        StackTraceElement[] stack = ex.getStackTrace();
        List<String> result = new ArrayList<>();
        result.add(indent + ex.toString());
        for(StackTraceElement i : stack)
            result.add(indent + i.toString());
        return result;
    }
	
}
