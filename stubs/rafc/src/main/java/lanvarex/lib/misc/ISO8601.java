// Stand-in for the vendor library lanvarex.rafc (not available): ISO 8601 conversion of timestamps.
package lanvarex.lib.misc;

import java.text.ParseException;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;

public class ISO8601 {
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

	public static String fromTimestamp(Timestamp ts) {
		return FORMAT.format(ts.toZoned());
	}

	/** Parses a date-time; without offset the system zone is assumed. */
	public static Timestamp toTimestamp(String text) throws ParseException {
		try {
			TemporalAccessor t = DateTimeFormatter.ISO_DATE_TIME.parse(text);
			ZoneId zone = t.query(TemporalQueries.zone());
			return new Timestamp(LocalDateTime.from(t).atZone(zone != null ? zone : ZoneId.systemDefault())
					.toInstant().toEpochMilli());
		} catch (DateTimeException e) {
			throw new ParseException("Invalid ISO 8601 date-time: " + text, 0);
		}
	}
}
