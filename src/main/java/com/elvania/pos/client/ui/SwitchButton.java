/*
 * Wraps SwitchCompat so that check-state listeners receive the SwitchButton itself instead of a
 * plain CompoundButton, letting callers use the subclass without a cast.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch that reports its changes with itself as the view.
 */
public class SwitchButton extends SwitchCompat {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SwitchButton view, boolean isChecked);
	}

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		// A null listener is passed straight through, clearing any listener already set; otherwise
		// an adapter forwards each change with SwitchButton.this.
		super.setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onCheckedChanged(SwitchButton.this, isChecked);
			}
		});
	}
}
