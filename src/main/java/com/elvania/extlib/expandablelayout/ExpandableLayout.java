package com.elvania.extlib.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A section that folds away. It starts collapsed; expanding shows it and collapsing hides it.
 */
public class ExpandableLayout extends FrameLayout {

	private boolean expanded;

	public ExpandableLayout(Context context) {
		super(context);
	}

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setVisibility(GONE);
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * The section shows at once, whatever animate asks.
	 */
	public void expand(boolean animate) {
		expanded = true;
		setVisibility(VISIBLE);
	}

	public void collapse() {
		expanded = false;
		setVisibility(GONE);
	}

	public void toggle() {
		if (expanded) {
			collapse();
		} else {
			expand(true);
		}
	}
}
