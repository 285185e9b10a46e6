/*
 * Writes an ObjectId as the JSON string from its toString(), or JSON null when the value is null.
 * ObjectIdDeserializer parses that string back with the ObjectId constructor.
 */
package lanvarex.ptrac.deser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import org.springframework.boot.jackson.JsonComponent;

import lanvarex.lib.misc.ObjectId;

@JsonComponent
public class ObjectIdSerializer extends JsonSerializer<ObjectId> {

	@Override
	public void serialize(ObjectId value, JsonGenerator jgen, SerializerProvider sp) throws IOException {
		if(value != null) {
			jgen.writeString(value.toString());
		}
		else {
			jgen.writeNull();
		}
	}

}
