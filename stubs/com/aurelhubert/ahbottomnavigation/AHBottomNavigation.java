// Stand-in for the AHBottomNavigation library's bar (the served release needs the pre-AndroidX support library): a row of tabs that reports the tapped one.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AHBottomNavigation extends LinearLayout {

	public interface OnTabSelectedListener {
		boolean onTabSelected(int position, boolean wasSelected);
	}

	private final ArrayList<AHBottomNavigationItem> items = new ArrayList<AHBottomNavigationItem>();
	private OnTabSelectedListener listener;
	/**
	 * No tab is highlighted until setCurrentItem is called, unlike the library, which starts on
	 * the first item.
	 */
	private int currentItem = -1;
	private int accentColor = 0xFF1565C0;
	private int inactiveColor = 0xFF747474;

	public AHBottomNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void addItem(AHBottomNavigationItem item) {
		final int position = items.size();
		items.add(item);
		TextView tab = new TextView(getContext());
		tab.setText(item.title);
		tab.setGravity(Gravity.CENTER);
		tab.setCompoundDrawablesWithIntrinsicBounds(0, item.drawableRes, 0, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean wasSelected = position == currentItem;
				setCurrentItem(position);
				if (listener != null) {
					listener.onTabSelected(position, wasSelected);
				}
			}
		});
		addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		paintTabs();
	}

	public int getItemsCount() {
		return items.size();
	}

	public void setCurrentItem(int position) {
		currentItem = position;
		paintTabs();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	public void setDefaultBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	public void setAccentColor(int color) {
		accentColor = color;
		paintTabs();
	}

	public void setInactiveColor(int color) {
		inactiveColor = color;
		paintTabs();
	}

	/**
	 * Does nothing in this stub; in the library, enabling this hides the bar on scroll.
	 */
	public void setBehaviorTranslationEnabled(boolean enabled) {
	}

	public void setForceTint(boolean forceTint) {
	}

	public void setColored(boolean colored) {
	}

	public void setNotificationBackgroundColor(int color) {
	}

	private void paintTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == currentItem ? accentColor : inactiveColor);
		}
	}
}
