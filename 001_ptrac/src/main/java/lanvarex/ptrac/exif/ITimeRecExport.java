/*
 * Declares export of time records for a date range and groups as bytes.
 */
package lanvarex.ptrac.exif;

import lanvarex.lib.misc.ObjectId;

public interface ITimeRecExport {
	byte[] exportTimeRecs(DateRange range, ObjectId[] groupOids) throws XExport;
}
