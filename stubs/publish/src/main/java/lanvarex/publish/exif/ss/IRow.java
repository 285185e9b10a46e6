// Stand-in for the vendor library lanvarex.publish (not available): spreadsheet row.
package lanvarex.publish.exif.ss;

/**
 * A row of a sheet.
 */
public interface IRow {
	/**
	 * Appends a cell.
	 */
	ICell createCell();
}
