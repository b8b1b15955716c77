/*
 * Shows a popup for changing one order's status, opened with order identifiers and the current
 * status code as intent extras. onCreate loads the order by its app order id, marks the button for
 * the current status, and hides or shows buttons by delivery type and whether the order is
 * external. Each status button's handler ends in updateOrderStatus, which saves the new code,
 * writes a device audit entry and finishes with RESULT_OK. Cancelling needs a typed comment; when
 * the order holds gift card lines, the cancel runs first in CancelOrderTask and the status is
 * saved only if that call succeeds.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.extlib.expandablelayout.ExpandableLayout;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.vo.OrderData;

import java.util.HashMap;

public class OrderUpdateDialog extends Activity {
	
	/**
	 * Prefix for the log tags passed to AppLoggingUtility, so errors from this screen can be found
	 * by class.
	 */
	private static final String  CLASS_ID                  = "OrderUpdateDialog: ";
	/**
	 * Maps status codes to the labels written into the device audit description in
	 * updateOrderStatus; a code missing here gives a null label.
	 */
	static HashMap<String, String> orderStatusDesMap      = new HashMap<String, String>();
	static {
		orderStatusDesMap.put("NP", "Not Confirmed");
		orderStatusDesMap.put("OP", "Order Placed");
		orderStatusDesMap.put("OCF", "Order Confirmed");
		orderStatusDesMap.put("OPR", "Order In Progress");
		orderStatusDesMap.put("ORD", "Order Ready");
		orderStatusDesMap.put("OCL", "Order Cancelled");
		orderStatusDesMap.put("OD", "Order Delivered");
		orderStatusDesMap.put("PFD", "Delivery In Progress");
	}
	/**
	 * Filled from intent extras only when an orderId extra is present; otherwise all three stay 0
	 * and the order lookup uses app order id 0.
	 */
	int orderId;
	int appOrderId;
	int orderDisplayId;
	    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.order_update_popup_window);
        
        String orderStatus = "";
        orderDisplayId = 0;
        // orderStatus keeps its empty default when no orderId extra is sent.
        if(getIntent().hasExtra("orderId")) {
        	orderId = getIntent().getIntExtra("orderId", 0);
        	orderDisplayId = getIntent().getIntExtra("orderDisplayId", 0);
	        orderStatus = getIntent().getStringExtra("orderStatus");
	        appOrderId = getIntent().getIntExtra("appOrderId", 0);
        }
        
        OrderService orderService = new OrderService(this);
        
        // The rest of onCreate reads this order's fields, so the lookup must find an order for
        // appOrderId.
        OrderData orderData = orderService.getOrderData4AppOrderId(appOrderId);
    	// Only these codes get a highlight colour; OD, OCL and any other code leave the selected
    	// button in its layout colour.
    	HashMap<String, Integer> onlineOrderStatusColorMap = new HashMap<String, Integer>();
    	onlineOrderStatusColorMap.put("OP", Color.rgb(54, 82, 172));
    	onlineOrderStatusColorMap.put("OCF", Color.rgb(54, 82, 172));
    	onlineOrderStatusColorMap.put("OPR", Color.rgb(203, 61, 37));
    	onlineOrderStatusColorMap.put("ORD", Color.rgb(78, 146, 54));
    	onlineOrderStatusColorMap.put("PFD", Color.rgb(214, 78, 28));
    	
    	int orderStatusBtnId = R.id.txtViewDeliveryInProgress;
    	Button txtViewDeliveryInProgress = (Button) findViewById(R.id.txtViewDeliveryInProgress);
    	// The delivery-in-progress button is shown only for delivery type H, matched without
    	// regard to case.
    	if("H".equalsIgnoreCase(orderData.getDeliveryType())) {
    		txtViewDeliveryInProgress.setVisibility(View.VISIBLE);
    	}
    	// External orders cannot be set to placed or in progress, so those two buttons are
    	// removed.
    	if(orderData.isExternalOrder() ) {
    		Button txtViewOrderPlaced = (Button) findViewById(R.id.txtViewOrderPlaced);
    		txtViewOrderPlaced.setVisibility(View.GONE);
    		Button txtViewOrderInProgress = (Button) findViewById(R.id.txtViewOrderInProgress);
    		txtViewOrderInProgress.setVisibility(View.GONE);
    	}
    	// Each test asks whether the listed code ends with the received status, taking the first
    	// match; an empty status therefore picks OP, and a code matching none, such as OCL or NP,
    	// falls to the cancel button.
    	if("OP".endsWith(orderStatus)) {
    		orderStatusBtnId = R.id.txtViewOrderPlaced;
    	}else if("OCF".endsWith(orderStatus)) {
    		orderStatusBtnId = R.id.txtViewOrderConfirmed;
    	}else if("OPR".endsWith(orderStatus)) {
    		orderStatusBtnId = R.id.txtViewOrderInProgress;
    	}else if("ORD".endsWith(orderStatus)) {
    		orderStatusBtnId = R.id.txtViewOrderReady;
    	}else if("OD".endsWith(orderStatus)) {
    		orderStatusBtnId = R.id.txtViewOrderDelivered;
    	}else if("PFD".endsWith(orderStatus)) {
    		orderStatusBtnId = R.id.txtViewDeliveryInProgress;
    	}else {
    		orderStatusBtnId = R.id.txtViewOrderCancel;
    	}
    	
    	if(onlineOrderStatusColorMap.get(orderStatus) != null) {
    		Button statusButton = (Button) findViewById(orderStatusBtnId);
    		int color = onlineOrderStatusColorMap.get(orderStatus);
    		statusButton.setTextColor(color);
    	}
        
        
        TextView txtViewOrdId = (TextView) findViewById(R.id.txtViewOrderId);
        // Header shows the order's own display id, not the orderDisplayId extra used in the audit
        // text.
        txtViewOrdId.setText("Change Status (Order ID: "+orderData.getDisplayOrderIdToShow()+")");

        View btnQuitPopup = findViewById(R.id.btnQuitPopup);
        btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderUpdateDialog.this.finish();
			}
        });
    }
    
    /**
     * Button handlers bound by name from the layout's onClick attributes, so renaming one breaks
     * the binding.
     */
    public void orderPlacedOnClick(View view) {
    	updateOnlineOrderStatus("OP");
    }

    public void orderConfirmedOnClick(View view) {
    	updateOnlineOrderStatus("OCF");
    }

    public void orderInProgressOnClick(View view) {
    	updateOnlineOrderStatus("OPR");
    }

    public void orderReadyOnClick(View view) {
    	updateOnlineOrderStatus("ORD");
    }
    
    public void DeliveryInProgressOnClick(View view) {
    	updateOnlineOrderStatus("PFD");
    }

    public void orderDeliveredOnClick(View view) {
    	OrderService orderService = new OrderService(this);
    	OrderData orderData = orderService.getOrderData4AppOrderId(appOrderId);
    	// Delivery is saved at once when any of these holds: this is the notification app, payment
    	// status is D, the bill is zero or less, or the order is external; otherwise payment is
    	// checked first.
    	if(AndroidAppUtil.isNotificationApp() || "D".equalsIgnoreCase(orderData.getPaymentStatus()) || 
    			orderData.getTotalBill() <= 0 || orderData.isExternalOrder()) {
    		updateOnlineOrderStatus("OD");
    	} else {
    		// Orders with no object id collapse an open cancel panel before deciding, then close
    		// the dialog on both outcomes.
    		if(orderData.getOrderObjId() <= 0) {
    			ExpandableLayout layoutOrdCancel = (ExpandableLayout) findViewById(R.id.layoutOrdCancel);
    			if(layoutOrdCancel.isExpanded()) {
    				layoutOrdCancel.collapse();
    			}
	    		if(new OrderService(getApplicationContext()).isPaymentDone4Order(orderData)) {
	    			updateOnlineOrderStatus("OD");
	    		} else {
	    			// Unpaid orders are made the current order and sent to the close-order screen
	    			// to take payment instead of being marked delivered.
	    			new AppService(getApplicationContext()).changeCurrentOIPId(orderData.getAppOrderId(), orderData);
		    		NavigationUtil.navigateToCloseOrderActivity(this);
	    		}
	    		finish();
    		} else {
	    		// Orders with an object id finish here only on the unpaid path, because
	    		// updateOnlineOrderStatus already finishes after saving.
	    		if(new OrderService(getApplicationContext()).isPaymentDone4Order(orderData)) {
	    			updateOnlineOrderStatus("OD");
	    		} else {
	    			new AppService(getApplicationContext()).changeCurrentOIPId(orderData.getAppOrderId(), orderData);
		    		NavigationUtil.navigateToCloseOrderActivity(this);
	    			finish();
	    		}
    		}
    	}
    }

    /**
     * Resets four status buttons to black and paints the tapped cancel button blue, then expands
     * the comment panel; no status is saved until the comment is submitted.
     */
    public void orderCancelOnClick(View view) {

    	View textViewPlaced = findViewById(R.id.txtViewOrderPlaced);
    	((Button) textViewPlaced).setTextColor(Color.BLACK);
    	View orderInProgress = findViewById(R.id.txtViewOrderInProgress);
    	((Button) orderInProgress).setTextColor(Color.BLACK);
    	View orderReady = findViewById(R.id.txtViewOrderReady);
    	((Button) orderReady).setTextColor(Color.BLACK);
    	View txtViewOrderDelivered = findViewById(R.id.txtViewOrderDelivered);
    	((Button) txtViewOrderDelivered).setTextColor(Color.BLACK);
    	((Button) view).setTextColor(Color.BLUE);
    	
    	ExpandableLayout layoutOrdCancel = (ExpandableLayout) findViewById(R.id.layoutOrdCancel);
    	layoutOrdCancel.expand(true);
    }
    
    public void onClickOfSubmitCancelOrderWithComments(View view) {
    	EditText commentsET = (EditText) findViewById(R.id.etOrdCancelComments);
    	String comments = commentsET.getText().toString();
    	
        // A blank comment stops the cancel with an alert, so no order is cancelled without a
        // reason.
        if(AppUtil.isBlankCheckNullStr(comments)) {
            POSAlertDialog p = new POSAlertDialog();
            p.showOkDialog(this, getString(R.string.lblValMsgOrdCancelComments));
            return;
        }
        
        OrderService orderService = new OrderService(this);
        OrderData orderData = orderService.getOrderData4AppOrderId(appOrderId);
        
        DatabaseManager dbMgr = DatabaseManager.getInstance(this);
		// Orders containing gift card lines go through CancelOrderTask, whose background call
		// decides whether the cancel may proceed; others are saved as OCL at once.
		if(dbMgr.getOrderDetailDBHandler().getOrderDetailList4GiftCard(appOrderId).size() > 0) {
			CancelOrderTask cancelOrderTask = new CancelOrderTask(this, orderData);
			// Overrides the stored comment the constructor copied from the order with the one just
			// typed.
			cancelOrderTask.cancelComments = comments;
			cancelOrderTask.execute();
		} else {
	        updateOrderStatus(orderData, "OCL", comments);
		}
    }
    
    /**
     * Background cancel of an order with gift card lines; updateOrderStatus runs afterwards only
     * when cancelOrder returns true.
     */
    public class CancelOrderTask extends LocServiceCommonTask {
    	
    	OrderData orderData;
    	String cancelComments;
    	boolean result;
		boolean isNetworkError;

		public CancelOrderTask(Activity actContext, OrderData orderData) {
			super(actContext, true);
			this.orderData = orderData;
			// Default comment for callers that do not set one, such as updateOnlineOrderStatus.
			this.cancelComments = orderData.getOrderCancelComments();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				LocalOrderService orderService = new LocalOrderService(actContext);
				// result stays false if this throws, so onPostExecute shows the alert instead of
				// saving.
				result = orderService.cancelOrder(orderData.getAppOrderId(), cancelComments);
			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
				AppLoggingUtility.logError(appContext, ae, CLASS_ID+"CancelOrderTask");
				// Kept so the alert can show the failure as a network error.
				isNetworkError = ae.isNetworkError();
				
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, CLASS_ID+"CancelOrderTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result2) {
			try {
				super.onPostExecute(result2);
				if(result) {
					updateOrderStatus(orderData, "OCL", cancelComments);
				}else {
		            POSAlertDialog p = new POSAlertDialog();
		            String msg = errorMsg;
		            // With no exception message, a false result is explained as a used gift card.
		            if(AppUtil.isBlank(msg)) {
		            	msg = "Order can not be cancelled. Because your purchased Gift Card with this order is used. You can cancel order item individually.";
		            }
		            p.showOkDialog(actContext, msg, isNetworkError);
				}
			} catch (Throwable t) {
				AppLoggingUtility.logError(appContext, t, CLASS_ID+"CancelOrderTask");
			}
		}
    }
    
    public void cancelOnClick(View view) {
        finish();
    }
    
    private void updateOnlineOrderStatus(String orderStatus) {
    	OrderService orderService = new OrderService(this);
    	OrderData orderData = orderService.getOrderData4AppOrderId(appOrderId);
    	// An OCL request for an order with app order id 0 or more and gift card lines is routed to
    	// CancelOrderTask with the order's stored comment.
    	if("OCL".equalsIgnoreCase(orderStatus) && orderData.getAppOrderId() >= 0) {
    		DatabaseManager dbMgr = DatabaseManager.getInstance(this);
    		if(dbMgr.getOrderDetailDBHandler().getOrderDetailList4GiftCard(appOrderId).size() > 0) {
    			CancelOrderTask cancelOrderTask = new CancelOrderTask(this, orderData);
    			cancelOrderTask.execute();
    			return;
    		}
    	}
    	// Non-cancel codes are saved with an empty comment.
    	updateOrderStatus(orderData, orderStatus, "");
    }
    
    /**
     * Orders with an object id, or external ones, are updated by app order id and display id; the
     * rest by the orderId extra.
     */
    private void updateOrderStatus(OrderData orderData, String orderStatus, String cancelComments) {
    	if(orderData.getOrderObjId() > 0 || orderData.isExternalOrder()) {
    		new OrderService(this).updateOrderStatus(appOrderId, orderData.getDisplayOrderId(), orderStatus, cancelComments);
    	} else {
    		new OrderService(this).updateOnlineOrderStatus(orderId, orderStatus, cancelComments, orderData.isExternalOrder());
    	}
    	
        AndroidToastUtil.showToast(this, "Order status has been updated successfully!!!");
        DeviceAuditService deviceAuditService = new DeviceAuditService(this);
		// For example, display id 12 and code ORD give "Order 12 status changed to Order Ready".
		String desc = "Order "+orderDisplayId + " status changed to "+orderStatusDesMap.get(orderStatus);
		deviceAuditService.createDeviceAuditEntry(desc, "O", orderId, "J");
		// Returns the launching intent with RESULT_OK so the caller knows a status was saved.
		setResult(RESULT_OK, getIntent());
        finish();
    }
}
