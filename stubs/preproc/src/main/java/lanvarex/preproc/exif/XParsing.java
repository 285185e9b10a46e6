// Stand-in for the vendor library lanvarex.preproc (not available): parsing error.
package lanvarex.preproc.exif;

/**
 * Error while parsing (preprocessing) a text.
 */
public class XParsing extends Exception {
	private static final long serialVersionUID = 1L;
}
