/*
 * Checks the layout of encData.DataEnc output after AES decryption, and what decData.DataDec
 * returns for expired and empty input. Robolectric supplies android.util.Base64.
 */
package com.priberio.masaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.priberio.settings.AES;
import com.priberio.settings.SHA1;
import com.priberio.settings.Static_Var;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncDecDataTest {

	// 4 chars, least significant byte first, as encData writes them
	static long readInt(String s) {
		// For example, 305419896 is 0x12345678 and is stored as the chars 0x78, 0x56, 0x34, 0x12,
		// so reading from index 3 down rebuilds 0x12345678.
		long v = 0;
		for (int i = 3; i >= 0; i--) {
			v = v * 256 + s.charAt(i);
		}
		return v;
	}

	@Test
	public void dataEncHoldsChecksumCompanyIdTimestampAndText() throws Exception {
		Static_Var.merID = "M305419896";
		long now = System.currentTimeMillis() / 1000;
		String plain = AES.decrypt(encData.DataEnc("héllo"));

		// The layout is 2 checksum chars, 4 company-ID chars, 4 timestamp chars and then the text,
		// and the checksum covers everything from index 6.
		String timestampAndText = plain.substring(6);
		String sha1 = SHA1.enToSHA1(Base64.encodeToString(timestampAndText.getBytes("UTF-8"), Base64.NO_WRAP));
		// The checksum is the last two hex chars of the SHA-1 of the Base64 of that tail.
		assertEquals(sha1.substring(38), plain.substring(0, 2));
		assertEquals(305419896L, readInt(plain.substring(2, 6)));
		// A two-second delta allows for the clock ticking between now and the encoding.
		assertEquals(now, readInt(plain.substring(6, 10)), 2);
		assertEquals("héllo", plain.substring(10));
	}

	@Test
	public void dataEncPadsAShortCompanyId() {
		Static_Var.merID = "M12345";
		assertEquals(12345L, readInt(AES.decrypt(encData.DataEnc("hello")).substring(2, 6)));
	}

	@Test
	public void dataDecRefusesExpiredDataAndAnswersEmptyInput() {
		Static_Var.merID = "M305419896";
		assertNull(decData.DataDec(encData.DataEnc("hello")));
		assertEquals("Data is null / empty.", decData.DataDec(""));
	}
}
