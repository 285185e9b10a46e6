// Stand-in for the vendor library lanvarex.rafc (not available): Gson instances with adapters for ObjectId, Date and Timestamp.
package lanvarex.lib.misc.deser;

import java.io.IOException;
import java.text.ParseException;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ISO8601;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;

public class GsonFactory {
	private static final Gson GSON = builder().create();
	private static final Gson GSON_PRETTY = builder().setPrettyPrinting().create();

	public static Gson getGson() {
		return GSON;
	}

	public static Gson getGsonPrettyPrint() {
		return GSON_PRETTY;
	}

	private static GsonBuilder builder() {
		return new GsonBuilder()
				.registerTypeAdapter(ObjectId.class, adapter(ObjectId::toString, ObjectId::new))
				.registerTypeAdapter(Date.class, adapter(Date::toDateString, Date::fromDateString))
				.registerTypeAdapter(Timestamp.class, adapter(ISO8601::fromTimestamp, s -> {
					try {
						return ISO8601.toTimestamp(s);
					} catch (ParseException e) {
						throw new JsonParseException(e);
					}
				}));
	}

	/** Null-safe adapter writing the value as a JSON string. */
	private static <T> TypeAdapter<T> adapter(Function<T, String> toText, Function<String, T> fromText) {
		return new TypeAdapter<T>() {
			@Override
			public void write(JsonWriter out, T value) throws IOException {
				out.value(toText.apply(value));
			}

			@Override
			public T read(JsonReader in) throws IOException {
				return fromText.apply(in.nextString());
			}
		}.nullSafe();
	}
}
