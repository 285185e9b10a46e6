/*
 * Numeric codes for property kinds; fromValue maps a stored code back and returns null for any
 * code not listed.
 */
package lanvarex.ptrac.impl;

public enum EPropertyType {
	SYSTEM(1), MACRO(2), LDAPCONF(3), SMTP(4), INFO(5);

	private EPropertyType(int value) {
		_value = value;
	}

	public static EPropertyType fromValue(int value) {
		for (EPropertyType pt : values()) {
			if (pt.getValue() == value) {
				return pt;
			}
		}

		return null;
	}

	public int getValue() {
		return _value;
	}

	private final int _value;
}
