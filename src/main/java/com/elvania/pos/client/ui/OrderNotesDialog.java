/*
 * Shows a dialog with the notes attached to one order and lets the user add, edit and delete them.
 * When the activity is created, the code wires the close and add buttons and then runs
 * GetOrderNoteListTask, whose result builds OrderNoteListAdapter through setAdapter. Add, update
 * and delete each run a LocServiceCommonTask against LocalOrderService, and on success they patch
 * the adapter's list in place instead of reloading it. Tapping a note not marked "CS" opens a
 * popup menu whose pick stores currentSelectedPos and selectedCommentData, which the edit callback
 * onUserInputEntered and the delete callback onDialogButtonClicked later read. Each task's
 * onPostExecute touches the UI only while the host activity exists and is not finishing.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderCommentData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderNotesDialog extends DialogFragment implements CommonInputDialog.onUserInputListener, RestoCustomListener {
    int appOrderId, serverOrderId;
    RecyclerView rvOrderNotes;
    OrderNoteListAdapter adapter;
    /**
     * currentDialogAction tells onDialogButtonClicked which confirmation an answer belongs to, and
     * only the delete menu item sets it; currentSelectedPos is the adapter position captured at
     * the menu pick.
     */
    int currentDialogAction = 0, currentSelectedPos;
    /**
     * Captured at the same popup pick as currentSelectedPos, and later read for its appCommentId
     * by both the edit and the delete paths, so it must be set before either confirmation dialog
     * is shown.
     */
    OrderCommentData selectedCommentData;

    /**
     * Passes both ids through the fragment arguments so that onCreate can read them back, also
     * when the system recreates the fragment; the target fragment is registered with
     * REQUEST_CODE_OrderNotes.
     */
    public static void showDialog(FragmentActivity activity, Fragment targetFragment, int appOrderId, int serverOrderId) {
        OrderNotesDialog dialog = new OrderNotesDialog();
        Bundle args = new Bundle();
        args.putInt("appOrderId", appOrderId);
        args.putInt("serverOrderId", serverOrderId);
        dialog.setArguments(args);
        dialog.setTargetFragment(targetFragment, AndroidAppConstants.REQUEST_CODE_OrderNotes);
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the dialog to be built through showDialog, since getArguments() is read without
        // a null check.
        appOrderId = getArguments().getInt("appOrderId");
        serverOrderId = getArguments().getInt("serverOrderId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_order_notes, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By onActivityCreated the view from onCreateView exists, so getView() lookups here are
        // valid.
        TextView headerTitle = (TextView) getView().findViewById(R.id.txtViewHeaderTitle);
        headerTitle.setText(getString(R.string.lblOrderNotes));
        getView().findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getView().findViewById(R.id.btnAddNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText etNote = (EditText) getView().findViewById(R.id.etOrderNote);
                String orderNoteStr = etNote.getText().toString();
                // A blank note only shows an error on the field and nothing is saved.
                if (AppUtil.isBlank(orderNoteStr)) {
                    etNote.setError("Enter the order note");
                } else {
                    // The field is cleared at once, before the save runs; the text survives in
                    // orderNoteStr, but it is not put back if the add fails.
                    etNote.setText("");
                    OrderCommentData ordCommentData = new OrderCommentData();
                    ordCommentData.setComments(orderNoteStr);
                    ordCommentData.setAppOrderId(appOrderId);
                    ordCommentData.setOrderId(serverOrderId);
                    // The author id and user type come from the cached app config of the current
                    // login.
                    ordCommentData.setObjectId(RestoAppCache.getAppConfig(getActivity()).getCurrentLoginPersonId());
                    ordCommentData.setObjectType(RestoAppCache.getAppConfig(getActivity()).getUserType());
                    // Any source other than "CS" is drawn left-aligned with the first background
                    // and opens the edit/delete menu when tapped, so notes added here stay
                    // editable.
                    ordCommentData.setCommentsFrom("OM");
                    // Creation time is stored as milliseconds since the epoch.
                    ordCommentData.setCreatedTime(new Date().getTime());
                    new AddOrderNoteTask(getActivity(), ordCommentData).executeParallelly();
                }
            }
        });

        rvOrderNotes = (RecyclerView) getView().findViewById(R.id.rvOrderNotes);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvOrderNotes.setLayoutManager(layoutManager);

        // Touching the list hides the keyboard; returning false lets the RecyclerView still handle
        // the touch for scrolling and clicks.
        rvOrderNotes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
                return false;
            }
        });

        // The load starts only after the RecyclerView has its layout manager; its onPreExecute
        // shows the progress bar.
        GetOrderNoteListTask orderNoteListTask = new GetOrderNoteListTask(getActivity());
        orderNoteListTask.executeParallelly();
    }

    /**
     * Hides the progress bar, shows either the "no notes" label or the list, and wraps the very
     * list instance it is given, so later add, update and delete calls change that same list.
     */
    private void setAdapter(ArrayList<OrderCommentData> listOrderNotes) {
        getView().findViewById(R.id.pbOrderList).setVisibility(View.GONE);
        if (listOrderNotes.size() <= 0) {
            getView().findViewById(R.id.tvLblNoOrdNotes).setVisibility(View.VISIBLE);
            rvOrderNotes.setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.tvLblNoOrdNotes).setVisibility(View.GONE);
            rvOrderNotes.setVisibility(View.VISIBLE);
        }

        adapter = new OrderNoteListAdapter(listOrderNotes);
        rvOrderNotes.setAdapter(adapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window gets any content, which is why the title is
        // removed here in onCreateDialog and not later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A touch outside does not close the dialog, so the close button is the way out by touch.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * currentItemIdPos is the adapter position handed to CommonInputDialog at the Edit pick, and
     * selectedCommentData was captured at that same pick. The row shows the new text at once,
     * before the save finishes, is set again when the save succeeds and restored when it fails.
     */
    @Override
    public void onUserInputEntered(String orderNote, int featureCode, int currentItemIdPos) {
        // The old text has to be read before updateNote runs, because updateNote overwrites the
        // same object; for example, if row 2 reads "no onions" and is edited to "no garlic",
        // previousNote keeps "no onions" so that a failed save can put it back.
        String previousNote = adapter.getList().get(currentItemIdPos).getComments();
        adapter.updateNote(currentItemIdPos, orderNote);
        // The record is found by the appCommentId of the note stored at the menu pick, while the
        // row is found by its position.
        UpdateOrderNoteTask updateOrderNoteTask = new UpdateOrderNoteTask(getActivity(), selectedCommentData.getAppCommentId(), orderNote, currentItemIdPos);
        updateOrderNoteTask.previousOrderNote = previousNote;
        updateOrderNoteTask.executeParallelly();
    }

    /**
     * Nothing needs undoing on cancel, because the row is only changed once input is entered.
     */
    @Override
    public void onUserInputCancelled(int serverConfigId) {

    }

    /**
     * This and the next callbacks through onPaymentTokenCreated are required by the implemented
     * interfaces and do nothing in this dialog.
     */
    @Override
    public void onApplyAdhocDiscount(float b, String comments) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onItemSelected(int i, int i1, int i2) {

    }

    @Override
    public void onDateTimeSelected(long timeInMillis) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String cardInfo) {

    }

    @Override
    public void onDialogButtonClicked(boolean isPositive) {
        // Only the delete confirmation is acted on, and only on a positive answer;
        // currentDialogAction is not reset afterwards.
        switch (currentDialogAction) {
            case AndroidAppConstants.DIALOG_ACTION_DeleteRecord: //Delete order note
                if (isPositive) {
                    DeleteOrderNoteTask deleteOrderNoteTask = new DeleteOrderNoteTask(getActivity(), selectedCommentData.getAppCommentId(), currentSelectedPos);
                    deleteOrderNoteTask.executeParallelly();
                }
                break;
            default:
        }
    }

    /**
     * Renders the notes as chat-like rows, with a date header wherever the day changes, and offers
     * the add, update and delete helpers the tasks call after a successful save.
     */
    public class OrderNoteListAdapter extends RecyclerView.Adapter<OrderNoteListAdapter.OrderNoteViewHolder> {

        private ArrayList<OrderCommentData> listOrderNotes;
        SimpleDateFormat dateFormat;

        public ArrayList<OrderCommentData> getList() {
            return listOrderNotes;
        }

        public OrderNoteListAdapter(ArrayList<OrderCommentData> listOrderNotes) {
            this.listOrderNotes = listOrderNotes;
            // Formatted to day precision so that two notes from the same calendar day produce
            // equal strings in the date-header check.
            dateFormat = DateUtil.getSimpleDateFormat(getActivity(), "dd MMM yyyy");
        }

        /**
         * When the list was empty, the "no notes" label is showing and the list is hidden, so both
         * are swapped before inserting; the note is appended, e.g. with 3 notes it lands at index
         * 3.
         */
        public void addNote(OrderCommentData ocData) {
            if (listOrderNotes.size() <= 0) {
                getView().findViewById(R.id.tvLblNoOrdNotes).setVisibility(View.GONE);
                rvOrderNotes.setVisibility(View.VISIBLE);
            }
            this.listOrderNotes.add(ocData);
            notifyItemInserted(this.listOrderNotes.size() - 1);
        }

        /**
         * Changes the stored object in place and rebinds just that row.
         */
        public void updateNote(int pos, String updatedOrdNote) {
            OrderCommentData ordCommentData = this.listOrderNotes.get(pos);
            ordCommentData.setComments(updatedOrdNote);
            notifyItemChanged(pos);
        }

        /**
         * After a removal, the row that slides into pos is rebound as well, because its date
         * header depends on the row before it; with rows 0 to 3, deleting row 1 makes the old row
         * 2 compare its day with row 0.
         */
        public void deleteNote(int pos) {
            this.listOrderNotes.remove(pos);
            notifyItemRemoved(pos);
            if (pos < this.listOrderNotes.size()) {
                notifyItemChanged(pos);
            }
        }

        @Override
        public OrderNoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_order_note, parent, false);
            return new OrderNoteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OrderNoteViewHolder holder, int position) {
            // Reads the holder's current adapter position, not the position parameter.
            OrderCommentData ordCommentData = this.listOrderNotes.get(holder.getAdapterPosition());
            holder.tvOrderNotes.setText(ordCommentData.getComments());
            // Notes from "CS" are drawn right-aligned with the second background, and all others
            // left-aligned with the first.
            if ("CS".equalsIgnoreCase(ordCommentData.getCommentsFrom())) {
                holder.tvOrderNotes.setBackgroundResource(R.drawable.order_note_item_bg2);
                holder.layoutNote.setGravity(Gravity.RIGHT);
            } else {
                holder.tvOrderNotes.setBackgroundResource(R.drawable.order_note_item_bg1);
                holder.layoutNote.setGravity(Gravity.LEFT);
            }

            // A header shows on row 0, and on any row whose day differs from the row above; row 0
            // compares with itself. For days 5 Mar, 5 Mar, 6 Mar, headers appear on rows 0 and 2
            // only.
            String prevOrdNoteCreateDate = holder.getAdapterPosition() > 0 ? dateFormat.format(listOrderNotes.get(holder.getAdapterPosition() - 1).getCreateDate()) : dateFormat.format(listOrderNotes.get(holder.getAdapterPosition()).getCreateDate());
            String currentOrdNoteCreateDate = dateFormat.format(listOrderNotes.get(holder.getAdapterPosition()).getCreateDate());
            if (holder.getAdapterPosition() == 0 || !currentOrdNoteCreateDate.equalsIgnoreCase(prevOrdNoteCreateDate)) {
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(currentOrdNoteCreateDate);
            } else {
                holder.tvDate.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return listOrderNotes.size();
        }

        public class OrderNoteViewHolder extends RecyclerView.ViewHolder {
            TextView tvOrderNotes, tvDate;
            LinearLayout layoutNote;

            public OrderNoteViewHolder(View view) {
                super(view);
                tvOrderNotes = (TextView) view.findViewById(R.id.tvOrderNotes);
                layoutNote = (LinearLayout) view.findViewById(R.id.layoutNote);
                tvDate = (TextView) view.findViewById(R.id.tvDate);
                // The position is looked up at click time, so the listener follows a row that has
                // moved after earlier inserts or deletes.
                tvOrderNotes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
                        OrderCommentData ordCommentData = listOrderNotes.get(getAdapterPosition());
                        // "CS" notes get no menu, so they cannot be edited or deleted from this
                        // dialog.
                        if (!"CS".equalsIgnoreCase(ordCommentData.getCommentsFrom())) {
                            PopupMenu menu = new PopupMenu(getActivity(), view);
                            menu.setGravity(Gravity.RIGHT);
                            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    // Position and note are kept in fields because the edit and
                                    // delete dialogs report back through this fragment's
                                    // callbacks, which do not carry them.
                                    currentSelectedPos = getAdapterPosition();
                                    selectedCommentData = listOrderNotes.get(getAdapterPosition());
                                    if (menuItem.getItemId() == R.id.action_menu_edit) {
                                        OrderCommentData ordData = listOrderNotes.get(getAdapterPosition());
                                        // The input dialog opens prefilled with the current text
                                        // and reports back through onUserInputEntered.
                                        new CommonInputDialog(getActivity(), OrderNotesDialog.this, false, 0,
                                                getAdapterPosition()).showDialog("Edit Order Note",
                                                ordData.getComments(), null, R.string.lblSubmit);
                                    } else {
                                        // Any menu item other than edit is handled as delete; the
                                        // flag lets onDialogButtonClicked link the confirmation to
                                        // this action.
                                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteRecord;
                                        new POSAlertDialog(OrderNotesDialog.this).showDialog(getActivity(), "",
                                                getString(R.string.lblDelete), getString(R.string.lblCancel));
                                    }
                                    return true;
                                }
                            });
                            menu.inflate(R.menu.addressmenu);
                            menu.show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Saves a new note in the background; appCommentId holds the new record id, and a value above
     * zero marks success.
     */
    public class AddOrderNoteTask extends LocServiceCommonTask {
        int appCommentId;
        OrderCommentData orderCommentData;

        public AddOrderNoteTask(Activity activity, OrderCommentData orderCommentData) {
            super(activity, true);
            this.orderCommentData = orderCommentData;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LocalOrderService locService = new LocalOrderService(appContext);
                appCommentId = locService.addOrderNote(orderCommentData);
            } catch (Throwable ex) {
                errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, "AddOrderNoteTask");
                // -1 marks failure; a returned 0 is also treated as failure, since the success
                // check is above zero.
                appCommentId = -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    super.onPostExecute(result);
                    if (appCommentId > 0) {
                        // The new id is stored on the note so that later edits and deletes of this
                        // row, which use getAppCommentId, address the saved record.
                        orderCommentData.setAppCommentId(appCommentId);
                        // If the list has not loaded yet, the adapter is still null, so the whole
                        // list is reloaded instead of appending.
                        if (adapter != null) {
                            adapter.addNote(orderCommentData);
                        } else {
                            new GetOrderNoteListTask(getActivity()).executeParallelly();
                        }
                    } else {
                        POSAlertDialog alertDialog = new POSAlertDialog();
                        // A blank exception message falls back to a fixed text; the same pattern
                        // is used by every task.
                        alertDialog.showOkDialog(getActivity(), AppUtil.isBlank(errorMsg) ?
                                "Order note could not added. Please try again." : errorMsg);
                    }
                } catch (Throwable th) {
                    AppLoggingUtility.logError(appContext, th, "AddOrderNoteTask");
                }
            }
        }
    }


    /**
     * Saves an edited note. The caller sets previousOrderNote after construction, and when it is
     * left null no rollback happens on failure.
     */
    public class UpdateOrderNoteTask extends LocServiceCommonTask {
        String updatedOrderNote;
        String previousOrderNote;
        int appCommentId, selectedAdapterPos;
        /**
         * Stays false if the service throws, so any exception leads to the failure branch.
         */
        boolean result = false;

        public UpdateOrderNoteTask(Activity activity, int appCommentId, String updatedOrderNote, int selectedAdapterPos) {
            super(activity, true);
            this.updatedOrderNote = updatedOrderNote;
            this.selectedAdapterPos = selectedAdapterPos;
            this.appCommentId = appCommentId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LocalOrderService locService = new LocalOrderService(appContext);
                result = locService.updateOrderNote(appCommentId, updatedOrderNote);
            } catch (Throwable ex) {
                errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, "UpdateOrderNoteTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    super.onPostExecute(result);
                    if (this.result) {
                        // Applies again the text the row already shows from the immediate update
                        // in onUserInputEntered.
                        adapter.updateNote(selectedAdapterPos, updatedOrderNote);
                    } else {
                        if (previousOrderNote != null) {
                            // Restores the text the row had before the edit.
                            adapter.updateNote(selectedAdapterPos, previousOrderNote);
                        }
                        POSAlertDialog alertDialog = new POSAlertDialog();
                        alertDialog.showOkDialog(getActivity(), AppUtil.isBlank(errorMsg) ?
                                "Order note could not updated. Please try again." : errorMsg);
                    }
                } catch (Throwable th) {
                    AppLoggingUtility.logError(appContext, th, "UpdateOrderNoteTask");
                }
            }
        }
    }

    /**
     * Deletes a note in the background; the row is removed only after the store reports success,
     * at the position captured at the menu pick.
     */
    public class DeleteOrderNoteTask extends LocServiceCommonTask {
        int appCommentId, selectedAdapterPos;
        /**
         * Stays false if the service throws, so the row is kept and an error is shown.
         */
        boolean result = false;

        public DeleteOrderNoteTask(Activity activity, int appCommentId, int selectedAdapterPos) {
            super(activity, true);
            this.selectedAdapterPos = selectedAdapterPos;
            this.appCommentId = appCommentId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LocalOrderService locService = new LocalOrderService(appContext);
                result = locService.deleteOrderNote(appCommentId);
            } catch (Throwable ex) {
                errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, "DeleteOrderNoteTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    super.onPostExecute(result);
                    if (this.result) {
                        adapter.deleteNote(selectedAdapterPos);
                    } else {
                        POSAlertDialog alertDialog = new POSAlertDialog();
                        alertDialog.showOkDialog(getActivity(), AppUtil.isBlank(errorMsg) ?
                                "Order note could not deleted. Please try again." : errorMsg);
                    }
                } catch (Throwable th) {
                    AppLoggingUtility.logError(appContext, th, "DeleteOrderNoteTask");
                }
            }
        }
    }

    /**
     * Loads every note of this order in the background and then rebuilds the adapter; result is
     * true only if the service call returned without throwing.
     */
    public class GetOrderNoteListTask extends LocServiceCommonTask {
        ArrayList<OrderCommentData> listOrderNotes;
        boolean result = false;

        public GetOrderNoteListTask(Activity activity) {
            super(activity, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the progress bar shows before the load
            // starts.
            getView().findViewById(R.id.pbOrderList).setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LocalOrderService locService = new LocalOrderService(appContext);
                // Notes are fetched by the app order id alone; serverOrderId plays no part in the
                // lookup.
                listOrderNotes = locService.getOrderNoteList(OrderNotesDialog.this.appOrderId);
                result = true;
            } catch (Throwable ex) {
                errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, "GetOrderNoteListTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    super.onPostExecute(result);
                    // The progress bar is hidden here as well as in setAdapter, so that the
                    // failure branch also hides it.
                    getView().findViewById(R.id.pbOrderList).setVisibility(View.GONE);
                    if (this.result) {
                        // Replaces any existing adapter with a new one built on the fresh list.
                        setAdapter(listOrderNotes);
                    } else {
                        POSAlertDialog alertDialog = new POSAlertDialog();
                        alertDialog.showOkDialog(getActivity(), AppUtil.isBlank(errorMsg) ?
                                "Order Notes could not loaded. Please try again." : errorMsg);
                    }
                } catch (Throwable th) {
                    AppLoggingUtility.logError(appContext, th, "GetOrderNoteListTask");
                }
            }
        }
    }
}
