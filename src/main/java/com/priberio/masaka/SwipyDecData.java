/*
 * Splits a decoded message into a user ID, a remainder and a function code, and stops the given
 * SwipyPayment's receiving when the message is recognised.
 */
package com.priberio.masaka;

import com.priberio.rsmit.SwipyPayment;

public class SwipyDecData {
	public String UserID = "";
	public String Result = "";
	public String functionID = "";

	private SwipyPayment swipyPayment;

	public SwipyDecData(String data, SwipyPayment sp){
		swipyPayment= sp;
		decStringData(data);
	}
	private void decStringData(String data){
		// Parses only strings of 12 or more chars that start with a space and have P or R second.
		// Chars 2 to 12 become a 10-char UserID and the rest Result; anything else leaves all
		// three fields empty.
		if(data == null || data.length() < 12){
			return;
		}
		//エリアコード
		if(data.substring(0, 1).contains(" ")){
			//請求
			if(data.substring(1, 2).contains("P")){
				UserID = data.substring(2, 12);
				Result = data.substring(12, data.length());
				functionID = "P";
				swipyPayment.receiveStop();
				//返金
			} else if (data.substring(1, 2).contains("R")){
				UserID = data.substring(2, 12);
				Result = data.substring(12, data.length());
				functionID = "R";
				swipyPayment.receiveStop();
			}
		}
	}
}
