// Stand-in for the vendor library lanvarex.publish (not available): spreadsheet document.
package lanvarex.publish.exif.ss;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A spreadsheet document.
 */
public interface IDocument {
	ISheet addSheet(String name);

	void save(OutputStream out) throws IOException;
}
