// Stand-in for the vendor library lanvarex.rafc (not available): persistence of macros.
package lanvarex.lib.macro;

import java.sql.SQLException;
import java.util.List;

import lanvarex.lib.misc.Pair;

/** Stores macros as (definition, code) pairs keyed by the definition. */
public interface IMacroStorage {
	List<Pair<String, String>> getMacros() throws SQLException;

	void saveMacro(String definition, String code) throws SQLException;

	/** @return true when the macro existed. */
	boolean deleteMacro(String definition) throws Exception;
}
