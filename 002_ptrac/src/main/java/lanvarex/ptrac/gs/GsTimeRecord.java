/*
 * Time one user booked on one project for one day, with its oid from GsObject. The user and
 * project are referenced by ObjectId only, the time is a GsTime, and the frozen flag defaults to
 * false.
 */
package lanvarex.ptrac.gs;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;

/**
 * Time registered by a user on a project for a day
 */
public class GsTimeRecord extends GsObject
{

	public String getComment()
	{
		return comment;
	}

	public String getCommentExp()
	{
		return commentExp;
	}

	public Date getDate()
	{
		return date;
	}

	public ObjectId getProjectOid()
	{
		return projectOid;
	}

	public GsTime getTime()
	{
		return time;
	}

	public ObjectId getUserOid()
	{
		return userOid;
	}

	public boolean isFrozen()
	{
		return frozen;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public void setCommentExp(String commentExp)
	{
		this.commentExp = commentExp;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public void setFrozen(boolean frozen)
	{
		this.frozen = frozen;
	}

	public void setProjectOid(ObjectId projectOid)
	{
		this.projectOid = projectOid;
	}

	public void setTime(GsTime time)
	{
		this.time = time;
	}

	public void setUserOid(ObjectId userOid)
	{
		this.userOid = userOid;
	}

	private String comment;
	/**
	 * Kept alongside comment and never derived from it in this class.
	 */
	private String commentExp;
	private Date date;
	private boolean frozen;
	private ObjectId projectOid;
	private GsTime time;
	private ObjectId userOid;
}
