/*
 * Shows a loyalty redemption summary built from the intent extras "points", "amount" and
 * "paidamount", and loops a zoom animation on an icon. The two animations each start the other
 * when they end, so the icon keeps alternating while the activity is open.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.RestoAppCache;

public class RedeemActivity extends Activity {

	Handler handler;
	ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redeem_layout);
		// Extras must be present or the reads below throw; a missing key reads as 0.
		Bundle mBundle = getIntent().getExtras();
		((TextView)findViewById(R.id.txtViewMessage)).setText("You used "+mBundle.getInt("points")+" LoyaltyPoints.\n");
		((TextView)findViewById(R.id.txtViewMessage)).append("Discount amount " +mBundle.getFloat("amount")+ "$ .\n");
		// The remaining-amount line is added only when some amount is still due.
		if(mBundle.getFloat("paidamount")>0){
			((TextView)findViewById(R.id.txtViewMessage)).append("Remaining amount to pay "+RestoAppCache.getAppConfig(this).getCurrencyType()+AppUtil.formatNumber(mBundle.getFloat("paidamount"))+"\n");
		}
		((TextView)findViewById(R.id.txtViewMessage)).append("Thank you visit again.");
		((TextView)findViewById(R.id.txtViewRedeemPoints)).setText("Redeem "+mBundle.getInt("points") +" Points");
		imageView =(ImageView) findViewById(R.id.imageViewRotate);
		// Tints the icon white, drawing over its own pixels.
		imageView.setColorFilter(getApplication().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		Animation setZoomIn = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotate_zoom);
		Animation setZoomOut = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotate_zoomout);
		// Starts with zoom-out; the listeners below chain the two animations.
		imageView.startAnimation(setZoomOut);
		setZoomIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// When zoom-in ends, zoom-out starts again, continuing the loop.
				imageView.startAnimation(setZoomOut);
			}
		});
		setZoomOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// When zoom-out ends, zoom-in starts, completing the cycle.
				imageView.startAnimation(setZoomIn);
			}
		});
	}
}
