/*
 * Shows a popup where the user edits the free-text notes of one order, then saves them with a
 * background task. showDialog inflates the layout, pre-fills any existing notes and wires the
 * quit, remove and save buttons. Remove and save both start AddOrderNotesTask, remove passing an
 * empty string. The task stores the notes through LocalOrderService under the order's app id. On
 * success it copies them into the shared OrderData, closes the dialog, updates the cached current
 * order for the two checkout screens and notifies the callback. The task reads the dialog field,
 * which showDialog sets, so showDialog must run first.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.vo.OrderData;

public class AddOrderNotesDialog {
	private static final String CLASS_ID = "AddOrderNotesDialog: ";
	
	Activity activity;
	AlertDialog dialog;
	/**
	 * The caller's object itself; a successful save calls setComments on it, so the caller sees
	 * the new notes without reloading.
	 */
	OrderData orderData;
	View view;
	OnAddOrderNotes callback; 
	
	public AddOrderNotesDialog(Activity activity, OnAddOrderNotes pCallback, OrderData pOrderData) {
		this.activity = activity;
		this.orderData = pOrderData;	
		this.callback = pCallback;
	}

	public void showDialog() {
		// This string is the value of Context.LAYOUT_INFLATER_SERVICE.
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
		view = inflater.inflate(R.layout.popup_addordernotes, null);

		TextView viewHeaderTitle = (TextView)view.findViewById(R.id.txtViewHeaderTitle);
		viewHeaderTitle.setText("Add Order Notes");
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setView(view);
		// The listeners below read this field when clicked, so it is assigned before any of them
		// can run.
		this.dialog = alertDialogBuilder.create();

		View quitButton = view.findViewById(R.id.btnQuitPopup);
		quitButton.setVisibility(View.VISIBLE);
		quitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText etCOmments = (EditText)view.findViewById(R.id.editTxtOrderNotes);
				AndroidAppUtil.hideEditTextKeyboard(AddOrderNotesDialog.this.activity, etCOmments);
				AddOrderNotesDialog.this.dialog.dismiss();
			}
		});
		
		// The text field is pre-filled and the remove button made visible only when notes already
		// exist; otherwise the editor opens empty.
		if (AppUtil.isNotBlank(orderData.getComments())) {
			EditText etCOmments = (EditText)view.findViewById(R.id.editTxtOrderNotes);
			etCOmments.setText(orderData.getComments());
			View removeButton = view.findViewById(R.id.btnRemoveNotes);
			removeButton.setVisibility(View.VISIBLE);
			removeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Remove closes the dialog at once, whereas save keeps it open until the task
					// reports success.
					dialog.dismiss();
					AndroidAppUtil.hideKeyboard(activity);
					new AddOrderNotesTask(activity, "").execute();
				}
			});
		}

		TextView tvOrdId = (TextView)view.findViewById(R.id.txtViewOrderNotes);
		tvOrdId.setText("Order " + orderData.getDisplayOrderId());
		
		view.findViewById(R.id.btnSaveOrdNotes).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText etCOmments = (EditText)view.findViewById(R.id.editTxtOrderNotes);
				String comments = etCOmments.getText().toString();
				AndroidAppUtil.hideEditTextKeyboard(AddOrderNotesDialog.this.activity, etCOmments);
				// The dialog stays open here, so a failure alert appears over it and the user can
				// retry; the task's onPostExecute dismisses it on success.
				new AddOrderNotesTask(activity, comments).execute();
			}
		});
		
		// Back press or an outside touch only hides the keyboard; nothing is saved.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AndroidAppUtil.hideKeyboard(activity);
            }
        });
		
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}
	
	public interface OnAddOrderNotes {
		void onOrderNotesAdded(String orderNotes);
	}
	
	public class AddOrderNotesTask extends LocServiceCommonTask {
		String orderNotes;
		/**
		 * Stays false if the service call throws, which sends onPostExecute to the error branch.
		 */
		boolean result;
		public AddOrderNotesTask(Activity activity, String orderNotes) {
			super(activity, true);
			this.orderNotes = orderNotes;
		}

		protected Void doInBackground(Void... params) {
			try {
				LocalOrderService service = new LocalOrderService(this.appContext);
				result = service.addOrderNotes(orderData.getAppOrderId(), orderNotes);
			} catch (Throwable t) {
				// Kept for onPostExecute, which shows it to the user in place of the generic
				// message when it is not blank.
				this.errorMsg = t.getMessage();
				AppLoggingUtility.logError(this.appContext, t, AddOrderNotesDialog.CLASS_ID);
			}
			return null;
		}

		protected void onPostExecute(Void aVoid) {
			try {
				super.onPostExecute(aVoid);
				if (result) {
					orderData.setComments(orderNotes);
					AddOrderNotesDialog.this.dialog.dismiss();
					// Only for these two screens is the cached current order also given the new
					// notes, so it matches orderData.
					if (this.actContext instanceof CommonMenuCheckoutActivity || this.actContext instanceof OrderCartActivity) {
						AppService appService = new AppService(this.appContext);
						OrderData cachedOrder = appService.getCurrentOrderInCache();
						cachedOrder.setComments(orderNotes);
						appService.setCurrentOrderInCache(cachedOrder, null);
					}
					if(callback != null){
						callback.onOrderNotesAdded(orderNotes);
					}
				} else {
					POSAlertDialog dialog = new POSAlertDialog();
					// Uses the service's error text when present, otherwise a generic retry
					// message.
					dialog.showOkDialog(this.actContext, AppUtil.isNotBlank(this.errorMsg) ? this.errorMsg : "Error occurred while saving order notes. Please try again");
				}
			} catch (Throwable t) {
				AppLoggingUtility.logError(this.appContext, t, AddOrderNotesDialog.CLASS_ID);
			}
		}
	}
}
