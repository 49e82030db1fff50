/*
 * Runs RSMIT under Robolectric, whose default package name differs from the licensed name in
 * Static_Var. Because of that, send logs the package-name error and receive returns it. A second
 * test checks that interrupting and closing leave playback stopped and the recorder freed.
 */
package com.priberio.masaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.priberio.rsmit.RSMIT;
import com.priberio.settings.Static_Var;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MasakaTest {

	@Test
	public void sendAndReceiveStopAtThePackageNameCheck() {
		RSMIT rsmit = new RSMIT(RuntimeEnvironment.getApplication());
		assertEquals("org.robolectric.default", Static_Var.appID);
		// Clearing first keeps logs written during construction out of the match.
		ShadowLog.clear();
		rsmit.send("hello");
		// The error appears only under the ErrorMessage log tag, so the test reads ShadowLog
		// rather than a return value.
		assertTrue(ShadowLog.getLogsForTag("ErrorMessage").stream().anyMatch(l -> l.msg.equals("Error in PackageName")));
		assertEquals("Error in PackageName", rsmit.receive());
	}

	@Test
	public void interruptAndCloseStopPlaybackAndFreeTheRecorder() {
		RSMIT rsmit = new RSMIT(RuntimeEnvironment.getApplication());
		Masaka.playback.play();
		rsmit.interruptSend();
		rsmit.interruptReceive();
		rsmit.closeAndRelease();
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, Masaka.playback.getPlayState());
		assertNull(Masaka.recordUnit);
	}
}
