/*
 * Maps between the stored IConfiguration and the GsAdminSettings transfer object in both
 * directions, covering company name, period type and the web-socket flag. The period type travels
 * as a value, produced by getValue() going out and resolved by EPeriodType.getType() coming back.
 */
package lanvarex.ptrac.gs;

import lanvarex.ptrac.exif.Configuration;
import lanvarex.ptrac.exif.EPeriodType;
import lanvarex.ptrac.exif.IConfiguration;

public class ConvAdminSettings 
{	
	private ConvAdminSettings() {
	}

	
	public static GsAdminSettings toGsAdminSettings(IConfiguration c) {
		GsAdminSettings adminSettings = new GsAdminSettings();
		
		adminSettings.setCompanyName(c.getCompanyName());
		adminSettings.setPeriodType(c.getPeriodType().getValue());
		adminSettings.setUseWebSockets(c.isUseWebSockets());
		
		return adminSettings;
	}
	
	public static IConfiguration toIConfiguration(GsAdminSettings adminSettings) {
		// A new Configuration is built on each call, and only these three fields are set on it.
		IConfiguration configuration = new Configuration();
		
		configuration.setCompanyName(adminSettings.getCompanyName());
		configuration.setPeriodType(EPeriodType.getType(adminSettings.getPeriodType()));
		configuration.setUseWebSockets(adminSettings.isUseWebSockets());
		
		return configuration;
	}
}
