/*
 * Declares three action kinds as enum constants: TIP, BENEFIT and PAYMENT.
 */
package com.elvania.pos.client.ui;

public enum Action {
	TIP,BENEFIT,PAYMENT
}
