package com.elvania.pos.client.ui;

import android.content.Context;

import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * Flexbox layout of the category cells on 18-inch tablets.
 */
public class CustomFlexboxLayoutManager extends FlexboxLayoutManager {

	public CustomFlexboxLayoutManager(Context context) {
		super(context);
	}
}
