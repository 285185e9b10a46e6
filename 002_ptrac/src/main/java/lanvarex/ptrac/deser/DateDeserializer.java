/*
 * Spring Boot registers this as Jackson's deserializer for Date. It parses the current token's
 * text with Date.fromDateString and returns null when the token has no text.
 */
package lanvarex.ptrac.deser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import org.springframework.boot.jackson.JsonComponent;

import lanvarex.lib.misc.Date;

@JsonComponent
public class DateDeserializer extends JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonParser jp, DeserializationContext dc) throws IOException {
		String text = jp.getText();
		Date result = null;

		if(text != null) {
			try {
				result = Date.fromDateString(text);
			} catch (Exception x) {
				throw new IOException("Invalid date format");
			}
		}
		return result;
	}

}
