/*
 * Fills shared static state from the Android context and, on a first run when ordering is enabled,
 * registers the app with a remote service over HTTP. The constructor fills Static_Var, opens the
 * "RSMIT2" preferences and picks a server URL and language from the default locale. It then calls
 * startConnectInternet only when Static_Var.order is true and the stored AppFirst flag is still
 * true. startConnectInternet posts a JSON body, checks a SHA-1 value in the reply and reports
 * through errorMessage and Static_Var.isWork; on failure it swaps between the TW and CN URLs and
 * retries once.
 */
package com.priberio.rsmit;

import android.content.Context;
import android.os.Build;

import com.priberio.mit2globaldemo.Mit2GlobalDemo;
import com.priberio.settings.SHA1;
import com.priberio.settings.Static_Var;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONObject;

public class RSMIT2 extends Mit2GlobalDemo {
	/**
	 * Stays null until a request ends; on success it holds the server's empty string.
	 */
	public String errorMessage = null;
	private String validateCode, sessID;
	private String urlPath;
	private boolean AppFirst;

	private JSONObject jsonResult;
	private String resultdata = "";
	/**
	 * 0 before any retry, 1 after it; never reset, so one instance retries at most once in total.
	 */
	private int flag = 0;

	public RSMIT2(Context gContext) {
		Static_Var.mContext = gContext;
		Static_Var.appID = gContext.getPackageName();
		Static_Var.MANUFACTURER = Build.MANUFACTURER;
		Static_Var.MODEL = Build.MODEL;
		Static_Var.VERSIONRELEASE = Build.VERSION.RELEASE;
		// Must be set before the AppFirst read below and before startConnectInternet edits these
		// preferences.
		Static_Var.mySharedPreferences = gContext.getSharedPreferences("RSMIT2", Context.MODE_PRIVATE);
		checkLanguage(Static_Var.isCheckLanguage);
		if (Static_Var.order == true) {
			AppFirst = Static_Var.mySharedPreferences.getBoolean("AppFirst",
					true);
			if (AppFirst == true) {
				startConnectInternet();
			}
		}
	}

	/**
	 * When isopen is false, RealUrl and LANGUAGE keep whatever Static_Var already holds. Otherwise
	 * zh with a TW country gives zh-Hant and the TW URL, other zh gives zh-Hans and the CN URL,
	 * and every other language gives en with the TW URL; for example zh/CN gives zh-Hans, fr/FR
	 * gives en.
	 */
	private void checkLanguage(boolean isopen) {
		if (isopen) {
			String language = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			if (language.contains("zh")) {
				if (country.contains("TW")) {
					Static_Var.LANGUAGE = "zh-Hant";
					Static_Var.RealUrl = Static_Var.PribeRioUrlTW;
				} else {
					Static_Var.LANGUAGE = "zh-Hans";
					Static_Var.RealUrl = Static_Var.PribeRioUrlCN;
				}
			} else if (language.contains("en")) {
				Static_Var.RealUrl = Static_Var.PribeRioUrlTW;
				Static_Var.LANGUAGE = "en";
			} else {
				Static_Var.RealUrl = Static_Var.PribeRioUrlTW;
				Static_Var.LANGUAGE = "en";
			}
		}
	}

