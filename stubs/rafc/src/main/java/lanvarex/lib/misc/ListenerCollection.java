// Stand-in for the vendor library lanvarex.rafc (not available): set of listeners notified together.
package lanvarex.lib.misc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lanvarex.exif.misc.IListener;

public class ListenerCollection {
	private final List<IListener> _listeners = new CopyOnWriteArrayList<>();

	public void addListener(IListener listener) {
		_listeners.add(listener);
	}

	public void removeListener(IListener listener) {
		_listeners.remove(listener);
	}

	public void notifyPerformed() {
		for (IListener l : _listeners) {
			l.notifyPerformed();
		}
	}
}
