package lanvarex.ptrac.exif;

import lanvarex.lib.misc.ObjectId;

public interface ITimeRecExport {
	byte[] exportTimeRecs(DateRange range, ObjectId[] extraUserOids) throws XExport;
}
