/*
 * Activity that renders one dialog from intent extras, choosing between an error, a confirmation
 * or a help look, and reports the choice through its result. onCreate fills in labels and the
 * title, using defaults for blank values, and the two public click handlers finish it with
 * RESULT_OK or RESULT_CANCELED.
 */
package com.elvania.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.AndroidAppConstants;

/**
 * Activity shown as a dialog. It reads the "msg", "positiveButtonString", "negativeButtonString"
 * and "showConfirmationCheck" extras. OK returns RESULT_OK with the starting intent and the
 * checkbox state, and cancel returns RESULT_CANCELED.
 */
public class CustomConfirmationDialog extends Activity implements AndroidAppConstants{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmation_dialog_layout); 
		String msg = getIntent().getStringExtra("msg");
		// A blank or missing message shows the generic error string instead.
		if(AppUtil.isBlank(msg)){
			msg = AndroidAppUtil.getString(this, R.string.error);
		} 
		String positiveButtonString = getIntent().getStringExtra("positiveButtonString");
		if(AppUtil.isBlank(positiveButtonString)){
			positiveButtonString = AndroidAppUtil.getString(this, R.string.lblOk);
		} 
		
		final Button okButton = (Button) findViewById(R.id.okButton);
        okButton.setText(positiveButtonString);
             
        final TextView alertTitleTextView = (TextView)findViewById(R.id.alertTitleTextView);
        
        String negativeButtonString = getIntent().getStringExtra("negativeButtonString");
		// Only null selects the single-button error look; an empty string keeps the cancel button
		// and gives it the default label.
		if(negativeButtonString == null){
			 Button cancelButton = (Button) findViewById(R.id.cancelButton);
			 cancelButton.setVisibility(View.GONE);
			 alertTitleTextView.setText("Error!!");
		}else{ 
			if(AppUtil.isBlank(negativeButtonString)){
				negativeButtonString = AndroidAppUtil.getString(this, R.string.cancelString);
			}
			 final Button cancelButton = (Button) findViewById(R.id.cancelButton);
		     cancelButton.setText(negativeButtonString);
		     alertTitleTextView.setText("Confirmation!!");
		}
		
        
        final CheckBox	chkBox = (CheckBox) findViewById(R.id.dialogConfirmationCheckBox);
        String showConfirmationCheck  = getIntent().getStringExtra("showConfirmationCheck");
		// Only the exact value "Y" shows the checkbox. This branch runs after the button branch,
		// so its "Help!!!" title replaces the one set above, and the alert image is hidden.
		if(showConfirmationCheck != null && showConfirmationCheck.equals("Y")){
			chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                      if(isChecked){
                             chkBox.setButtonDrawable(R.drawable.check);
                      } else{
                             chkBox.setButtonDrawable(R.drawable.uncheck);
                      }
                } 
			 });
			
			 alertTitleTextView.setText("Help!!!");
			 ImageView alertImageView = (ImageView) findViewById(R.id.alertImageView);
			 alertImageView.setVisibility(View.GONE);
				
		}else{
			// The hidden box still exists, and OK still reports its checked state.
			chkBox.setVisibility(View.GONE);
		}
		
		final TextView alertMsgTextView = (TextView) findViewById(R.id.alertMsgTextView);		
		alertMsgTextView.setText(msg);
	}
	

	/**
	 * Public, with a single View parameter, which is the form an android:onClick handler needs.
	 */
	public void onOkButtonClick(View v){
		// Returning the incoming intent lets the caller read back the extras it passed in, with the
		// checkbox state under "isConfirmationChecked".
		getIntent().putExtra("isConfirmationChecked", ((CheckBox) findViewById(R.id.dialogConfirmationCheckBox)).isChecked());
		setResult(RESULT_OK, getIntent());
		finish();
	}
	public void onCancelButtonClick(View v){
		// A fresh empty Intent is returned, so on cancel the caller gets none of its extras back.
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
}
