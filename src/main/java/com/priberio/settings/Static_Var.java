/*
 * Holds process-wide static state that any caller reads or writes: device and app details, flags,
 * preferences, server addresses and the expiry. Its helpers compare a package name with the
 * licensed one, make random identifiers, and turn a SHA-1 hex text into a Base64 key.
 */
package com.priberio.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class Static_Var {
	//呼び出し側(RSMIT, RSMIT2, SwipyPayment)が設定する
	public static Context mContext;
	public static String appID;
	public static String MANUFACTURER;
	public static String MODEL;
	public static String VERSIONRELEASE;
	public static boolean isSwipyPayment = false;
	public static boolean isWork = false;
	public static String LANGUAGE = "en";
	public static SharedPreferences mySharedPreferences;
	public static SharedPreferences.Editor myEditor;

	//企業ID: "M" + 0～2147483647 の数字(アプリが設定する)
	public static String merID = "";

	public static boolean isEnc = true;
	public static boolean isCheckLanguage = true;
	public static boolean order = true;
	public static boolean isPackageNameCheck = true;

	//登録サーバー
	public static String PribeRioUrlTW = "YOUR_TW_SERVER_URL/";
	public static String PribeRioUrlCN = "YOUR_CN_SERVER_URL/";
	/**
	 * The TW address is the default, and the tests show RSMIT2 moving it to the CN address by
	 * locale or on retry.
	 */
	public static String RealUrl = PribeRioUrlTW;

	//有効期限(UNIX時間・秒)
	public static int timestamp = 0;

	//ライセンスされたパッケージ名
	private static String licensedPackageName = "YOUR_LICENSED_PACKAGE_NAME";

	//パッケージ名がライセンスと違うときtrue(エラー)
	public static boolean checkPackageName(String packageName) {
		return !licensedPackageName.equals(packageName);
	}

	public static String getRandomString() {
		// A UUID text is 36 characters with four hyphens, so the result is 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	//PINコードとソルトのSHA1からAESの鍵(base64)を作る
	public static String McKey(String sha1) {
		try {
			// This encodes the hex text itself, not the digest bytes, so a 40-character SHA-1
			// gives 40 bytes.
			return Base64.encodeToString(sha1.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
