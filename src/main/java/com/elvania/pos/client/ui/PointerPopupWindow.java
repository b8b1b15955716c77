package com.elvania.pos.client.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup shown below a view, with a pointer image above its content pointing at that view.
 */
public class PointerPopupWindow extends PopupWindow {

	public enum AlignMode {
		/** The popup's left edge lines up with the view's. */
		DEFAULT,
		/** The popup is centred under the view. */
		CENTER_FIX
	}

	private AlignMode alignMode = AlignMode.DEFAULT;
	private LinearLayout container;
	private ImageView pointerView;

	public PointerPopupWindow(Context context, int width, int height) {
		super(width, height);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		pointerView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		container.addView(pointerView, params);
		super.setContentView(container);
	}

	/**
	 * The content goes below the pointer.
	 */
	@Override
	public void setContentView(View contentView) {
		// PopupWindow's own constructor calls this before the container exists.
		if (container == null) {
			super.setContentView(contentView);
			return;
		}
		if (container.getChildCount() > 1) container.removeViewAt(1);
		container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setPointerImageRes(int resId) {
		pointerView.setImageResource(resId);
	}

	public void setAlignMode(AlignMode alignMode) {
		this.alignMode = alignMode;
	}

	public void showAsPointer(View anchor) {
		int xOff = (alignMode == AlignMode.CENTER_FIX) ? (anchor.getWidth() - getWidth()) / 2 : 0;
		showAsDropDown(anchor, xOff, 0);
	}
}
