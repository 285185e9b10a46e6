package lanvarex.ptrac.gs;

import lanvarex.lib.misc.AbstractVersion;

/**
 * Convert from model to transport object
 * 
 */
public class ConvVersion
{

	/**
	 * No-instance
	 */
	private ConvVersion()
	{
	}

	/**
	 * Convert from model to transport object
	 * 
	 * @param ver
	 * @return
	 */
	static public GsVersion toGsVersion(AbstractVersion ver)
	{
		// Plain copy. getEMail maps to setEmail and getHomePage to setHomepage.
		GsVersion gs = new GsVersion();
		gs.setCopyright(ver.getCopyright());
		gs.setDate(ver.getDate());
		gs.setDescription(ver.getDescription());
		gs.setEmail(ver.getEMail());
		gs.setMajor(ver.getMajor());
		gs.setMinor(ver.getMinor());
		gs.setMicro(ver.getMicro());
		gs.setVersion(ver.getVersion());
		gs.setVersionString(ver.getVersionString());
		gs.setHomepage(ver.getHomePage());
		return gs;
	}
}
