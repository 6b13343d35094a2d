/*
 * Each call builds a fresh Cipher through cipher(), so calls share no cipher state. Encrypt
 * hex-encodes the cipher bytes; decrypt hex-decodes before deciphering.
 */
package brasaria.tools.android.secret;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The platform's DES exchange: DES/ECB/PKCS5Padding keyed by the first 8 bytes of a key string,
 * cipher text as uppercase hex. Both methods answer null when the input cannot be handled.
 */
public class DK_CreateSecret {
	private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

	public static String EncryptByDESFromStringKey(String data, String key) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(out.length * 2);
			for (byte b : out) {
				// Two digits per byte, high nibble first; masking with 0xF undoes sign extension:
				// (byte)0xF0 >> 4 is -1, and & 0xF makes it 15, giving "F0".
				sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
				sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static String DecryptByDESFromStringKey(String hex, String key) {
		try {
			String s = hex.trim();
			// length / 2 rounds down, so an odd-length string loses its last character; lowercase
			// hex parses too.
			byte[] in = new byte[s.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = new byte[8];
		byte[] kb = key.getBytes(StandardCharsets.UTF_8);
		// A key shorter than 8 bytes is padded with zero bytes, a longer one is cut to 8; a null
		// key throws here and the caller returns null.
		System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
		Cipher c = Cipher.getInstance(ALGORITHM);
		c.init(mode, new SecretKeySpec(k, "DES"));
		return c;
	}
}
