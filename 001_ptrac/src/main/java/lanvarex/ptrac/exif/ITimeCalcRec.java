/*
 * Declares one record with a workplace, settable start and end, a time value, and checks for
 * emptiness, validity, containment and overlap.
 */
package lanvarex.ptrac.exif;

public interface ITimeCalcRec {
	Time getEnd();
	
	Time getStart();
	
	Time getTime();
	
	EWorkplace getWorkplace();
	
	boolean isEmpty();

	boolean isEndZero();
	
	boolean isInside(Time time);
	
	boolean isOverlapping(ITimeCalcRec rec2);
	
	boolean isStartZero();
	
	boolean isValid();
	
	void setEnd(Time time);
	
	void setStart(Time time);
}
