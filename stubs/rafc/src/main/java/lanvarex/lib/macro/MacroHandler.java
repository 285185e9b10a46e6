// Stand-in for the vendor library lanvarex.rafc (not available): macro expansion in markup text.
package lanvarex.lib.macro;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import lanvarex.lib.misc.Pair;

/**
 * Expands macros in text. A definition is a name, optionally with parameter names: {@code COMPANY} or
 * {@code TICKET(id)} (names are letters, digits and '_', not starting with a digit). In the code a parameter
 * is written {@code $id}. In text a macro is used as {@code $COMPANY} or {@code $TICKET(123)}; arguments are
 * comma separated and trimmed, and their count must match ({@link XMacroInvalid} otherwise). {@code $NAME}
 * that is not a defined macro stays as it is; expanded code is not expanded again. A name has one definition:
 * saving replaces an older definition of the same name.
 */
public class MacroHandler {
	public MacroHandler(IMacroStorage storage) {
		_storage = storage;
	}

	/** Returns the text with all macros expanded; the macros are read from the storage on each call. */
	public String process(String text) throws SQLException, XMacroInvalid {
		if (text == null || text.indexOf('$') < 0) return text;
		Map<String, Macro> macros = new HashMap<>();
		for (Macro macro : getMacros()) {
			macros.put(macro.getName(), macro);
		}
		Matcher m = Macro.USE.matcher(text);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			Macro macro = macros.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(macro == null ? m.group() : macro.expand(m.group(2))));
		}
		return m.appendTail(sb).toString();
	}

	public List<Macro> getMacros() throws SQLException, XMacroInvalid {
		List<Macro> macros = new ArrayList<>();
		for (Pair<String, String> p : _storage.getMacros()) {
			macros.add(new Macro(p.getFirst(), p.getSecond()));
		}
		return macros;
	}

	/** Saves a macro, replacing another definition of the same name; an invalid definition throws {@link XMacroInvalid}. */
	public void saveMacro(String definition, String code) throws Exception {
		Macro macro = new Macro(definition, code);
		for (Macro old : getMacros()) {
			if (old.getName().equals(macro.getName()) && !old.getDefinition().equals(macro.getDefinition())) {
				_storage.deleteMacro(old.getDefinition());
			}
		}
		_storage.saveMacro(macro.getDefinition(), macro.getCode());
	}

	/** @return true when the macro existed. */
	public boolean deleteMacro(String definition) throws Exception {
		return _storage.deleteMacro(definition);
	}

	private final IMacroStorage _storage;
}
