/*
 * Builds the outgoing string from card data, customer number, PIN and salt. The current time in
 * seconds, packed into four chars, is joined to the card data with an '@'. That text is
 * AES-encrypted under a key McKey derives from the SHA-1 of PIN plus salt. The result is prefixed
 * with a space, a function code and the customer number, the layout SwipyDecData parses.
 */
package com.priberio.masaka;

import com.priberio.settings.AES;
import com.priberio.settings.SHA1;
import com.priberio.settings.Static_Var;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SwipyEncData {
	private String cardData = "";
	private String CustomerNBR = "";
	private String PinCode = "";
	private String passSalt = "";
	private String timestamp = "";
	private String encrypted = "";
	private String areaID = " ";
	private String functionID = "";
	public String MITstring = "";

	/**
	 * data needs at least four entries in the order card data, customer number, PIN, salt;
	 * isExchange picks R, otherwise P.
	 */
	public SwipyEncData(ArrayList<String> data, boolean isExchange){
		cardData = data.get(0);
		CustomerNBR = data.get(1);
		PinCode = data.get(2);
		passSalt = data.get(3);

		if(!isExchange){ //商品を利用する場合
			functionID = "P";
		}else{ //返金の場合
			functionID = "R";
		}
		encMITData();
	}

	private void encMITData(){
		calCalendar();
		String finalString = timestamp + "@" + cardData;
		String sha1 = PinCode + passSalt;

		try {
			sha1 = SHA1.enToSHA1(sha1);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		encrypted = AES.encrypt(finalString, Static_Var.McKey(sha1));
		MITstring = areaID + functionID + CustomerNBR + encrypted;
	}

	private void calCalendar(){
		SimpleDateFormat fmt = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		Calendar cl = Calendar.getInstance();
		Date date = cl.getTime();
		fmt.format(date);
		long TimeInMillis = cl.getTimeInMillis();
		timeInMillis(TimeInMillis);
	}

	private void timeInMillis(long time){
		timestamp = toHexAndCut(time);
	}

	/**
	 * Drops the last three digits of the millisecond count to get seconds, writes them in hex and
	 * turns the four byte pairs into chars in reverse order. For example, 305419896 s is 12345678
	 * in hex, giving chars with codes 0x78, 0x56, 0x34, 0x12. This needs the hex to be eight
	 * digits.
	 */
	private String toHexAndCut(long time){
		String t = time+"";
		t = t.substring(0, t.length()-3); //ミリ秒部削除

		String hexstr = Integer.toString(Integer.parseInt(t), 16);
		String number1 = hexstr.substring(0, 2);
		String number2 = hexstr.substring(2, 4);
		String number3 = hexstr.substring(4, 6);
		String number4 = hexstr.substring(6, 8);

		return hexToChar(number4) + hexToChar(number3) + hexToChar(number2) + hexToChar(number1);
	}

	private String hexToChar(String hex) {
		return String.valueOf((char) Integer.parseInt(hex, 16));
	}

}
