/*
 * Writes a Timestamp into JSON as an ISO 8601 string, or as a JSON null when the value is null.
 * The @JsonComponent annotation makes Spring Boot register it with its Jackson setup.
 */
package lanvarex.ptrac.deser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import org.springframework.boot.jackson.JsonComponent;

import lanvarex.lib.misc.ISO8601;
import lanvarex.lib.misc.Timestamp;

@SuppressWarnings("serial")
@JsonComponent
public class TimestampSerializer extends JsonSerializer<Timestamp> {

	@Override
	public void serialize(Timestamp value, JsonGenerator jgen, SerializerProvider sp) throws IOException {
		if(value != null) {
			jgen.writeString(ISO8601.fromTimestamp(value));
		}
		else {
			jgen.writeNull();
		}
		
	}

}
