/*
 * Declares a list of time records, added empty or with workplace, start and end, with totals and
 * cleanup operations.
 */
package lanvarex.ptrac.exif;

import java.util.List;

public interface ITimeCalc {
	ITimeCalcRec addRecord();
	
	ITimeCalcRec addRecord(EWorkplace wp, Time start, Time end);
	
	List<ITimeCalcRec> getRecords();
	
	Time getTime();
	
	Time getTimeOffice();
	
	Time getTimeRemote();
	
	boolean hasValue();
	
	void joinOverlapping();
	
	void removeInvalidRecords();

	int size();
}
