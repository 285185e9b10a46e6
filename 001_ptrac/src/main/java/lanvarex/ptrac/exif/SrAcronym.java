/*
 * Holds one acronym entry in serialized form and converts it from a CSV row or from an IAcronym.
 * CSV columns are named by the Headers enum, whose declaration order also sets the order
 * getHeaders returns. The three comment columns are merged into one text on import.
 */
package lanvarex.ptrac.exif;

import org.apache.commons.csv.CSVRecord;

public class SrAcronym extends SrObject {
	private String _acronym;
	private String _comments;
	private String _fullName;
	private String _used;
	/**
	 * Returns null when the acronym column is null or empty; otherwise every field is copied, with
	 * fullName and used taken as they are, even if null.
	 */
	public static SrAcronym fromCSV(CSVRecord record) {
		SrAcronym ret = null;
		
		// With Apache Commons CSV, asking for a column name that the parsed header lacks throws
		// instead of returning null.
		String acronym = record.get(Headers.ACRONYM.getName());
		String fullName = record.get(Headers.FULL_NAME.getName());
		String used = record.get(Headers.USED.getName());
		String comments1 = record.get(Headers.COMMENTS1.getName());
		String comments2 = record.get(Headers.COMMENTS2.getName());
		String comments3 = record.get(Headers.COMMENTS3.getName());
		// Here only an empty acronym is rejected, so a whitespace-only acronym still yields a
		// record, unlike the comment columns, which are skipped when blank.
		if (acronym != null && !acronym.isEmpty()) {
			StringBuilder buf = new StringBuilder();
			if (!isEmpty(comments1)) {
				buf.append(comments1);
			}
			// The newline is added before any present column except the first, even if the first
			// was blank; for example, columns blank, "a" and "b" give "\na\nb".
			if (!isEmpty(comments2)) {
				buf.append('\n');
				buf.append(comments2);
			}
			if (!isEmpty(comments3)) {
				buf.append('\n');
				buf.append(comments3);
			}
			ret = new SrAcronym();
			ret.setAcronym(acronym);
			ret.setComments(buf.toString());
			ret.setFullName(fullName);
			ret.setUsed(used);
		}
		return ret;
	}
	
	/**
	 * Column names come out in enum declaration order, so reordering the constants changes the CSV
	 * column order.
	 */
	public static String[] getHeaders() {
		final Headers[] headers = Headers.values();
		final String[] ret = new String[headers.length];
		for (int i = 0; i < headers.length; i++) {
			ret[i] = headers[i].getName();
		}
		return ret;
	}
	
	public static SrAcronym toSrAcronym(IAcronym acronym) {
		final SrAcronym ret = new SrAcronym();
		ret.setAcronym(acronym.getAcronym());
		ret.setComments(acronym.getComments());
		ret.setFullName(acronym.getFullName());
		ret.setUsed(acronym.getUsed());
		
		return ret;
	}
	
	/**
	 * Whitespace-only text counts as empty here.
	 */
	private static boolean isEmpty(String str) {
		return str == null || str.isBlank();
	}
	
	public enum Headers {
		ACRONYM("Acronym"), FULL_NAME("FullName"), USED("USED"), COMMENTS1("Comments1"),
				COMMENTS2("Comments2"), COMMENTS3("Comments3");
		
		private final String _name;
		
		private Headers(String name) {
			_name = name;
		}
		
		public String getName() {
			return _name;
		}
	}

	public String getAcronym() {
		return _acronym;
	}

	public String getComments() {
		return _comments;
	}

	public String getFullName() {
		return _fullName;
	}
	
	public String getUsed() {
		return _used;
	}

	public void setAcronym(String acronym) {
		_acronym = acronym;
	}
	
	public void setComments(String comments) {
		_comments = comments;
	}

	public void setFullName(String fullName) {
		_fullName = fullName;
	}

	public void setUsed(String used) {
		_used = used;
	}
}
