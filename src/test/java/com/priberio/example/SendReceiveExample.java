package com.priberio.example;

import com.priberio.rsmit.RSMIT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// An app's part: run by the README's example command, left out of `mvn -B test`.
@RunWith(RobolectricTestRunner.class)
public class SendReceiveExample {

	@Test
	public void sendAndReceive() {
		ShadowLog.stream = System.out;
		String text = System.getProperty("text", "hello");

		RSMIT rsmit = new RSMIT(RuntimeEnvironment.getApplication());
		System.out.println("send(\"" + text + "\"):");
		rsmit.send(text);
		System.out.println("receive() answered: " + rsmit.receive());
		rsmit.closeAndRelease();
		System.out.println("closeAndRelease() done");
	}
}