	private void startConnectInternet() {
		sessID = Static_Var.getRandomString();
		try {
			// SHA-1 over appID, merID and the secret in that order; if hashing throws,
			// validateCode keeps its previous value, null on the first call.
			validateCode = SHA1.enToSHA1(Static_Var.appID + Static_Var.merID
					+ "YOUR_SHARED_SECRET");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpURLConnection urlConnection = null;
		try {
			urlPath = Static_Var.RealUrl + "initLaunch.php";
			URL url = new URL(urlPath);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("Content-Type",
					"application/json; charset=UTF-8");
			urlConnection.setRequestProperty("Accept", "application/json");
			urlConnection.setConnectTimeout(30000);
			urlConnection.setReadTimeout(30000);
			urlConnection.connect();

			JSONObject param = new JSONObject();
			param.put("sessID", sessID);
			param.put("appID", Static_Var.appID);
			param.put("merID", Static_Var.merID);

			param.put("OS", "android");
			param.put("phoneManufacturer", Static_Var.MANUFACTURER);
			param.put("phoneModel", Static_Var.MODEL);
			param.put("OS_ver", Static_Var.VERSIONRELEASE);
			param.put("validateCode", validateCode);

			param.put("lang", Static_Var.LANGUAGE);

			// 送出容器
			OutputStream os = urlConnection.getOutputStream();

			// The body is the JSON parameter object encoded as UTF-8.
			os.write(param.toString().getBytes("UTF-8"));

			os.flush();
			os.close();

			StringBuilder sb = new StringBuilder();
			// Only 200 is parsed; any other code is treated as a failed attempt below.
			int HttpResult = urlConnection.getResponseCode();

			if (HttpResult == HttpURLConnection.HTTP_OK) {

				BufferedReader br = new BufferedReader(new InputStreamReader(
						urlConnection.getInputStream(), "UTF-8"));
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				resultdata = sb.toString();
				jsonResult = new JSONObject(resultdata);

				urlConnection.disconnect();

				// 將json解析的資料儲存到底下變數中

				errorMessage = jsonResult.getString("errorMessage");
				// An empty errorMessage means the server accepted; the reply is still only trusted
				// if its checkValue equals SHA-1 of appID, merID, this call's random sessID and
				// the secret.
				if (errorMessage.length() == 0) {

					String checkValue = "";
					checkValue = SHA1.enToSHA1(Static_Var.appID
							+ Static_Var.merID + sessID
							+ "YOUR_SHARED_SECRET");

					if (checkValue.equals(jsonResult.getString("checkValue"))) {
						// Success stores AppFirst as false with commit, so later constructions
						// skip the request.
						AppFirst = false;
						Static_Var.myEditor = Static_Var.mySharedPreferences
								.edit();
						Static_Var.myEditor.putBoolean("AppFirst", false);
						Static_Var.myEditor.commit();
						Static_Var.isWork = true;

					} else {
						errorMessage = "checkValue is not match";
						Static_Var.isWork = false;
					}
				} else {
					Static_Var.isWork = false;
				}
			} else {
				urlConnection.disconnect();
				// Swaps between the TW and CN URLs; a RealUrl matching neither is left as is, so
				// the retry goes to the same server.
				if (Static_Var.RealUrl.equals(Static_Var.PribeRioUrlTW)) {
					Static_Var.RealUrl = Static_Var.PribeRioUrlCN;
				} else if (Static_Var.RealUrl.equals(Static_Var.PribeRioUrlCN)) {
					Static_Var.RealUrl = Static_Var.PribeRioUrlTW;
				}
				// The first failure retries once against the swapped URL; the recursive call draws
				// a new sessID and recomputes validateCode.
				if (flag == 0) {
					flag = 1;
					startConnectInternet();
				} else if (flag == 1) {
					errorMessage = "HTTP NOT FOUND";
					Static_Var.isWork = false;
				}
			}
		} catch (Exception e) {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (Static_Var.RealUrl.equals(Static_Var.PribeRioUrlTW)) {
				Static_Var.RealUrl = Static_Var.PribeRioUrlCN;
			} else if (Static_Var.RealUrl.equals(Static_Var.PribeRioUrlCN)) {
				Static_Var.RealUrl = Static_Var.PribeRioUrlTW;
			}
			// Same retry as for a non-200 reply, but a second failure here stores the exception
			// message and leaves Static_Var.isWork unchanged.
			if (flag == 0) {
				flag = 1;
				startConnectInternet();
			} else if (flag == 1) {
				errorMessage = e.getMessage();
			}
		}
	}

}
