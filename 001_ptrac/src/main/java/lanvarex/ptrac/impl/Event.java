package lanvarex.ptrac.impl;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import lanvarex.ptrac.exif.EEventAction;
import lanvarex.ptrac.exif.IEvent;

/**
 * Implementation of {@link IEvent}.
 * 
 */
public class Event implements IEvent {

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param user
	 * @param timestamp
	 * @param action
	 * @param message
	 */
	Event(ObjectId user, Timestamp timestamp, int action, String message) {
		// Only package code creates events, from rows read by EventLogStorage.
		_user = user;
		_timestamp = timestamp;
		// The stored integer code is converted to an action once, here.
		_action = EEventAction.fromCode(action);
		_message = message;
	}

	@Override
	public EEventAction getAction() {
		return _action;
	}

	@Override
	public String getMessage() {
		return _message;
	}

	@Override
	public Timestamp getTimestamp() {
		return _timestamp;
	}

	@Override
	public ObjectId getUser() {
		return _user;
	}

	private final EEventAction _action;
	private final String _message;
	private final Timestamp _timestamp;
	private final ObjectId _user;
}
