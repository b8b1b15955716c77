package com.elvania.pos.client.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A star card for loyalty points: one star per point needed to redeem, five to a row, with the
 * points the customer has shown as lit stars.
 */
public class CustomTableLayout extends TableLayout {

	private static final int STARS_PER_ROW = 5;

	public CustomTableLayout(Context context) {
		super(context);
	}

	public CustomTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showLoyaltyPointStar(int minPoint, int availablePoint) {
		removeAllViews();
		TableRow row = null;
		for (int i = 0; i < minPoint; i++) {
			if (i % STARS_PER_ROW == 0) {
				row = new TableRow(getContext());
				addView(row);
			}
			ImageView star = new ImageView(getContext());
			star.setImageResource(i < availablePoint ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
			row.addView(star);
		}
	}
}
