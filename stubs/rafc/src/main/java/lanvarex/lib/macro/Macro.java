// Stand-in for the vendor library lanvarex.rafc (not available): one macro.
package lanvarex.lib.macro;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A macro definition ({@code NAME} or {@code NAME(p1,p2)}) and its code; see {@link MacroHandler}. */
public class Macro {
	Macro(String definition, String code) throws XMacroInvalid {
		Matcher m = DEFINITION.matcher(definition == null ? "" : definition);
		if (!m.matches()) throw new XMacroInvalid("Invalid macro definition: " + definition);
		_name = m.group(1);
		_params = m.group(2) == null ? List.of() : split(m.group(2));
		for (String p : _params) {
			if (!NAME.matcher(p).matches()) throw new XMacroInvalid("Invalid macro parameter: " + definition);
		}
		_definition = definition;
		_code = code == null ? "" : code;
	}

	public String getDefinition() {
		return _definition;
	}

	public String getCode() {
		return _code;
	}

	String getName() {
		return _name;
	}

	/** The code with {@code $param} replaced by the arguments; args is the text inside the parentheses or null. */
	String expand(String args) throws XMacroInvalid {
		if (_params.isEmpty()) return args == null ? _code : _code + "(" + args + ")";
		List<String> values = args == null ? List.of() : split(args);
		if (values.size() != _params.size()) {
			throw new XMacroInvalid("Macro " + _definition + " needs " + _params.size() + " argument(s)");
		}
		return PARAM.matcher(_code).replaceAll(r -> {
			int i = _params.indexOf(r.group(1));
			return Matcher.quoteReplacement(i < 0 ? r.group() : values.get(i));
		});
	}

	private static List<String> split(String list) {
		return Arrays.stream(list.split(",", -1)).map(String::trim).toList();
	}

	static final Pattern USE = Pattern.compile("\\$([A-Za-z_]\\w*)(?:\\(([^()]*)\\))?");
	private static final Pattern PARAM = Pattern.compile("\\$([A-Za-z_]\\w*)");
	private static final Pattern NAME = Pattern.compile("[A-Za-z_]\\w*");
	private static final Pattern DEFINITION = Pattern.compile("\\s*([A-Za-z_]\\w*)\\s*(?:\\(([^()]*)\\))?\\s*");

	private final String _definition;
	private final String _code;
	private final String _name;
	private final List<String> _params;
}
