/*
 * Parses the text of the current JSON token as an ISO 8601 timestamp and returns a Timestamp. The
 * @JsonComponent annotation makes Spring Boot register it with its Jackson setup.
 */
package lanvarex.ptrac.deser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;

import org.springframework.boot.jackson.JsonComponent;

import lanvarex.lib.misc.ISO8601;
import lanvarex.lib.misc.Timestamp;

@SuppressWarnings("serial")
@JsonComponent
public class TimestampDeserializer extends JsonDeserializer<Timestamp> {

	@Override
	public Timestamp deserialize(JsonParser jp, DeserializationContext dc) throws IOException, JsonProcessingException {
		String text = jp.getText();
		Timestamp result = null;
		
		// If the token text is null, result stays null.
		if(text!= null) {
			try {
				result = ISO8601.toTimestamp(text);
			} catch (ParseException x) {
				// A ParseException becomes an IOException, which deserialize is allowed to throw.
				// The parse detail is dropped and only a fixed message goes on.
				throw new IOException("Invalid timestamp format");
			}
		}
		return result;
	}

}
