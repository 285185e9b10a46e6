// Stand-in for the vendor library lanvarex.rafc (not available): object identifier (32 hex digits).
package lanvarex.lib.misc;

import java.util.Objects;
import java.util.UUID;

public class ObjectId implements Comparable<ObjectId> {
	private final String _hex;

	public ObjectId(String hex) {
		_hex = hex == null ? null : hex.toLowerCase();
	}

	public static ObjectId generateNewId() {
		return new ObjectId(UUID.randomUUID().toString().replace("-", ""));
	}

	/** True for an empty or all-zero id. */
	public boolean isNull() {
		return _hex == null || _hex.chars().allMatch(c -> c == '0');
	}

	@Override
	public int compareTo(ObjectId o) {
		return toString().compareTo(o.toString());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ObjectId && Objects.equals(_hex, ((ObjectId) o)._hex);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_hex);
	}

	@Override
	public String toString() {
		return _hex == null ? "" : _hex;
	}
}
