// Stand-in for the vendor library lanvarex.publish (not available): spreadsheet cell.
package lanvarex.publish.exif.ss;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.Timestamp;

/**
 * A cell of a row.
 */
public interface ICell {
	void setStyle(EStyle... styles);

	void setTimestamp(Timestamp value);

	void setValue(Date value);

	void setValue(double value);

	void setValue(String value);
}
