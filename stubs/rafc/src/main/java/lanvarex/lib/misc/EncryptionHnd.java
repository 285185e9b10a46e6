// Stand-in for the vendor library lanvarex.rafc (not available): reversible string encryption (AES-GCM, key from the salt, Base64 output).
package lanvarex.lib.misc;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHnd {
	private static final int IV_LEN = 12;
	private final String _salt;

	public EncryptionHnd(String salt) {
		_salt = salt;
	}

	private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(_salt.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return c;
	}

	public String encrypt(String plain) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LEN];
		new SecureRandom().nextBytes(iv);
		byte[] enc = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.getUrlEncoder().encodeToString(ByteBuffer.allocate(IV_LEN + enc.length).put(iv).put(enc).array());
	}

	public String decrypt(String encrypted) throws GeneralSecurityException {
		byte[] data = Base64.getUrlDecoder().decode(encrypted);
		Cipher c = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LEN));
		return new String(c.doFinal(data, IV_LEN, data.length - IV_LEN), StandardCharsets.UTF_8);
	}
}
