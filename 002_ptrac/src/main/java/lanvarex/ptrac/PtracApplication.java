/*
 * Starts the application as a standalone Spring Boot program, with servlet component scanning
 * turned on for annotated servlets, filters and listeners.
 */
package lanvarex.ptrac;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;

@ServletComponentScan
@SpringBootApplication
public class PtracApplication {
	public static void main(String[] args) {
		SpringApplication.run(PtracApplication.class, args);
	}
}
