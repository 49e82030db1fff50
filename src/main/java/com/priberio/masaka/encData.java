/*
 * Wraps outgoing text before it is turned into sound. The current time in seconds, packed as four
 * chars, goes in front of the data. A two-char checksum and a four-char company ID go in front of
 * that, and the whole is AES-encrypted. decData undoes each step in the same order.
 */
package com.priberio.masaka;

import android.util.Base64;

import com.priberio.settings.AES;
import com.priberio.settings.SHA1;
import com.priberio.settings.Static_Var;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class encData {

	//①timestamp(現在時刻UNIX時間を秒に変換)と②dataを結合させる
	//③結合したデータをbase64に変換しその値でSHA1を計算しそのデータからデータチェックサムを作成する
	//④チェックサムとcompanyIDと結合する
	//
	//すべてのデータが結合し終わったら、AES暗号にかける
	public static String DataEnc(String data) {

		String finalString = null;
		//現在時刻を取得
		Calendar calendar = Calendar.getInstance();
		String Time = calendar.getTimeInMillis() + "";
		// Cutting the last three digits turns milliseconds into whole seconds.
		Time = Time.substring(0, Time.length()-3);

		//UNIX時間(秒換算)をHEXに変換
		String hexstr = Integer.toHexString(Integer.parseInt(Time));

		//4バイト(int型)なので4つの区切りに分ける
		String number1 = hexstr.substring(0, 2);
		// These splits need hexstr to be eight digits; reversed, the bytes become a four-char
		// stamp, least significant byte first.
		String number2 = hexstr.substring(2, 4);
		String number3 = hexstr.substring(4, 6);
		String number4 = hexstr.substring(6, 8);

		//各バイトを文字に変換して逆順に結合させる
		String timeStamp = hexToChar(number4) + hexToChar(number3) + hexToChar(number2) + hexToChar(number1);

		//timeStampとdata結合
		String Base64String = timeStamp + data;

		//Base64String変換
		try {
			Base64String = Base64.encodeToString(Base64String.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		//empty処理
		String fullBase64String = Base64String.trim();
		final String fullString = timeStamp + data;

		String checkSum = null;

		//base64変換した後の値からチェックサムを生成
		try {
			// The checksum is the last two hex chars of the SHA-1 of the Base64 of time stamp plus
			// data, so decData can recompute it from the same part.
			checkSum = SHA1.enToSHA1(fullBase64String.trim());
			checkSum = checkSum.substring(checkSum.length() - 2, checkSum.length());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		//企業IDを逆順の4文字に変換してチェックサムデータに結合させる
		String companyID = Static_Var.merID;
		// merID without its first char must parse as a decimal int. It is written as eight hex
		// digits and its bytes reversed into four chars, e.g. X1000 gives 000003e8 and chars 0xe8,
		// 0x03, 0x00, 0x00.
		companyID = companyID.substring(1, companyID.length());
		String hexstr2 = String.format("%08x", Integer.parseInt(companyID));
		String numberC1 = hexstr2.substring(0, 2);
		String numberC2 = hexstr2.substring(2, 4);
		String numberC3 = hexstr2.substring(4, 6);
		String numberC4 = hexstr2.substring(6, 8);

		companyID = hexToChar(numberC4) + hexToChar(numberC3) + hexToChar(numberC2) + hexToChar(numberC1);

		// The order checksum, company ID, time stamp, data matches decData's offsets 0, 2, 6 and
		// 10.
		finalString = checkSum+companyID+fullString;

		//AESで暗号化
		finalString = AES.encrypt(finalString);

		return finalString;
	}

	/**
	 * Turns a two-digit hex string into the single char with that code.
	 */
	private static String hexToChar(String hex) {
		return String.valueOf((char) Integer.parseInt(hex, 16));
	}
}
