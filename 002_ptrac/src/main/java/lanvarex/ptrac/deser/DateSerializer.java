/*
 * Jackson serializer for Date: writes toDateString() as a JSON string, or JSON null for a null
 * value, which is the text DateDeserializer reads back with fromDateString.
 */
package lanvarex.ptrac.deser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import org.springframework.boot.jackson.JsonComponent;

import lanvarex.lib.misc.Date;

@JsonComponent
public class DateSerializer extends JsonSerializer<Date> {

	@Override
	public void serialize(Date value, JsonGenerator jgen, SerializerProvider sp) throws IOException {
		if(value != null) {
			jgen.writeString(value.toDateString());
		}
		else {
			jgen.writeNull();
		}
	}

}
