/*
 * Bean for the administrator settings: company name, period type as an int and a web socket
 * switch. Jackson maps isUseWebSockets to the property useWebSockets, and unset fields stay null,
 * 0 or false.
 */
package lanvarex.ptrac.gs;

/**
 * Administrator settings
 */
public class GsAdminSettings
{

	public String getCompanyName()
	{
		return companyName;
	}

	public int getPeriodType()
	{
		return periodType;
	}

	public boolean isUseWebSockets()
	{
		return useWebSockets;
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	public void setPeriodType(int periodType)
	{
		this.periodType = periodType;
	}

	public void setUseWebSockets(boolean useWebSockets)
	{
		this.useWebSockets = useWebSockets;
	}

	private String companyName;
	private int periodType;
	private boolean useWebSockets;

}
