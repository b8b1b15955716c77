/*
 * Callback interface that hands a list of address strings to its implementer.
 */
package com.elvania.pos.client.ui;

import java.util.ArrayList;

public interface AddressList4MapListener {
	   public void getAddressList4Map(ArrayList<String> addressList);
}
