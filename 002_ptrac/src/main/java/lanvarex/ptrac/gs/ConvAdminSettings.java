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
	
	public static IConfiguration toIConfiguration(GsAdminSettings goConfig) {
		IConfiguration configuration = new Configuration();
		
		configuration.setCompanyName(goConfig.getCompanyName());
		configuration.setPeriodType(EPeriodType.getType(goConfig.getPeriodType()));
		configuration.setUseWebSockets(goConfig.isUseWebSockets());
		
		return configuration;
	}
}
