/*
 * Holds an immutable time value in minutes; add and subtract return new instances. Text is parsed
 * into minutes from several forms: whole hours, decimal hours, h:mm clock time, and minutes marked
 * with "m". The value is formatted as signed clock time or as hours with one decimal. toString
 * uses the clock form.
 */
package lanvarex.ptrac.exif;

import java.text.DecimalFormat;

public class Time implements Comparable<Time> {

	/**
	 * One decimal place and at least one integer digit, so 90 minutes gives "1.5" and 30 gives
	 * "0.5".
	 */
	private static final DecimalFormat DEC_FMT = new DecimalFormat( "#0.0" );
	/** Time value expressed in minutes. */
	private final int _time;

	public Time() {
		_time = 0;
	}

	public Time( int value ) {
		_time = value;
	}

	public Time( String text ) throws XIllegalTimeFormat {
		_time = parseTimeString( text );
	}

	/**
	 * A null argument returns this unchanged, which is harmless because instances never change.
	 */
	public Time add( Time second ) {
		if ( second != null ) {
			return new Time( _time + second.getValue() );
		}

		return this;
	}

	@Override
	public int compareTo( Time time ) {
		// A negative, zero or positive result orders shorter times first.
		return _time - time.getValue();
	}

	public double getHours() {
		return _time / 60.0;
	}

	public int getValue() {
		return _time;
	}

	public Time subtract( Time second ) {
		if ( second != null ) {
			return new Time( _time - second.getValue() );
		}

		return this;
	}

	/**
	 * The sign is handled separately so minutes stay positive: -75 gives hours 1 and mins 15, and
	 * prints "-1:15". 45 prints "0:45".
	 */
	public String toClockTime() {
		int sign = _time < 0 ? -1 : 1;
		int absTime = _time * sign;
		int hours = absTime / 60;
		int mins = absTime - hours * 60;

		String text;

		if ( sign < 0 ) {
			text = String.format( "-%d:%02d", hours, mins );
		}
		else {
			text = String.format( "%d:%02d", hours, mins );
		}

		return text;
	}

	/**
	 * -90 gives "-1.5". Values between tenths are rounded by DecimalFormat, so 5 minutes gives
	 * "0.1".
	 */
	public String toDecimalTime() {
		double hours = _time / 60.0;
		return DEC_FMT.format( hours );
	}

	@Override
	public String toString() {
		return toClockTime();
	}

	/**
	 * Walks the characters once. Digits before any separator count as hours; digits after '.', ':'
	 * or 'm' go into the second part. Only one separator is allowed, a comma counts as a decimal
	 * point, and '-' is accepted only before the first digit.
	 */
	private int parseTimeString( String timeString ) throws XIllegalTimeFormat {
		if ( timeString == null ) {
			throw new XIllegalTimeFormat( "Time cannot be null." );
		}

		if ( timeString.isEmpty() ) {
			throw new XIllegalTimeFormat( "Illegal time format " + timeString );
		}

		String normalized = timeString.replace( ",", "." );

		boolean hasDecimalPoint = false;
		boolean hasMinutesSep = false;
		boolean hasMinutesIdent = false;
		StringBuilder first = new StringBuilder();
		StringBuilder second = new StringBuilder();
		Integer sign = null;

		for ( char ch : normalized.toCharArray() ) {
			if ( ch == '.' ) {
				// Decimal separator
				if ( hasDecimalPoint || hasMinutesSep || hasMinutesIdent ) {
					throw new XIllegalTimeFormat( "Illegal time format " + timeString );
				}

				hasDecimalPoint = true;
			}
			else if ( ch == ':' ) {
				// Minutes separator (clock-value)
				if ( hasDecimalPoint || hasMinutesSep || hasMinutesIdent ) {
					throw new XIllegalTimeFormat( "Illegal time format " + timeString );
				}

				hasMinutesSep = true;
			}
			else if ( ch == 'm' ) {
				// Minutes identifier (m-value)
				if ( hasDecimalPoint || hasMinutesSep || hasMinutesIdent ) {
					throw new XIllegalTimeFormat( "Illegal time format " + timeString );
				}

				hasMinutesIdent = true;
			}
			else if ( sign == null && ch == '-' ) {
				// Negative time representation
				sign = -1;
			}
			else if ( Character.isDigit( ch ) ) {
				if ( sign == null ) {
					sign = 1;
				}

				if ( hasDecimalPoint || hasMinutesSep || hasMinutesIdent ) {
					second.append( ch );
				}
				else {
					first.append( ch );
				}
			}
			else {
				throw new XIllegalTimeFormat( "Illegal time format " + timeString );
			}
		}

		// No digits and no sign at all, e.g. ":" or "."
		if ( sign == null ) {
			throw new XIllegalTimeFormat( "Illegal time format " + timeString );
		}

		// A lone "-" passes the sign check with both parts empty and yields 0. "5." and "5:" each
		// give 300.
		try {
			int time = 0;

			if ( first.length() > 0 ) {
				int hours = Integer.parseInt( first.toString() );
				time = hours * 60;
			}

			if ( second.length() > 0 ) {
				int value = Integer.parseInt( second.toString() );
				int valueSize = second.length();

				if ( hasDecimalPoint ) {
					// Decimal fractions are scaled to minutes: "1.5" gives 60 + 5*6/1 = 90, and
					// "1.25" gives 60 + 25*6/10 = 75. The cast truncates, so "0.01" gives 0.
					time += (int)( value * 6 / Math.pow( 10, valueSize - 1 ) );
				}
				else if ( valueSize >= 2 || hasMinutesIdent ) {
					if ( valueSize > 2 && first.length() > 0 ) {
						throw new XIllegalTimeFormat( "Illegal time format " + timeString );
					}

					time += value;
				}
				else {
					throw new XIllegalTimeFormat( "Illegal time format " + timeString );
				}
			}

			// The sign is applied once, at the end, to the combined hours and minutes: "-1:30"
			// gives -90.
			time *= sign;

			return time;
		}
		catch (NumberFormatException nfe) {
			// Digit runs too long for an int surface here as a format error rather than a
			// NumberFormatException.
			throw new XIllegalTimeFormat( "Illegal time format " + timeString );
		}
	}
}
