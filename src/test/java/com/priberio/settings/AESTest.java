/*
 * Checks AES round trips with non-ASCII text and that another key changes the cipher text. It also
 * checks the results for empty, null and wrong-key input.
 */
package com.priberio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESTest {

	@Test
	public void decryptsWhatItEncrypts() {
		String cipher = AES.encrypt("text ü 漢字");
		assertEquals("text ü 漢字", AES.decrypt(cipher));
		assertNotEquals(cipher, AES.encrypt("text ü 漢字", Static_Var.McKey("other")));
	}

	@Test
	public void refusesEmptyAndForeignData() {
		assertNull(AES.encrypt(""));
		assertEquals("Data is null / empty.", AES.decrypt(null));
		// A wrong key gives null, while null input gives a message string instead.
		assertNull(AES.decrypt(AES.encrypt("text", Static_Var.McKey("other"))));
	}
}
