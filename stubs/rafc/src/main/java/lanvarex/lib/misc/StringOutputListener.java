// Stand-in for the vendor library lanvarex.rafc (not available): output listener that collects the text.
package lanvarex.lib.misc;

public class StringOutputListener implements IOutputListener {
	private final StringBuffer _text = new StringBuffer();

	@Override
	public void print(String text) {
		_text.append(text);
	}

	@Override
	public void println(String text) {
		_text.append(text).append('\n');
	}

	public String getString() {
		return _text.toString();
	}
}
