/*
 * RSMIT variant for payment use: building one sets Static_Var.isSwipyPayment, and receiveStop
 * cancels a pending receive.
 */
package com.priberio.rsmit;

import android.content.Context;

import com.priberio.settings.Static_Var;

public class SwipyPayment extends RSMIT {

	public SwipyPayment(Context gContext) {
		super(gContext);
		Static_Var.isSwipyPayment = true;
	}

	public void receiveStop() {
		interruptReceive();
	}
}
