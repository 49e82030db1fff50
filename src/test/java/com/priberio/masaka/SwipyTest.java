/*
 * Checks the Swipy payment format end to end. SwipyEncData builds a header plus AES text that a
 * local decrypt reproduces, and SwipyDecData splits replies into user ID, result and function ID.
 */
package com.priberio.masaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.priberio.rsmit.SwipyPayment;
import com.priberio.settings.SHA1;
import com.priberio.settings.Static_Var;

import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipyTest {

	private static String decrypt(String cipherText, String base64Key) throws Exception {
		// McKey yields 40 bytes of hex text, and copyOf keeps the first 32 of them as an AES-256
		// key.
		byte[] key = Arrays.copyOf(Base64.decode(base64Key, Base64.NO_WRAP), 32);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
				new IvParameterSpec(Base64.decode("laWJ0pRzQPslfZXhGaBj2A==", Base64.NO_WRAP)));
		return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
	}

	@Test
	public void paymentAndRefundStrings() throws Exception {
		// The list order is card number, user ID, PIN and salt, as the asserts below use them.
		ArrayList<String> data = new ArrayList<>(Arrays.asList("4111111111111111", "0123456789", "1234", "salt"));
		long now = System.currentTimeMillis() / 1000;
		String payment = new SwipyEncData(data, false).MITstring;

		// The header is a space, P for payment and the 10-char user ID, so the cipher text starts
		// at index 12.
		assertTrue(payment.startsWith(" P0123456789"));
		String plain = decrypt(payment.substring(12), Static_Var.McKey(SHA1.enToSHA1("1234salt")));
		// The plaintext is a 4-char timestamp with the least significant byte first, followed by
		// '@' and the card number.
		assertEquals("@4111111111111111", plain.substring(4));
		assertEquals(now, EncDecDataTest.readInt(plain), 2);

		// Passing true as the second argument switches the function letter to R.
		assertTrue(new SwipyEncData(data, true).MITstring.startsWith(" R0123456789"));
	}

	@Test
	public void readsPaymentRepliesAndIgnoresOthers() {
		SwipyPayment payment = new SwipyPayment(RuntimeEnvironment.getApplication());
		assertTrue(Static_Var.isSwipyPayment);

		SwipyDecData reply = new SwipyDecData(" P0123456789OK", payment);
		assertEquals("0123456789", reply.UserID);
		assertEquals("OK", reply.Result);
		assertEquals("P", reply.functionID);

		// The first string is one char short and the second lacks the leading space, and both
		// leave all three fields empty.
		for (String other : new String[] { " P012345678", "XP0123456789OK" }) {
			reply = new SwipyDecData(other, payment);
			assertEquals("", reply.UserID + reply.Result + reply.functionID);
		}
	}
}
