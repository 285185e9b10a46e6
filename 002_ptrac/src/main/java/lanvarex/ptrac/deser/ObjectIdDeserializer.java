/*
 * Jackson deserializer for ObjectId, registered through Spring Boot. It builds the id from the
 * token text with the String constructor and yields null when the token has no text.
 */
package lanvarex.ptrac.deser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import org.springframework.boot.jackson.JsonComponent;

import lanvarex.lib.misc.ObjectId;

@JsonComponent
public class ObjectIdDeserializer extends JsonDeserializer<ObjectId> {

	@Override
	public ObjectId deserialize(JsonParser jp, DeserializationContext dc) throws IOException {
		String text = jp.getText();
		ObjectId result = null;

		if(text != null) {
			try {
				result = new ObjectId(text);
			} catch (Exception x) {
				throw new IOException("Invalid object id format");
			}
		}
		return result;
	}

}
