// Stand-in for the Tooltip widget library (not served by any registry): a text bubble below a view.
package com.tooltip;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text bubble shown below a view in a popup window.
 */
public class Tooltip {
	private final PopupWindow popupWindow;

	/**
	 * Builds a plain padded text box with no arrow toward the anchor, unlike the Tooltip library,
	 * which draws an arrow.
	 */
	private Tooltip(Builder builder) {
		TextView textView = new TextView(builder.anchor.getContext());
		int padding = (int) (8 * builder.anchor.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(builder.text);
		textView.setTextColor(builder.textColor);
		textView.setBackgroundColor(builder.backgroundColor);
		popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(builder.cancelable);
		if (builder.dismissOnClick) {
			textView.setOnClickListener(v -> popupWindow.dismiss());
		}
	}

	public static class Builder {
		private final View anchor;
		private CharSequence text;
		private boolean cancelable;
		private boolean dismissOnClick;
		private int textColor = Color.WHITE;
		private int backgroundColor = Color.DKGRAY;

		public Builder(View anchor) {
			this.anchor = anchor;
		}

		public Builder setText(CharSequence text) {
			this.text = text;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setDismissOnClick(boolean dismissOnClick) {
			this.dismissOnClick = dismissOnClick;
			return this;
		}

		public Builder setTextColor(int textColor) {
			this.textColor = textColor;
			return this;
		}

		public Builder setBackgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
			return this;
		}

		public Tooltip show() {
			Tooltip tooltip = new Tooltip(this);
			tooltip.popupWindow.showAsDropDown(anchor);
			return tooltip;
		}
	}
}
