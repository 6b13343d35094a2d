/*
 * Robolectric tests that pin DK_CreateSecret's string-key DES format and Brasaria_Statics' input
 * checks and message lookups. The expected cipher text is built with a plain JDK Cipher, so it
 * does not come from the code under test.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasaria.tools.android.secret.DK_CreateSecret;

/** The protocol's DES encoding and the input rules. */
@RunWith(RobolectricTestRunner.class)
public class Brasaria_StaticsTest {

	@Test
	public void desRoundTripMatchesProtocol() throws Exception {
		// The Hangul in the name checks that the plain text is encoded as UTF-8 and not a one-byte
		// charset.
		String json = "{\"interfaceId\":\"0002\",\"userName\":\"한국_user\"}";
		String hex = DK_CreateSecret.EncryptByDESFromStringKey(json, "Br4s4r1aK3y");
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// The reference is DES/ECB/PKCS5Padding keyed by the first eight ASCII bytes of the string
		// key; matching it shows the longer key is cut to eight bytes.
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("Br4s4r1a".getBytes(StandardCharsets.US_ASCII), "DES"));
		StringBuilder want = new StringBuilder();
		for (byte b : c.doFinal(json.getBytes(StandardCharsets.UTF_8))) {
			// %02X gives two upper-case hex digits per byte, so the expected hex is upper case.
			want.append(String.format("%02X", b));
		}
		assertEquals(want.toString(), hex);
		assertEquals(json, DK_CreateSecret.DecryptByDESFromStringKey(hex, "Br4s4r1aK3y"));
		// A wrong key or non-hex input makes decryption return null instead of throwing.
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey(hex, "otherkey"));
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey("not hex", "Br4s4r1aK3y"));
	}

	@Test
	public void inputRulesOnEdgeCases() {
		assertTrue(Brasaria_Statics.isAccount("user_01"));
		assertFalse(Brasaria_Statics.isAccount(""));
		assertFalse(Brasaria_Statics.isAccount("user-01"));
		// Letters outside ASCII fail isAccount.
		assertFalse(Brasaria_Statics.isAccount("사용자1"));
		assertTrue(Brasaria_Statics.isEnglish("Password"));
		assertFalse(Brasaria_Statics.isEnglish("Passw0rd"));
		assertFalse(Brasaria_Statics.isEnglish(""));
		assertTrue(Brasaria_Statics.isNumeric("123456"));
		assertFalse(Brasaria_Statics.isNumeric("12345a"));
		assertFalse(Brasaria_Statics.isNumeric(""));
		assertTrue(Brasaria_Statics.isSpaces("ab cd"));
		// A tab counts as white space for isSpaces.
		assertTrue(Brasaria_Statics.isSpaces("abcd\t"));
		assertFalse(Brasaria_Statics.isSpaces("abcd"));
		assertTrue(Brasaria_Statics.IsNull(null));
		// IsNull treats blank text the same as null.
		assertTrue(Brasaria_Statics.IsNull("  "));
		assertFalse(Brasaria_Statics.IsNull("a"));
	}

	@Test
	public void ucenterToastFallsBackToNetError() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("This account name is already taken.", Brasaria_Statics.GetToast_Ucenter(app, 1002));
		// 999 has no message of its own and falls back to the network error text.
		assertEquals("Network error. Please try again.", Brasaria_Statics.GetToast_Ucenter(app, 999));
		// The three flags map in order to Logout, SwitchAccount and UserCenter, each written as
		// Enabled or Disabled.
		assertEquals("{\"Logout\":\"Enabled\",\"SwitchAccount\":\"Disabled\",\"UserCenter\":\"Enabled\"}",
				Brasaria_Statics.GetEnableInterface(true, false, true));
	}
}
