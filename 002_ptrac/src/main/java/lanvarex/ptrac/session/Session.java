package lanvarex.ptrac.session;

import lanvarex.lib.misc.Chronometer;
import lanvarex.lib.misc.Time;

/** A session identified by a token, carrying an object and expiring after a period of inactivity. */
public class Session<T> {

	public T getObject() {
		return _object;
	}

	/**
	 * @return Time since the session was last looked up.
	 */
	public Time getInactiveTime() {
		return _lastUse.getElapsedTime();
	}

	public String getToken() {
		return _token;
	}

	public void setObject(T object) {
		_object = object;
	}

	Session(String token, long timeoutMillis) {
		_token = token;
		_timeoutMillis = timeoutMillis;
	}

	boolean isExpired() {
		// Strictly greater: a session idle for exactly timeoutMillis is still live, and a timeout
		// of 0 expires after any idle millisecond.
		return getInactiveTime().getTotalMillis() > _timeoutMillis;
	}

	void touch() {
		// A fresh chronometer restarts the idle time; the volatile field publishes it to other
		// threads.
		_lastUse = new Chronometer();
	}

	private final String _token;
	private final long _timeoutMillis;
	private volatile Chronometer _lastUse = new Chronometer();
	private volatile T _object;
}
