package lanvarex.ptrac.impl;

import lanvarex.lib.misc.Date;

/**
 * Represents a holiday.
 * 
 */
class Holiday {

	/**
	 * Initializes a new instance of the Holiday class
	 * 
	 * @param date
	 * @param comment
	 */
	Holiday(Date date, String comment) {
		_date = date;
		_comment = comment;
	}

	/**
	 * Gets the comment for the holiday
	 * 
	 * @return The comment for the holiday
	 */
	String getComment() {
		return _comment;
	}

	/**
	 * Gets the date of the holiday
	 * 
	 * @return The date of the holiday
	 */
	Date getDate() {
		return _date;
	}

	/**
	 * Gets a value indicating wether the holiday has a comment set. If true,
	 * the comment can be obtained using the getComment() method.
	 * 
	 * @return True, if the holiday has a comment set
	 */
	boolean hasComment() {
		// Null, empty and whitespace-only comments all count as no comment.
		return !(_comment == null || _comment.trim().isEmpty());
	}

	private final String _comment;
	private final Date _date;
}
