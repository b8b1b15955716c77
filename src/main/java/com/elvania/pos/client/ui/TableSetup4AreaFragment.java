/*
 * Fragment for setting up the tables of one restaurant area. It lists the area's existing tables,
 * generates a numbered batch of new tables, and offers edit and delete on each row. Arguments
 * packed by getInstance are read in onCreate. onActivityCreated then calls renderUI, which loads
 * the list through setTableListAdapter. New tables go to AddorUpdateTableTask, which replies
 * through onTableAdded. Deleting first asks for confirmation through POSAlertDialog, whose answer
 * reaches onDialogButtonClicked. That starts DeleteTableTask, which replies through
 * onTableDeleted. The position and id of the row being deleted are held in fields between these
 * callbacks.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.asynktasks.AddorUpdateTableTask;
import com.elvania.pos.client.ui.asynktasks.DeleteTableTask;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.RestaurantTableData;

import java.util.ArrayList;
import java.util.Date;

public class TableSetup4AreaFragment extends CommonFragment implements RestoCustomListener, AddorUpdateTableTask.OnTableAddUpdateTaskCompletedListener, DeleteTableTask.TableDeleteTaskCompletedListener {
    TableSetupListAdapter tableListAdapter;
    String selectedAreaName;
    /**
     * currentSelectRestAreaId stays -1 until onCreate reads the arguments; tableId2Delete and
     * currentSelectedTablePos carry the pending delete from the row click to the dialog and task
     * callbacks.
     */
    int totalAreaCount,currentSelectRestAreaId = -1, tableId2Delete = 0, currentSelectedTablePos = -1;

    /**
     * Keys written here must match the ones read back in onCreate.
     */
    public static TableSetup4AreaFragment getInstance(int selectedAreaId, int totalAreaCount, String selectedAreaName) {
        TableSetup4AreaFragment fragment = new TableSetup4AreaFragment();
        Bundle args = new Bundle();
        args.putInt("restAreaId", selectedAreaId);
        args.putInt("totalAreaCount", totalAreaCount);
        args.putString("areaName", selectedAreaName);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing int argument reads as 0, and a missing area name falls back to an empty
        // string.
        currentSelectRestAreaId = getArguments().getInt("restAreaId");
        totalAreaCount = getArguments().getInt("totalAreaCount");
        selectedAreaName = getArguments().getString("areaName", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_table_setup, container, false);
        // Clearing the adapter makes setTableListAdapter build a fresh one and attach it to the
        // newly inflated RecyclerView whenever the view is recreated.
        tableListAdapter = null;
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        renderUI();
    }

    private void renderUI() {

        setTableListAdapter();
        TextView tvTbSetupHeader = rootView.findViewById(R.id.tvTbSetupHeader);
        // E.g. area name "Hall" gives "Table Setup for Hall"; a blank name gives just "Table
        // Setup".
        tvTbSetupHeader.setText("Table Setup"+((AppUtil.isNotBlank(selectedAreaName))? " for "+selectedAreaName:""));

        rootView.findViewById(R.id.btnGenerateTables).setOnClickListener(view -> {
            String prefix = ((EditText)rootView.findViewById(R.id.editTxtTbPrefix)).getText().toString().trim();
            int startNo = AppUtil.parseInt(((EditText)rootView.findViewById(R.id.editTxtTbStartNo)).getText().toString().trim());
            int endNo = AppUtil.parseInt(((EditText)rootView.findViewById(R.id.editTxtTbEndNo)).getText().toString().trim());
            int capacity = AppUtil.parseInt(((EditText)rootView.findViewById(R.id.etTabCapacity)).getText().toString().trim());
            // Checks run in order and stop at the first failure: an area must exist, the prefix
            // must be set, both numbers must be non-zero, and the end must not be below the start
            // (start 5, end 3 is rejected).
            if(totalAreaCount == 0){
                new POSAlertDialog().showOkDialog(getActivity(), "Please setup the restaurant area first.");
            } else if(AppUtil.isBlankCheckNullStr(prefix)){
                new POSAlertDialog().showOkDialog(getActivity(),"Please enter the Prefix.");
            } else if(startNo == 0 || endNo == 0){
                new POSAlertDialog().showOkDialog(getActivity(),"Please enter Start No and End No.");
            } else if(endNo < startNo){
                new POSAlertDialog().showOkDialog(getActivity(),"Please enter End No greater than Start No.");
            } else {
                AndroidAppUtil.hideKeyboard(getActivity());
                rootView.findViewById(R.id.layoutTabList).setVisibility(View.VISIBLE);
                ArrayList<RestaurantTableData> tables = new ArrayList<>();
                // One record per number, inclusive: prefix "T" with 1 to 3 yields T1, T2 and T3.
                // Each gets the same capacity, the current time, the selected restaurant and this
                // area.
                while(startNo <= endNo){
                    RestaurantTableData data = new RestaurantTableData();
                    data.setTableNo(prefix+startNo);
                    data.setCreatedTime(new Date().getTime());
                    data.setCapacity(capacity);
                    data.setRestaurantId(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
                    data.setRestAreaId(currentSelectRestAreaId);
                    tables.add(data);
                    startNo++;
                }
                // The saved tables come back through onTableAdded, which adds them to the list.
                new AddorUpdateTableTask(getActivity(), TableSetup4AreaFragment.this,tables,false).execute();
            }
        });
    }

    private void setTableListAdapter() {
        // The first call creates the layout manager and adapter; later calls reload the same
        // adapter in place.
        if(tableListAdapter == null){
            RecyclerView rvTableSetup = rootView.findViewById(R.id.rvTableSetup);
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity());
            rvTableSetup.setLayoutManager(horizontalLayoutManagaer);
            RestaurantTableService restaurantTableService = new RestaurantTableService(getActivity());
            ArrayList<RestaurantTableData> tables = restaurantTableService.getAllRestTableList(currentSelectRestAreaId);
            tableListAdapter = new TableSetupListAdapter(tables);
            // Stable ids must be turned on before setAdapter, because RecyclerView refuses the
            // change once the adapter has observers.
            tableListAdapter.setHasStableIds(true);
            rvTableSetup.setAdapter(tableListAdapter);
            // The list section is hidden when the area has no tables, and shown otherwise.
            rootView.findViewById(R.id.layoutTabList).setVisibility((tables.size() == 0)? View.GONE:View.VISIBLE);
        } else {
            RestaurantTableService restaurantTableService = new RestaurantTableService(getActivity());
            ArrayList<RestaurantTableData> tables = restaurantTableService.getAllRestTableList(currentSelectRestAreaId);
            tableListAdapter.loadNewList(tables);
            rootView.findViewById(R.id.layoutTabList).setVisibility((tables.size() == 0)? View.GONE:View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(int position, int type, int value) {

    }

    @Override
    public void onDialogButtonClicked(boolean isYesClicked) {
        // The delete runs only on Yes while a delete is pending. The action is then reset after
        // any answer, so a later dialog's reply is not taken as a delete.
        if (isYesClicked && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteTable) {
            new DeleteTableTask(getActivity(),String.valueOf(tableId2Delete),currentSelectedTablePos, TableSetup4AreaFragment.this).execute();
        }
        currentDialogAction = 0;
    }

    /**
     * Holds the list passed in by reference, so every mutation below changes that same list and
     * then notifies the RecyclerView.
     */
    public class TableSetupListAdapter extends RecyclerView.Adapter<TableSetupListAdapter.TableSetupViewHolder> {

        private ArrayList<RestaurantTableData> listTables;

        //class constructor
        public TableSetupListAdapter(ArrayList<RestaurantTableData> list) {
            listTables = list;
        }

        public ArrayList<RestaurantTableData> getList(){
            return listTables;
        }

        public void addNewTables(ArrayList<RestaurantTableData> newList){
            // New tables go in at the front, which is why onTableAdded scrolls to position 0
            // afterwards.
            listTables.addAll(0, newList);
            notifyDataSetChanged();
        }

        public void updateItem(RestaurantTableData table){
            // Matches by restaurantTableId and replaces only the first match; if no row matches,
            // nothing changes.
            for(int i = 0; i < listTables.size(); i++){
                if(listTables.get(i).getRestaurantTableId() == table.getRestaurantTableId()){
                    listTables.set(i, table);
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        public void deleteTable(int selectedTablePos){
            listTables.remove(selectedTablePos);
            notifyItemRemoved(selectedTablePos);
        }

        public void loadNewList(ArrayList<RestaurantTableData> list){
            listTables.clear();
            listTables.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public TableSetupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_tablesetup, parent, false);
            return new TableSetupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TableSetupViewHolder holder, int position) {
            // Reads the holder's current adapter position rather than the position argument.
            RestaurantTableData table = listTables.get(holder.getAdapterPosition());
            holder.tvTableNo.setText(table.getTableNo());
            holder.tvTbCapacity.setText(table.getCapacity()+"");
        }

        @Override
        public long getItemId(int position) {
            // Uses appTableId as the stable id, so each row keeps its identity across full
            // reloads.
            return listTables.get(position).getAppTableId();
        }

        @Override
        public int getItemCount() {
            return listTables.size();
        }

        public class TableSetupViewHolder extends RecyclerView.ViewHolder {

            TextView tvTableNo, tvTbCapacity;
            ImageView ivDeleteArea, ivEditArea;

            public TableSetupViewHolder(View itemView) {
                super(itemView);
                tvTableNo = itemView.findViewById(R.id.tvTableNo);
                tvTbCapacity = itemView.findViewById(R.id.tvTbCapacity);
                ivDeleteArea = itemView.findViewById(R.id.ivDeleteArea);
                ivEditArea = itemView.findViewById(R.id.ivEditArea);

                // Listeners are set once per holder and read the position at click time.
                // NO_POSITION, seen while a row is being removed or laid out, is ignored.
                ivDeleteArea.setOnClickListener(view -> {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Saved for onDialogButtonClicked and onTableDeleted, which act on this row
                    // after the user confirms.
                    currentSelectedTablePos = getAdapterPosition();
                    RestaurantTableData table = listTables.get(currentSelectedTablePos);
                    tableId2Delete = table.getRestaurantTableId();
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteTable;
                    new POSAlertDialog(TableSetup4AreaFragment.this).showDialog(getActivity(), "Do you want to delete table "+table.getTableNo()+"?", getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
                });

                ivEditArea.setOnClickListener(view -> {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // The edit dialog receives this fragment and the row's current table data.
                    new UpdateTableDialog(TableSetup4AreaFragment.this, listTables.get(getAdapterPosition())).showDialog();
                });
            }
        }
    }

    @Override
    public void onTableAdded(ArrayList<RestaurantTableData> tables, String errorMsg, boolean isUpdated) {
        // A blank error means success. An update replaces the single returned row, while a new
        // batch clears the inputs, is prepended and is confirmed with a toast.
        if(AppUtil.isBlankCheckNullStr(errorMsg)) {
            if(isUpdated){
                tableListAdapter.updateItem(tables.get(0));
            }else{
                ((EditText) rootView.findViewById(R.id.editTxtTbPrefix)).setText("");
                ((EditText) rootView.findViewById(R.id.editTxtTbStartNo)).setText("");
                ((EditText) rootView.findViewById(R.id.editTxtTbEndNo)).setText("");
                EditText etTabCapacity = (EditText) rootView.findViewById(R.id.etTabCapacity);
                etTabCapacity.setText("");
                etTabCapacity.clearFocus();
                tableListAdapter.addNewTables(tables);
                ((RecyclerView) rootView.findViewById(R.id.rvTableSetup)).scrollToPosition(0);
                AndroidToastUtil.showToast(getActivity(), "Table setup saved successfully");
            }
        }else{
            new POSAlertDialog().showOkDialog(getActivity(),errorMsg);
        }
    }

    @Override
    public void onTableDeleted(int currentUpdatedRestId, String errorMsg, String customMsg) {
        // A non-blank customMsg is shown and leaves the list untouched; otherwise the row at the
        // position saved on click is removed.
        if(AppUtil.isNotBlank(customMsg)){
            new POSAlertDialog().showOkDialog(getActivity(), customMsg);
        } else {
            AndroidToastUtil.showToast(getActivity(), "Table deleted successfully");
            tableListAdapter.deleteTable(currentSelectedTablePos);
            if(tableListAdapter.getItemCount() == 0){
                rootView.findViewById(R.id.layoutTabList).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
