// Stand-in for the vendor library lanvarex.rafc (not available): locale for messages.
package lanvarex.lib.i18n;

import java.util.Locale;

public final class MessageLocale {
	private MessageLocale(Locale locale) {
		_locale = locale;
	}

	/** The language-neutral locale. */
	public static MessageLocale getRootLocale() {
		return ROOT;
	}

	@Override
	public String toString() {
		return _locale.toLanguageTag();
	}

	private static final MessageLocale ROOT = new MessageLocale(Locale.ROOT);
	private final Locale _locale;
}
