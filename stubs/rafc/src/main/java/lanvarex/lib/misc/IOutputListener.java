// Stand-in for the vendor library lanvarex.rafc (not available): receiver of text output.
package lanvarex.lib.misc;

public interface IOutputListener {
	void print(String text);

	void println(String text);
}
