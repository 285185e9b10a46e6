/*
 * Pairs a day's ObjectId with an ITimeCalc and forwards every time query (total, office, remote,
 * hasValue) to that calculator, so DayTimeStorage can hand the pair around as one unit.
 */
package lanvarex.ptrac.impl;

import lanvarex.lib.misc.ObjectId;
import lanvarex.ptrac.exif.IDayTimeCalc;
import lanvarex.ptrac.exif.ITimeCalc;
import lanvarex.ptrac.exif.Time;

/**
 * Implementation of {@link IDayTimeCalc}
 * 
 */
public class DayTimeCalc implements IDayTimeCalc {

	/**
	 * Initializes a new instance of the DayTimeCalc class
	 * 
	 * @param oidDayData
	 * @param timeCalc
	 */
	public DayTimeCalc(ObjectId oidDayData, ITimeCalc timeCalc) {
		_oidDayData = oidDayData;
		_timeCalc = timeCalc;
	}

	@Override
	public ObjectId getDayDataOid() {
		return _oidDayData;
	}

	@Override
	public Time getTime() {
		return _timeCalc.getTime();
	}

	@Override
	public ITimeCalc getTimeCalc() {
		return _timeCalc;
	}

	@Override
	public Time getTimeOffice() {
		return _timeCalc.getTimeOffice();
	}

	@Override
	public Time getTimeRemote() {
		return _timeCalc.getTimeRemote();
	}

	@Override
	public boolean hasValue() {
		return _timeCalc.hasValue();
	}

	/**
	 * Shared, not copied: records added or merged through getTimeCalc() change what every getter
	 * here returns.
	 */
	private final ITimeCalc _timeCalc;
	private final ObjectId _oidDayData;
}
