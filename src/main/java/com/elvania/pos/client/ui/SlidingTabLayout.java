package com.elvania.pos.client.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. Tapping a tab
 * shows its page, and the tab of the page shown is selected and underlined.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private static final int INDICATOR_HEIGHT = 6;

	private int tabViewLayoutId;
	private int tabViewTextViewId;
	private boolean distributeEvenly;
	private int selectedPosition;
	private final Paint indicatorPaint = new Paint();
	private final LinearLayout tabStrip;
	private ViewPager viewPager;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		indicatorPaint.setColor(Color.WHITE);
		tabStrip = new LinearLayout(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				View selected = getChildAt(selectedPosition);
				if (selected != null) {
					canvas.drawRect(selected.getLeft(), getHeight() - INDICATOR_HEIGHT, selected.getRight(), getHeight(), indicatorPaint);
				}
			}
		};
		tabStrip.setWillNotDraw(false);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * textViewId 0 means the layout's root view is the title TextView.
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	public void setSelectedIndicatorColors(int... colors) {
		indicatorPaint.setColor(colors[0]);
		tabStrip.invalidate();
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		tabStrip.removeAllViews();
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		populateTabStrip();
		selectTab(viewPager.getCurrentItem());
	}

	private void populateTabStrip() {
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = tabViewLayoutId != 0 ? LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false) : new TextView(getContext());
			TextView tabTitleView = tabViewTextViewId != 0 ? (TextView) tabView.findViewById(tabViewTextViewId) : (TextView) tabView;
			tabTitleView.setText(adapter.getPageTitle(i));
			if (distributeEvenly) {
				tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tabView);
		}
	}

	private void selectTab(int position) {
		selectedPosition = position;
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
		View selected = tabStrip.getChildAt(position);
		if (selected != null) {
			smoothScrollTo(selected.getLeft(), 0);
		}
		tabStrip.invalidate();
	}
}
