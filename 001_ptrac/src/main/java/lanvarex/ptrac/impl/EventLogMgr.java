/*
 * Exposes the event log by forwarding each call to the EventLogStorage taken from ModelMgr. It
 * adds no logic of its own beyond widening the storage's Event list to IEvent.
 */
package lanvarex.ptrac.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.exif.DateRange;
import lanvarex.ptrac.exif.EEventAction;
import lanvarex.ptrac.exif.IEvent;
import lanvarex.ptrac.exif.IEventLogMgr;

/**
 * Implementation of {@link IEventLogMgr}.
 * 
 */
public class EventLogMgr extends ManagerBase implements IEventLogMgr {

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param modelMgr
	 * @throws SQLException
	 */
	EventLogMgr(ModelMgr modelMgr) throws SQLException {
		super(modelMgr);
		_storage = modelMgr.getEventLogStorage();
	}

	@Override
	public void deleteEventsForUser(ObjectId oidUser) throws SQLException {
		_storage.deleteEventsForUser(oidUser);
	}

	@Override
	public List<IEvent> getEvents(DateRange range) throws SQLException {
		List<Event> events = _storage.getEvents(range);
		// A List<Event> cannot be returned as a List<IEvent>, so the events are copied into a new
		// list that the caller owns.
		return new ArrayList<IEvent>(events);
	}

	@Override
	public void storeEvent(EEventAction action, ObjectId oidUser, String message)
			throws SQLException {
		_storage.storeEvent(action, oidUser, message);
	}

	private final EventLogStorage _storage;
}
