/*
 * Checks that Mit2JNI, after setLicence with a licence it does not accept, returns null for both
 * the data-to-wave and wave-to-data conversions.
 */
package com.priberio.mit2jni;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Mit2JNITest {

	@Test
	public void modemRefusesTheLicenceAndAnswersNull() {
		Mit2JNI modem = new Mit2JNI();
		modem.setLicence("AAAA");
		assertNull(modem.MasakaDataToWave("hello".getBytes()));
		assertNull(modem.MasakaWaveToData(new short[96000]));
	}
}
