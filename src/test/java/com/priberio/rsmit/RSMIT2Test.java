/*
 * Runs RSMIT2 against a local registration server that always refuses. The tests check the refusal
 * path, the fallback from the TW server to the CN server, and how the locale picks the language
 * and server. Static_Var is shared across tests, so setup repoints the URLs and resets isWork, and
 * teardown restores the US locale.
 */
package com.priberio.rsmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.priberio.settings.Static_Var;

import java.net.ServerSocket;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class RSMIT2Test {
	private RegistrationServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS pick a free port, which is read back through port().
		server = new RegistrationServer(0);
		Static_Var.PribeRioUrlTW = "http://127.0.0.1:" + server.port() + "/tw/";
		Static_Var.PribeRioUrlCN = "http://127.0.0.1:" + server.port() + "/cn/";
		Static_Var.isWork = false;
	}

	@After
	public void stopServer() {
		server.stop();
		Locale.setDefault(Locale.US);
	}

	@Test
	public void registrationIsRefused() {
		RSMIT2 rsmit2 = new RSMIT2(context);
		assertEquals(RegistrationServer.REFUSAL, rsmit2.errorMessage);
		assertFalse(Static_Var.isWork);
		// AppFirst stays at its default of true after a refused registration.
		assertTrue(Static_Var.mySharedPreferences.getBoolean("AppFirst", true));
	}

	@Test
	public void retryReachesTheOtherServer() throws Exception {
		// Binding and then closing a socket gives a port where nothing listens, so the TW request
		// fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			Static_Var.PribeRioUrlTW = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		RSMIT2 rsmit2 = new RSMIT2(context);
		assertEquals(Static_Var.PribeRioUrlCN, Static_Var.RealUrl);
		assertEquals(RegistrationServer.REFUSAL, rsmit2.errorMessage);
	}

	@Test
	public void serverAndLanguageFollowTheLocale() {
		// Each row holds language, country, expected LANGUAGE and expected server, and the URLs
		// are read after setup repointed them.
		String[][] cases = { { "zh", "TW", "zh-Hant", Static_Var.PribeRioUrlTW },
				{ "zh", "CN", "zh-Hans", Static_Var.PribeRioUrlCN }, { "en", "US", "en", Static_Var.PribeRioUrlTW } };
		for (String[] c : cases) {
			Locale.setDefault(new Locale(c[0], c[1]));
			new RSMIT2(context);
			assertEquals(c[2], Static_Var.LANGUAGE);
			assertEquals(c[3], Static_Var.RealUrl);
		}
	}
}
