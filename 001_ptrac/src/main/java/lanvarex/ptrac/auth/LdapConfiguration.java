/*
 * Publishes the single LdapManager held in a field as a Spring bean for injection.
 */
package lanvarex.ptrac.auth;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class LdapConfiguration {
	
	@Bean
	public LdapManager ldapManager() {
		return _configs;
	}
	
	private final LdapManager _configs = new LdapManager();
}
