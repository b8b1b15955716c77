/*
 * Callback for a continue click, receiving the chosen Action.
 */
package com.elvania.pos.client.ui;

public interface OnClickOfContinueListener {
	
	public void onClickOfContinue(Action action);
}
