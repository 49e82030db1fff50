/*
 * Decrypts a received message and checks it before handing it back. The plain text holds two
 * checksum chars, four company-ID chars, four time-stamp chars and then the payload, the reverse
 * of what encData builds. The checks run in turn and any failure returns null: the checksum, the
 * company ID against Static_Var.merID, then the embedded time and the current time against
 * Static_Var.timestamp.
 */
package com.priberio.masaka;

import android.util.Base64;

import com.priberio.settings.AES;
import com.priberio.settings.SHA1;
import com.priberio.settings.Static_Var;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class decData {

	//処理の流れ
	//①暗号データの復号化(複合化前のデータ全体)→②データチェックサムの計算と確認
	//→③企業IDの確認→④タイムスタンプ1の確認(暗号データの入手時)→⑤タイムスタンプ2の確認(読み取り時)
	//
	//処理は下に書いてある順番に1つずつ進んでいく
	public static String DataDec(String encData){
		encData = AES.decrypt(encData);

		if(encData == null){
			return null;
		}
		// The decrypt's own message for empty input is passed through unchanged instead of being
		// rejected.
		if (encData.equals("Data is null / empty.")){
			return "Data is null / empty.";
		}
		// Under 10 chars there is no room for the checksum, company ID and time stamp.
		if(encData.length() < 10){
			return null;
		}
		//データチェックサムの確認
		final String checkSum;
		checkSum = encData.substring(0, 2);
		String checkSumCheckValue = null;
		String decBase64String = null;
		String fullString = null;

		//base64でエンコードした以降部分のデータからチェックサムと一致しているか判定
		try {
			// The checksum covers time stamp plus payload: the last two hex chars of the SHA-1 of
			// its UTF-8 bytes in Base64 NO_WRAP form, as encData computes it.
			fullString = encData.substring(6, encData.length());
			decBase64String = fullString;
			decBase64String = Base64.encodeToString(decBase64String.getBytes("UTF-8"), Base64.NO_WRAP);
			decBase64String = decBase64String.trim();
			checkSumCheckValue = SHA1.enToSHA1(decBase64String.trim());
			checkSumCheckValue = checkSumCheckValue.substring(checkSumCheckValue.length() - 2, checkSumCheckValue.length());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// checkSumCheckValue stays null if hashing threw, which fails this test.
		if(!checkSum.equals(checkSumCheckValue)){
			return null;
		}

		//企業IDの確認(checkSumが一致しているとき)
		String companyID = encData.substring(2, 6);
		// The four chars are bytes in reverse order. Chars 0xe8, 0x03, 0x00, 0x00 give e8030000,
		// reordered to 000003e8, which is 1000. Prefixed with merID's first char, e.g. X1000, it
		// must equal merID.
		String Hex = ASCIIToHex(companyID);

		String numberC1 = Hex.substring(6, 8);
		String numberC2 = Hex.substring(4, 6);
		String numberC3 = Hex.substring(2, 4);
		String numberC4 = Hex.substring(0, 2);

		Hex = numberC1 + numberC2 + numberC3 + numberC4;
		try {
			// Eight hex digits above 7fffffff overflow int and are rejected here.
			companyID = Integer.parseInt(Hex, 16) + "";
		} catch (NumberFormatException e) {
			return null;
		}

		companyID = Static_Var.merID.substring(0, 1)+companyID;

		//企業IDが一致しないとき
		if(!companyID.equals(Static_Var.merID)){
			return null;
		}

		//暗号化データを拾った時のUNIX時間(秒換算)の確認
		String timeStamp = encData.substring(6, 10);
		String Hex2 = ASCIIToHex(timeStamp);

		String number1 = Hex2.substring(6, 8);
		String number2 = Hex2.substring(4, 6);
		String number3 = Hex2.substring(2, 4);
		String number4 = Hex2.substring(0, 2);

		Hex2 = number1 + number2 + number3 + number4;
		try {
			timeStamp = Integer.parseInt(Hex2, 16) + "";
		} catch (NumberFormatException e) {
			return null;
		}

		// A message time later than Static_Var.timestamp is rejected, and the current time is then
		// held to the same limit.
		if(Integer.parseInt(timeStamp) > Static_Var.timestamp ){
			return null;
		}


		//判定エリア用
		//現在時刻を取得
		Calendar calendar = Calendar.getInstance();
		String Time = calendar.getTimeInMillis() + "";
		Time = Time.substring(0, Time.length()-3);
		if(Integer.parseInt(Time) > Static_Var.timestamp ){
			return null;
		}


		//ライブラリ呼び出し側に渡す場合は"timeStamp + companyID"の部分をidと結合する
		String data = encData.substring(10, encData.length());
		// Returns checksum, time stamp and payload, with the company ID taken out.
		data = checkSum + fullString;

		return data;
	}

	/**
	 * Each char becomes two lowercase hex digits, with a leading zero added below 0x10.
	 */
	private static String ASCIIToHex(String ASCII){
		StringBuilder Hex = new StringBuilder();

		for(int i = 0; i < ASCII.length(); i++){
			String chardata = Integer.toHexString(ASCII.charAt(i));
			if(chardata.length() == 1){
				chardata = "0" + chardata;
			}
			Hex.append(chardata);
		}

		return Hex.toString();
	}
}
