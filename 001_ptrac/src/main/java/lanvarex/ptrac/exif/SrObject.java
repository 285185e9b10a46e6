/*
 * Base for serialized objects, holding an optional oid and lenient parsers for text fields from
 * imports.
 */
package lanvarex.ptrac.exif;

import java.text.ParseException;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;

public class SrObject {
	private ObjectId oid;
	/**
	 * Accepts "1" or "true" and "0" or "false", case-insensitive for the words; any other text,
	 * such as "yes", gives null. The text must not be null.
	 */
	protected static Boolean getBoolean(String text) {
		Boolean ret = null;
		if (text.equals("1") || text.equalsIgnoreCase("true")) {
			ret = Boolean.TRUE;
		} else if (text.equals("0") || text.equalsIgnoreCase("false")) {
			ret = Boolean.FALSE;
		}
		return ret;
	}
	
	/**
	 * Returns null for null input or when Date.getDate throws ParseException, so callers test for
	 * null instead of catching.
	 */
	protected static Date getDate(String date) {
		Date ret = null;
		if (date != null) {
			try {
				ret = Date.getDate(date);
			} catch(ParseException e) {}
		}
		return ret;
	}
	public ObjectId getOid() {
		return oid;
	}
	
	public void setOid(ObjectId oid) {
		this.oid = oid;
	}
}
