/*
 * Lists the restaurant's areas and lets the user add, rename, delete and select them, passing the
 * selected area on to a table setup screen. renderAreaList loads the areas from
 * RestaurantAreaService, selects the first one and wires up the add button. Add and rename run
 * AddorUpdateAreaTask. Delete runs DeleteRestAreaTask after a yes/no dialog, and each task reports
 * back through a listener callback that then updates the adapter. The fragment and its inner
 * adapter share areaId2Delete, currentDialogAction and currentSelectRestAreaId, and the adapter's
 * lastSelectedPos must follow whichever row has its selected flag set.
 */
package com.elvania.pos.client.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.asynktasks.AddorUpdateAreaTask;
import com.elvania.pos.client.ui.asynktasks.DeleteRestAreaTask;
import com.elvania.pos.common.service.RestaurantAreaService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.RestaurantAreaData;

import java.util.ArrayList;
import java.util.Iterator;

public class RestAreaSetupFragment extends CommonFragment implements RestoCustomListener, DeleteRestAreaTask.DeleteAreaTaskCompletedListener,
        AddorUpdateAreaTask.OnAreaAddUpdateTaskCompletedListener, CommonInputDialog.onUserInputListener{

    /**
     * Id of the area waiting for delete confirmation. A row's delete icon sets it and
     * onDialogButtonClicked reads it, so a confirmation applies to the last row whose icon was
     * tapped.
     */
    int areaId2Delete = 0;
    /**
     * Read once in onCreate. It controls row highlighting and the reselect-after-delete step,
     * while renderAreaList checks the tablet size again directly.
     */
    boolean is18InchTab;
    // 44 marks a pending delete-area confirmation
    int currentDialogAction = -1;

    RestAreaListAdapter areaListAdapter;
    TableSetup4AreaFragment tableSetup4AreaFragment;
    /**
     * Id of the area whose tables are shown. It is -1 until an area exists and 0 after
     * setSelectedArea clears the selection.
     */
    int currentSelectRestAreaId = -1;
    public static RestAreaSetupFragment getInstance(){
        return new RestAreaSetupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        is18InchTab = AndroidAppUtil.is18InchTablet(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the CommonFragment field that the later view lookups and callbacks go
        // through, so it has to be set here before onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_area_setup, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already inflated when the list and buttons are
        // wired.
        renderAreaList();
    }

    @Override
    public void onResume() {
        // The cast below assumes the host activity is CommonActivity4SetupWizard; any other host
        // would throw ClassCastException.
        super.onResume();
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(R.string.lblTableSetup);
    }


    private void renderAreaList(){
        RestaurantAreaService areaService = new RestaurantAreaService(getActivity());
        ArrayList<RestaurantAreaData> listAreas = areaService.getRestAreaList();
        String areaName = "";
        // When there is at least one area, the first is flagged selected here, which matches the
        // adapter constructor setting lastSelectedPos to 0. When there are none, the select-area
        // label is hidden and currentSelectRestAreaId stays -1.
        if(listAreas.size() > 0){
            listAreas.get(0).setSelected(true);
            currentSelectRestAreaId = listAreas.get(0).getRestaurantAreaId();
            areaName = listAreas.get(0).getAreaName();
            rootView.findViewById(R.id.tvLblSelectArea).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.tvLblSelectArea).setVisibility(View.GONE);
        }

        RecyclerView rvRestAreas = rootView.findViewById(R.id.rvRestAreas);
        rvRestAreas.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRestAreas.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        areaListAdapter = new RestAreaListAdapter(listAreas);
        // Stable ids come from getItemId, which returns the area id, so area ids must be unique
        // within the list.
        areaListAdapter.setHasStableIds(true);
        rvRestAreas.setAdapter(areaListAdapter);

        rootView.findViewById(R.id.btnAddNewArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed before the blank check, so input of only spaces is rejected
                // with the alert.
                String areaName = ((EditText)rootView.findViewById(R.id.etAreaName)).getText().toString().trim();
                if(AppUtil.isBlank(areaName)){
                    new POSAlertDialog().showOkDialog(getActivity(), "Please enter area name");
                }else{
                    RestaurantAreaData area = new RestaurantAreaData();
                    area.setAreaName(areaName);
                    area.setRestaurantId(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());
                    // false marks an insert. The result arrives in onAreaAdded, which appends the
                    // area and clears this field.
                    AddorUpdateAreaTask task = new AddorUpdateAreaTask(getActivity(),
                            RestAreaSetupFragment.this, area, false);
                    task.execute();
                }
            }
        });
        // Only large tablets load the table setup at startup. They load it for the first area, or
        // with id -1 and an empty name when the list is empty.
        if(AndroidAppUtil.is18InchTablet(getActivity())){
            loadTableSetupFragment(currentSelectRestAreaId, areaName);
        }
    }

    /**
     * Adapter over the list returned by the service. lastSelectedPos is the index of the row whose
     * selected flag is set, or -1, and it must shift whenever a row before it is removed.
     */
    public class RestAreaListAdapter extends RecyclerView.Adapter<RestAreaListAdapter.RestAreaViewHolder> {
        private ArrayList<RestaurantAreaData> listAreas;
        int lastSelectedPos = -1;

        public RestAreaListAdapter(ArrayList<RestaurantAreaData> listAreas) {
            this.listAreas = listAreas;
            if(listAreas.size() > 0){
                lastSelectedPos = 0;
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RestAreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.listview_restarea, parent, false);
            return new RestAreaViewHolder(v);
        }

        /**
         * Walks the list counting positions, removes the first area with the given id and notifies
         * only that row. The selection index is then adjusted: with lastSelectedPos 3, removing
         * position 1 moves it to 2, and removing position 3 clears it to -1.
         */
        public void deleteArea(int restAreaId){
            int pos = -1;
            Iterator iterator = listAreas.iterator();
            while (iterator.hasNext()){
                RestaurantAreaData area = (RestaurantAreaData)iterator.next();
                pos++;
                if(area.getRestaurantAreaId() == restAreaId){
                    iterator.remove();
                    notifyItemRemoved(pos);
                    break;
                }
            }
            if(lastSelectedPos == pos){
                lastSelectedPos = -1;
            }else if(lastSelectedPos > pos){
                lastSelectedPos--;
            }
        }

        /**
         * After appending, the new row is selected. This clears the old row's flag and reloads the
         * table setup for the new area.
         */
        public void addAreas(RestaurantAreaData area){
            listAreas.add(area);
            notifyItemInserted(listAreas.size() - 1);
            areaListAdapter.setSelectedArea(area, listAreas.size() - 1);
        }

        /**
         * Finds the row by area id and puts the new object in its place; an id not in the list
         * leaves the list unchanged.
         */
        public void updateItem(RestaurantAreaData area){
            int pos = -1;
            final int size = listAreas.size();
            RestaurantAreaData curAreaData = null;
            for(int i = 0; i < size; i++){
                curAreaData = listAreas.get(i);
                if(curAreaData.getRestaurantAreaId() == area.getRestaurantAreaId()){
                    pos = i;
                    break;
                }
            }
            if(pos != -1){
                listAreas.set(pos, area);
                notifyItemChanged(pos);
            }
        }

        /**
         * No bounds check is done, so position must be inside the current list.
         */
        public RestaurantAreaData getItem(int position){
            return  listAreas.get(position);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final RestAreaViewHolder holder, int position) {
            RestaurantAreaData areaData = listAreas.get(holder.getAdapterPosition());
            holder.tvRestAreaName.setText(areaData.getAreaName());

            // Selection styling is applied only on large tablets; on other devices rows keep the
            // colours and font set by the row layout.
            if (is18InchTab) {
                if (areaData.isSelected()) {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.appThemeColorLight2));

                    holder.tvRestAreaName.setTextColor(Color.WHITE);
                    Typeface typeface = ResourcesCompat.getFont(getActivity(),R.font.quicksand_bold);
                    holder.tvRestAreaName.setTypeface(typeface, Typeface.BOLD);
                } else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.appThemeLightColor));

                    holder.tvRestAreaName.setTextColor(Color.BLACK);
                    Typeface typeface = ResourcesCompat.getFont(getActivity(),R.font.quicksand_fontfamily);
                    holder.tvRestAreaName.setTypeface(typeface, Typeface.NORMAL);
                }
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return listAreas != null ? listAreas.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Needed because setHasStableIds(true) is set; the area id is used as the row id.
            return listAreas.get(position).getRestaurantAreaId();
        }


        class RestAreaViewHolder extends RecyclerView.ViewHolder {
            TextView tvRestAreaName;
            ImageView ivDeleteArea, ivEditArea;

            public RestAreaViewHolder(View root) {
                super(root);
                tvRestAreaName = (TextView) root.findViewById(R.id.tvRestAreaName);
                ivDeleteArea = root.findViewById(R.id.ivDeleteArea);
                ivEditArea = root.findViewById(R.id.ivEditArea);

                // Row tap. On large tablets, tapping the row that is already selected does
                // nothing. On other devices every tap selects again and so reopens the table
                // setup.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // NO_POSITION means the row is being removed or is not yet laid out, so
                        // the tap is ignored. The same guard protects the two icon listeners
                        // below.
                        if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        RestaurantAreaData areaData = listAreas.get(getAdapterPosition());

                        if (lastSelectedPos != getAdapterPosition() || !is18InchTab) {
                            setSelectedArea(areaData, getAdapterPosition());
                        }
                    }
                });

                ivDeleteArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        RestaurantAreaData areaData = listAreas.get(getAdapterPosition());
                        // The id and the dialog action are stored on the fragment because the
                        // answer comes back through onDialogButtonClicked, which does not receive
                        // the row.
                        areaId2Delete = areaData.getRestaurantAreaId();
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteRestArea;

                        new POSAlertDialog(RestAreaSetupFragment.this).showDialog(getActivity(),
                                "Do you want to delete " + areaData.getAreaName() +"?",
                                getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
                    }
                });

                ivEditArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        RestaurantAreaData areaData = listAreas.get(getAdapterPosition());
                        // The row position is handed to the dialog; onUserInputEntered looks up
                        // the area to rename by the position it receives.
                        CommonInputDialog inputDialog = new CommonInputDialog(getActivity(),
                                RestAreaSetupFragment.this, false, 0, getAdapterPosition());
                        inputDialog.showDialog("Change area name", areaData.getAreaName(), "", -1);
                    }
                });
            }
        }

        /**
         * Clears the old row's flag, marks the new area, records its id and index, redraws every
         * row and loads its tables. A null area means no area is left: the index goes to -1 and
         * the table setup is loaded with id 0 and an empty name.
         */
        public void setSelectedArea(RestaurantAreaData area, int selectedIndex){
            if(area != null) {
                // This guard is needed because with lastSelectedPos at -1 the get call would be
                // out of range.
                if (lastSelectedPos != -1) {
                    listAreas.get(lastSelectedPos).setSelected(false);
                }
                area.setSelected(true);
                currentSelectRestAreaId = area.getRestaurantAreaId();
                lastSelectedPos = selectedIndex;
                notifyDataSetChanged();
                loadTableSetupFragment(currentSelectRestAreaId, area.getAreaName());
            }else{
                lastSelectedPos = -1;
                currentSelectRestAreaId = 0;
                loadTableSetupFragment(0, "");
            }
        }

    }

    @Override
    public void onDialogButtonClicked(boolean okBtnClicked) {
        // Only a confirmed delete starts the task. The action is reset after either button so a
        // later dialog cannot reuse a stale delete.
        if(okBtnClicked && (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteRestArea) ) {
            DeleteRestAreaTask task = new DeleteRestAreaTask(getActivity(), String.valueOf(areaId2Delete),
                    RestAreaSetupFragment.this);
            task.execute();
        }
        currentDialogAction = 0;
    }

    @Override
    public void onRestAreaDeleted(String restAreaId, String errorMsg) {
        // A blank error message means the delete succeeded.
        if(AppUtil.isBlank(errorMsg)){
            areaListAdapter.deleteArea(AppUtil.parseInt(restAreaId));
            // On large tablets, deleting the area being shown moves the selection to the first
            // remaining row. If the list is now empty it passes null instead, so the table pane
            // does not keep showing the deleted area.
            if(is18InchTab && (currentSelectRestAreaId == AppUtil.parseInt(restAreaId))){
                RestaurantAreaData item = null;
                if(areaListAdapter.getItemCount() > 0){
                    item = areaListAdapter.getItem(0);
                }
                areaListAdapter.setSelectedArea(item, 0);
            }
            // The select-area label is shown only while at least one area remains.
            int visibility = areaListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE;
            rootView.findViewById(R.id.tvLblSelectArea).setVisibility(visibility);
            AndroidToastUtil.showToast(getActivity(), "Area deleted successfully");
        }else{
            new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
        }
    }

    @Override
    public void onAreaAdded(RestaurantAreaData area, String errorMsg, boolean isUpdate) {
        // Insert and update share this callback and are told apart by isUpdate.
        if(AppUtil.isBlank(errorMsg)){
            if(isUpdate){
                areaListAdapter.updateItem(area);
                AndroidToastUtil.showToast(getActivity(), "Area updated successfully");
            }else{
                areaListAdapter.addAreas(area);
                AndroidToastUtil.showToast(getActivity(), "Area added successfully");
                EditText editText = (EditText)rootView.findViewById(R.id.etAreaName);
                editText.setText("");
                editText.clearFocus();
            }
            // Shown in both cases because the list holds at least one area at this point.
            rootView.findViewById(R.id.tvLblSelectArea).setVisibility(View.VISIBLE);
        }else{
            new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
        }
    }

    @Override
    public void onUserInputCancelled(int requestCode) {

    }

    @Override
    public void onUserInputEntered(String inputText, int requestCode, int position) {
        // Works on the object returned by cloneObj. The adapter's entry is replaced with the
        // task's result through updateItem once onAreaAdded reports success.
        RestaurantAreaData area = areaListAdapter.getItem(position).cloneObj(getActivity());
        area.setAreaName(inputText);
        AddorUpdateAreaTask task = new AddorUpdateAreaTask(getActivity(),
                RestAreaSetupFragment.this, area, true);
        task.execute();
    }

    @Override
    public void onItemSelected(int selectedAction, int id, int position) {

    }

    /**
     * When this layout contains the table container, the table setup becomes a child fragment.
     * Otherwise it goes to the wizard activity's container. The current area count is passed along
     * with the id and name.
     */
    private void loadTableSetupFragment(int restAreaId, String areaName){
        if(rootView.findViewById(R.id.fragmentContainer4TableList) != null) {
            // The first load adds the child and later loads replace it, so each new selection
            // swaps out the earlier table fragment.
            if(tableSetup4AreaFragment == null){
                tableSetup4AreaFragment = TableSetup4AreaFragment.getInstance(restAreaId, areaListAdapter.getItemCount(), areaName);
                getChildFragmentManager().beginTransaction().add(R.id.fragmentContainer4TableList, tableSetup4AreaFragment).commit();
            }else{
                tableSetup4AreaFragment = TableSetup4AreaFragment.getInstance(restAreaId, areaListAdapter.getItemCount(), areaName);
                getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer4TableList, tableSetup4AreaFragment).commit();
            }
        }else{
            tableSetup4AreaFragment = TableSetup4AreaFragment.getInstance(restAreaId, areaListAdapter.getItemCount(), areaName);
            ((CommonActivity4SetupWizard) getActivity()).loadFragment(tableSetup4AreaFragment, R.id.layoutWizardFragContainer);
        }
    }
}
