package lanvarex.ptrac.exif;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;

/**
 * An event describes the action taken in the system.
 */
public interface IEvent
{
    /**
     * Gets the action of the event.
     *
     * @return Action of event
     */
    EEventAction getAction();

    /**
     * Gets additional information about the event.
     *
     * @return Additional information about event
     */
    String getMessage();

    /**
     * Gets the timestamp for the event.
     *
     * @return Timestamp for event
     */
    Timestamp getTimestamp();

    /**
     * Gets the user that performed the action.
     *
     * @return User that performed the action
     */
    ObjectId getUser();
}
