// Stand-in for the vendor library lanvarex.rafc (not available): point in time (epoch millis, fields in the system zone).
package lanvarex.lib.misc;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class Timestamp {
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private final long _millis;

	public Timestamp() {
		this(System.currentTimeMillis());
	}

	public Timestamp(long millis) {
		_millis = millis;
	}

	public static Timestamp getCurrent() {
		return new Timestamp();
	}

	public long getMillis() {
		return _millis;
	}

	ZonedDateTime toZoned() {
		return Instant.ofEpochMilli(_millis).atZone(ZoneId.systemDefault());
	}

	public int getYear() {
		return toZoned().getYear();
	}

	public int getMonth() {
		return toZoned().getMonthValue();
	}

	public int getDay() {
		return toZoned().getDayOfMonth();
	}

	@Override
	public String toString() {
		return FORMAT.format(toZoned());
	}
}
