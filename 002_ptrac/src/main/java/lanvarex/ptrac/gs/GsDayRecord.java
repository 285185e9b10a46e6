/*
 * Per-user, per-day record with an object id from GsObject: date, owning user oid, worked time,
 * frozen flag, a comment in plain and HTML form, and the day's clock records.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;

/**
 * Worked time and comment of a user for a day
 */
public class GsDayRecord extends GsObject
{

	public String getComment()
	{
		return comment;
	}

	public String getCommentHtml()
	{
		return commentHtml;
	}

	public Date getDate()
	{
		return date;
	}

	public boolean isFrozen()
	{
		return frozen;
	}

	/**
	 * Unlike GsTimeRecord, the time here is a String, so its format is whatever the filling code
	 * writes.
	 */
	public String getTime()
	{
		return time;
	}

	public GsTimeCalcRec[] getTimeCalcRec()
	{
		return timeCalcRec;
	}

	public ObjectId getUserOid()
	{
		return userOid;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public void setCommentHtml(String commentHtml)
	{
		this.commentHtml = commentHtml;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public void setFrozen(boolean frozen)
	{
		this.frozen = frozen;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public void setTimeCalcRec(GsTimeCalcRec[] timeCalcRec)
	{
		this.timeCalcRec = timeCalcRec;
	}

	public void setUserOid(ObjectId userOid)
	{
		this.userOid = userOid;
	}

	private String comment;
	/**
	 * Kept beside comment and never derived from it here.
	 */
	private String commentHtml;
	private Date date;
	private boolean frozen;
	private String time;
	private GsTimeCalcRec[] timeCalcRec;
	private ObjectId userOid;

}
