/*
 * A ViewFlipper that draws a centred row of dots near its bottom edge after its children render.
 * It draws one dot per child and shades the displayed child darker.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class RestoAppViewFlipper extends ViewFlipper {
	Paint paint = new Paint();
	
	public RestoAppViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		super.dispatchDraw(canvas);

		int width = getWidth();
		int height = getHeight();
	
		float radius = 6;

		float padding = 6;
		float totalWidth = 2 * radius * getChildCount();
		totalWidth += padding * getChildCount();
		// With 3 children, totalWidth is 3*12 + 3*6 = 54; on a 300-wide view the first centre is
		// 150 - 27 + 6 + 3 = 132, then 150 and 168, so the row is centred at 150.
		float x = width / 2 - totalWidth / 2 + radius + padding / 2;
		// Dots sit 20 pixels above the bottom edge, over the child just drawn.
		float y = height - 20;

		canvas.save();
		for (int i = 0; i < getChildCount(); i++) {
			if (i == getDisplayedChild()) {
				paint.setColor(Color.rgb(100, 100, 100));
				canvas.drawCircle(x, y, radius, paint);
			} else {
				paint.setColor(Color.rgb(190, 190, 190));
				canvas.drawCircle(x, y, radius, paint);
			}
			x += radius * 2 + padding;
		}
		canvas.restore();
	}
}
