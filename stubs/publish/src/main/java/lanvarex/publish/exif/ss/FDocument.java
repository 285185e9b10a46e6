// Stand-in for the vendor library lanvarex.publish (not available): spreadsheet factory.
package lanvarex.publish.exif.ss;

/**
 * Creates spreadsheet documents.
 */
public class FDocument {
	/**
	 * @return A new, empty Excel (xlsx) document.
	 */
	public static IDocument createDocumentExcel() {
		return new XlsxDocument();
	}
}
