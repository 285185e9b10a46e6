// Stand-in for the vendor library lanvarex.publish (not available): spreadsheet sheet.
package lanvarex.publish.exif.ss;

/**
 * A sheet; widths are in characters.
 */
public interface ISheet {
	/**
	 * Adds the next column with a bold title in the header (first) row.
	 */
	void addHeader(String title, int width);

	/**
	 * Adds the next column without a title.
	 */
	void addColumn(int width);

	/**
	 * Appends a row.
	 */
	IRow createRow();
}
