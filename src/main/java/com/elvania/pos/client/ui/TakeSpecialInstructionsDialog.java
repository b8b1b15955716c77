/*
 * Shows a popup with a checkable list of the special instruction texts from
 * SpecialInstructionService and merges the user's choice into the instruction text passed to the
 * constructor. showDialog builds the popup, pre-checks rows whose text already appears in that
 * text, and wires the Done button. On Done the merged text is stored back in
 * lastSelectedInstructions and then handed to the OnNotoOptionSelected listener. If no
 * instructions exist, a toast is shown and no popup appears.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.SpecialInstructionService;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class TakeSpecialInstructionsDialog {
	PopupWindow dialog;
	ArrayList<String> listSpecialIns;
	OnNotoOptionSelected listener;
	Activity activity;
	String lastSelectedInstructions;
	
	public TakeSpecialInstructionsDialog(Activity ctx, OnNotoOptionSelected notoOptionListener, String lastSelectedInstructions) {
		this.activity = ctx;
		this.listener = notoOptionListener;
		this.lastSelectedInstructions = lastSelectedInstructions;
	}

	public void showDialog(){
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View  popupLayout = layoutInflater.inflate(R.layout.popup_noto_options, null);
		int width = activity.getResources().getDimensionPixelOffset(R.dimen.paymentPopupWidth);
        dialog = new PopupWindow(popupLayout, width, LayoutParams.WRAP_CONTENT);
        final ListView listviewNotoOptions = (ListView) popupLayout.findViewById(R.id.listviewNotoOptions);
        
        // The list is fetched again on every showDialog call. When it is empty the method returns
        // here, so the PopupWindow built above is never shown and no button handler is attached.
        listSpecialIns = new SpecialInstructionService(activity).getSpecialInstructionTxtList();
        if(listSpecialIns.size() == 0) {
        	Toast.makeText(activity, "Special instructions are not available.", Toast.LENGTH_LONG).show();
        	return;
        }
        listviewNotoOptions.setAdapter(new ArrayAdapter<String>(activity, R.layout.listview_notooptions, listSpecialIns));
        // Pre-checking matches by containment, so a row is checked when its text occurs anywhere
        // in the previous text. For example, previous "No onion\nExtra cheese" with items [No
        // onion, Extra cheese, Spicy] checks rows 0 and 1.
        if (!AndroidAppUtil.isBlank(lastSelectedInstructions)) {
        	int size = listSpecialIns.size();
        	for (int i = 0; i < size; i++) {
        		if (lastSelectedInstructions.contains(listSpecialIns.get(i))) {
        			listviewNotoOptions.setItemChecked(i, true);
        		}
        	}
        }
        
        Button btnDoneNotoOption = (Button) popupLayout.findViewById(R.id.btnDoneNotoOption);
        btnDoneNotoOption.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            	// The checked positions include rows pre-checked above that the user left alone,
            	// so those rows fall into the first branch and are not appended a second time.
            	SparseBooleanArray checked = listviewNotoOptions.getCheckedItemPositions();
            	StringBuilder specialInsSB = new StringBuilder();
            	int size = listSpecialIns.size();
            	// Checked rows not already in the old text are appended, one per line. Unchecked
            	// rows standing as a whole line in it are cut out, leaving empty lines. The old
            	// order is kept and new items go after it.
            	for (int i = 0; i < size; i++) {
            	  if (checked.get(i)) {
            		  if (!lastSelectedInstructions.contains(listSpecialIns.get(i))) {
            			  specialInsSB.append(listSpecialIns.get(i));
            			  specialInsSB.append("\n");
            		  }
            	  } else {
            		  if (lastSelectedInstructions.contains(listSpecialIns.get(i))) {
            			  // Pattern.quote makes the instruction match literally, so characters
            			  // such as '.' or '(' in it are not read as regex syntax.
            			  lastSelectedInstructions = lastSelectedInstructions.replaceAll("(?m)^" + Pattern.quote(listSpecialIns.get(i)) + "$", "");
            		  }
            	  }
                }
            	// Worked case: old text "No onion\nExtra cheese", No onion unchecked and Spicy
            	// checked. The old text becomes "\nExtra cheese" and the builder holds "Spicy\n",
            	// giving "\nExtra cheese\nSpicy\n". The listener then receives "Extra
            	// cheese\nSpicy\n". The field keeps the unstripped form.
            	lastSelectedInstructions = AndroidAppUtil.isBlank(lastSelectedInstructions) ? specialInsSB.toString() : lastSelectedInstructions + "\n" + specialInsSB.toString();
            	dialog.dismiss();
                // strip blank lines left behind by removed instructions
                listener.onNotoOptionSelected(lastSelectedInstructions.replaceAll("(?m)^[ \t]*\r?\n", ""));
            }
        });

		// Nothing is shown when the activity is finishing, so the popup is never attached to a
		// window that is closing.
		if (!activity.isFinishing()) {
	        dialog.setOutsideTouchable(true);
	        dialog.setFocusable(true);
	        // A background drawable, here transparent, together with the outside-touchable and
	        // focusable settings lets a touch outside the popup close it without calling the
	        // listener.
	        dialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        dialog.setAnimationStyle(R.style.AnimationPopup3);
	        dialog.showAtLocation(popupLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	/**
	 * Receives the merged instruction text, one instruction per line, with blank lines removed.
	 */
	public interface OnNotoOptionSelected {
		void onNotoOptionSelected(String updatedNotoSpecialInstructions);
	}
}
