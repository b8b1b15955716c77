// Stand-in for the AHBottomNavigation library's item (the served release needs the pre-AndroidX support library): a tab's title, icon and colour.
package com.aurelhubert.ahbottomnavigation;

public class AHBottomNavigationItem {

	final String title;
	final int drawableRes;
	final int colorRes;

	public AHBottomNavigationItem(String title, int drawableRes, int colorRes) {
		this.title = title;
		this.drawableRes = drawableRes;
		this.colorRes = colorRes;
	}
}
