// Stand-in for the vendor library lanvarex.rafc (not available): salted password hashes, stored as "iterations:salt:hash" (PBKDF2WithHmacSHA256, Base64).
package lanvarex.lib.misc;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PasswordHash {
	private static final int ITERATIONS = 310000;

	private static byte[] hash(String plain, byte[] salt, int iterations) throws GeneralSecurityException {
		return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(new PBEKeySpec(plain.toCharArray(), salt, iterations, 256)).getEncoded();
	}

	public static String getSaltedHash(String plain) throws GeneralSecurityException {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		Base64.Encoder b64 = Base64.getEncoder();
		return ITERATIONS + ":" + b64.encodeToString(salt) + ":" + b64.encodeToString(hash(plain, salt, ITERATIONS));
	}

	/** True if plain matches a hash made by getSaltedHash. */
	public static boolean check(String plain, String stored) throws GeneralSecurityException {
		String[] parts = stored.split(":");
		if (parts.length != 3) {
			return false;
		}
		Base64.Decoder b64 = Base64.getDecoder();
		return MessageDigest.isEqual(b64.decode(parts[2]), hash(plain, b64.decode(parts[1]), Integer.parseInt(parts[0])));
	}
}
