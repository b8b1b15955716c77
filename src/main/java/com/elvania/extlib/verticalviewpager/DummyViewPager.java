package com.elvania.extlib.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the category and menu pages of the menu screens.
 */
public class DummyViewPager extends ViewPager {

	public DummyViewPager(Context context) {
		super(context);
	}

	public DummyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
