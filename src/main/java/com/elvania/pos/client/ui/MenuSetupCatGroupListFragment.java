/*
 * Shows the stored category groups in a draggable list and lets the user add, rename, delete and
 * reorder them. A typed name becomes a new group with a sequence one past the stored maximum.
 * Tapping a row opens an edit dialog whose result comes back through onActivityResult, and a
 * delete first asks for confirmation through the shared dialog callback. Every save or delete runs
 * in SaveCategoryGroupTask, whose onPostExecute applies the change to the adapter's in-memory list
 * and sends local broadcasts. Dragging a row reorders that same list and, when the drag ends,
 * hands the new order to the sequence update service.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.ui.recyclerviewhelper.ItemTouchHelperAdapter;
import com.elvania.pos.client.ui.recyclerviewhelper.ItemTouchHelperViewHolder;
import com.elvania.pos.client.ui.recyclerviewhelper.SimpleItemTouchHelperCallback;
import com.elvania.pos.common.service.CategoryGroupService;
import com.elvania.pos.common.service.MenuSequenceUpdateService;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.util.AndroidAppConstants;

import java.util.ArrayList;

public class MenuSetupCatGroupListFragment extends CommonFragment {
    private static final String CLASS_ID = "MenuSetupCatGroupListFragment" + ": ";
    CategoryGroupAdapter adapter;
    /**
     * Holds the group picked for deletion between the edit dialog's result and the confirmation
     * click; onDialogButtonClicked reads it only when currentDialogAction marks a group delete.
     */
    CategoryGroupData catGrouDataToDelete;
    /**
     * Row background colors loaded in onActivityCreated; rows pick one by position modulo 4, so
     * the array needs at least four entries.
     */
    int[] cellBgLightColors;
    /**
     * Set in onCreateView and read by renderCategoryGroups to choose a two-column grid instead of
     * a single column.
     */
    boolean is18InchTab;

    public static MenuSetupCatGroupListFragment getInstance() {
        return new MenuSetupCatGroupListFragment();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
        super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle4TabPhoneFromFragment(getString(R.string.lblCategoryGroupSetup));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menusetup_catgroups, container, false);

        is18InchTab = AndroidAppUtil.is18InchTablet(getActivity());

        return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Loaded before rendering because binding rows reads this array.
		cellBgLightColors = getResources().getIntArray(R.array.menuCatBgLightColorsArray);	
		renderCategoryGroups();
		
		rootView.findViewById(R.id.btnAddNewCatGroup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    EditText etGroupName = (EditText)rootView.findViewById(R.id.etGroupName);
				String groupName = etGroupName.getText().toString();

				// A blank name stops here with an alert; nothing is saved and the field keeps its
				// text.
				if(AppUtil.isBlank(groupName)){
					new POSAlertDialog().showOkDialog(getActivity(), "Please enter Group name.");
					return;
				}

				AndroidAppUtil.hideEditTextKeyboard(getActivity(), etGroupName);

				CategoryGroupData catGroupData = new CategoryGroupData();
				catGroupData.setGroupName(groupName);

				CategoryGroupService catGroupService = new CategoryGroupService(getActivity());
				// The new group goes to the end: with a stored maximum of 7 it gets sequence 8.
				// Its id stays 0, which is how SaveCategoryGroupTask recognises it as new and
				// appends it to the adapter.
				int maxSequence = catGroupService.getMaxSequence();
				catGroupData.setSequence(maxSequence + 1);

				new SaveCategoryGroupTask(getActivity(), catGroupData, false).execute();
			}
		});
		
		// Returning false lets the touch continue to other handlers; only the keyboard is
		// dismissed.
		rootView.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideKeyboard(getActivity());
				return false;
			}
		});

		// The close button gets a listener only on 18-inch tablets, where it asks
		// SetupWizardActivity to close the right drawer holding this fragment.
		if(AndroidAppUtil.is18InchTablet(getActivity())){
			rootView.findViewById(R.id.btnCloseForm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AndroidAppUtil.hideKeyboard(getActivity());
					((SetupWizardActivity)getActivity()).closeRightDrawer(MenuSetupCatGroupListFragment.this);
				}
			});
		}
	}
	
	private void renderCategoryGroups(){
	    CategoryGroupService catGroupService = new CategoryGroupService(getActivity());
	    // Reads the groups from storage on each render; this list object is handed to the adapter
	    // and is the one later adds, edits, moves and the sequence reset work on.
	    ArrayList<CategoryGroupData> catGroupList = catGroupService.getCatGroupList("", true);

		RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.rvCategoryGroups);
		if(is18InchTab){
			recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		} else {
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		}

		adapter = new CategoryGroupAdapter(catGroupList);
		ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
		ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
		touchHelper.attachToRecyclerView(recyclerView);
		recyclerView.setAdapter(adapter);
	}

	public class CategoryGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
		private ArrayList<CategoryGroupData> list;

		public CategoryGroupAdapter(ArrayList<CategoryGroupData> list){
			this.list = list;
		}

		/**
		 * Appends at the end, matching the new group's sequence of maximum plus one, and notifies
		 * only the inserted position.
		 */
		public void addNewGroup(CategoryGroupData groupData){
			list.add(groupData);
			notifyItemInserted(list.size() - 1);
		}

		/**
		 * Matches by id, not by object, so a group edited in the dialog replaces the listed row in
		 * place; if no row has the id, nothing changes.
		 */
		public void updateGroup(CategoryGroupData groupData){
			int size = list.size();
			for(int i=0;i<size;i++){
				CategoryGroupData catGroup = list.get(i);
				if(catGroup.getCategoryGroupId() == groupData.getCategoryGroupId()){
					list.set(i, groupData);
					notifyItemChanged(i);
					break;
				}
			}
		}

		/**
		 * Finds the row by id, so the deleted object need not be the same instance as the listed
		 * one.
		 */
		public void removeGroup(CategoryGroupData groupData){
			int size = list.size();
			int deleteIndex = size;
			for(int i=0;i<size;i++){
				CategoryGroupData catGroup = list.get(i);
				if(catGroup.getCategoryGroupId() == groupData.getCategoryGroupId()){
					deleteIndex = i;
					break;
				}
			}
			list.remove(deleteIndex);
			notifyItemRemoved(deleteIndex);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_menusetup_catgroup, parent, false);
			return new CategoryGroupHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The holder's current position picks both the data and the color; with the modulo the
			// colors cycle every four rows, so position 5 gets color 1.
			CategoryGroupData data = list.get(holder.getAdapterPosition());
			CategoryGroupHolder cgHolder = (CategoryGroupHolder)holder;
			cgHolder.txtViewCatGroupName.setText(data.getGroupName());

			cgHolder.txtViewCatGroupName.setBackgroundColor(cellBgLightColors[holder.getAdapterPosition()%4]);
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		@Override
		public boolean onItemMove(int fromPosition, int toPosition){
			CategoryGroupData catGroupData = list.remove(fromPosition);
			list.add(toPosition, catGroupData);
			notifyItemMoved(fromPosition, toPosition);
			return true;
		}

		@Override
		public void onItemDismiss(int position) {

		}

		public class CategoryGroupHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
			TextView txtViewCatGroupName;
			View row;

			public CategoryGroupHolder(View row) {
				super(row);
				this.txtViewCatGroupName = (TextView)row.findViewById(R.id.txtViewCatGroupName);
				this.row = row;

				this.txtViewCatGroupName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A row that has no adapter position, such as one being removed, ignores
						// the click instead of indexing the list with NO_POSITION.
						if(RecyclerView.NO_POSITION == getAdapterPosition()){
							return;
						}

						CategoryGroupData categoryGroupData = list.get(getAdapterPosition());
						// The dialog reports back to this fragment with
						// REQUEST_CODE_EditCategoryGroup, which onActivityResult handles.
						EditCategoryGroupDialogFragment.showDialog(getActivity(), MenuSetupCatGroupListFragment.this, AndroidAppConstants.REQUEST_CODE_EditCategoryGroup, categoryGroupData);
					}
				});
			}

			@Override
			public void onItemSelected() {
				 // Grey marks the row while it is selected for dragging; onItemClear restores its
				 // position color.
				 this.txtViewCatGroupName.setBackgroundColor(Color.LTGRAY);
			}

			@Override
			public void onItemClear() {
				if(RecyclerView.NO_POSITION == getAdapterPosition()){
					return;
				}

				// The color follows the row's new position, so after a drop the color cycle
				// matches the new order.
				txtViewCatGroupName.setBackgroundColor(cellBgLightColors[getAdapterPosition()%4]);
				// persist the new order after a drag
				MenuSequenceUpdateService service = new MenuSequenceUpdateService(getActivity());
				// Passes the whole list in its current order, not just the moved row.
				service.resetSequences4CategoryGroups(list);
			}
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled dialogs fall through; the returned intent is read only
        // on RESULT_OK.
        if(requestCode == AndroidAppConstants.REQUEST_CODE_EditCategoryGroup && resultCode == Activity.RESULT_OK){
			boolean isDeleteAction = data.getBooleanExtra("isDeleteGroup", false);
			CategoryGroupData categoryGroupData = data.getParcelableExtra("categoryGroupData");

			if(!isDeleteAction) {
				// An edit keeps its nonzero id, so the task updates the existing row instead of
				// adding one.
				new SaveCategoryGroupTask(getActivity(), categoryGroupData, false).execute();
			} else {
				catGrouDataToDelete = categoryGroupData;
				// currentDialogAction records which question the shared dialog is asking, so the
				// button callback knows this answer concerns deleting a group.
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteCatGroup;

				POSAlertDialog posDialog = new POSAlertDialog(this);
				posDialog.showDialog(getActivity(), "Do you want to delete " + categoryGroupData.getGroupName() + "?", getString(R.string.lblDelete), getString(R.string.lblCancel));
			}
        }
    }

	@Override
    public void onDialogButtonClicked(boolean arePositiveButton) {
        super.onDialogButtonClicked(arePositiveButton);

        // Only the positive button together with the delete action starts the delete; cancelling
        // leaves the held group unused.
        if(arePositiveButton && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteCatGroup){
			new SaveCategoryGroupTask(getActivity(), catGrouDataToDelete, true).execute();
        }
    }

	private class SaveCategoryGroupTask extends RestoCommonTask {
		CategoryGroupData categoryGroupData;
		boolean success;
		String errorMsg;
		boolean isNewAddingNewGroup;
		boolean isDeleteGroup;

		public SaveCategoryGroupTask(Activity activity, CategoryGroupData categoryGroupData, boolean isDeleteGroup) {
			super(activity, true);
			this.categoryGroupData = categoryGroupData;
			// Id 0 marks a group not yet saved; the flag is captured here, before doInBackground
			// runs, and later picks between adding and updating the row.
			this.isNewAddingNewGroup = categoryGroupData.getCategoryGroupId() == 0;
			this.isDeleteGroup = isDeleteGroup;
		}

		@Override
		protected Void doInBackground(Void... strings) {
			// Any Throwable is caught; success then stays false and the message is kept for
			// onPostExecute to show.
			try {
				if(isDeleteGroup){
					success = new CategoryGroupService(appContext).deleteCategoryGroup_sync(categoryGroupData);
				} else {
					success = new CategoryGroupService(appContext).createOrUpdateCategoryGroup_sync(categoryGroupData);
				}
			} catch (Throwable e) {
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// The activity can be gone by the time the background work ends; the result is then
			// dropped without touching views or the adapter.
			if(getActivity() == null || getActivity().isFinishing()){
				return;
			}

			if(success){
				// The name field is cleared after any successful save, including edits and
				// deletes.
				EditText etGroupName = (EditText)rootView.findViewById(R.id.etGroupName);
				etGroupName.setText("");

				if(isDeleteGroup){
					adapter.removeGroup(categoryGroupData);
				} else if(isNewAddingNewGroup){
					adapter.addNewGroup(categoryGroupData);
				} else {
					adapter.updateGroup(categoryGroupData);
				}

				// Each change sends two local broadcasts: a plain catGroupUpdates and a
				// menuUpdates carrying categoryGroupChanged set to true.
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("catGroupUpdates"));

				Intent intent = new Intent("menuUpdates");
				intent.putExtra("categoryGroupChanged", true);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			} else {
				// A blank or missing exception message falls back to the generic text.
				new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
			}
		}
	}
}
