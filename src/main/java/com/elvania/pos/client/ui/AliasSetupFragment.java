/*
 * Lists the "MO" aliases in a RecyclerView and lets the user add, edit or delete them. Adding and
 * editing open AliasSetupAddAliasFragment in the right drawer with this fragment as its target.
 * The saved alias comes back through onActivityResult and is appended or replaced in the adapter.
 * Deleting first records the row in aliasDataToDelete and asks for confirmation. A positive answer
 * runs DeleteAliasTask, which removes the row by id and resets the cached aliases.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.AliasService;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.AliasData;

import java.util.ArrayList;
import java.util.Iterator;

public class AliasSetupFragment extends CommonFragment {

	AliasListAdapter adapter;
	/**
	 * Row chosen for deletion; it is shared between the delete click, the confirmation dialog and
	 * DeleteAliasTask, and is cleared after a successful delete.
	 */
	AliasData aliasDataToDelete;

	public AliasSetupFragment() {
		// Required empty public constructor
	}

	public static AliasSetupFragment getInstance() {
		return new AliasSetupFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_alias_setup, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderUI();
	}

	private void renderUI() {
		RecyclerView rvAliasSetup = (RecyclerView)rootView.findViewById(R.id.rvAliasSetup);
		rvAliasSetup.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Loads the list once; later changes are applied to the adapter in place, not reloaded.
		ArrayList<AliasData> listAlias = new AliasService(getActivity()).getAliasList("MO");
		rvAliasSetup.setAdapter(adapter = new AliasListAdapter(listAlias));

		rootView.findViewById(R.id.btnAddNewAlias).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Passing null opens the form in add mode.
				AliasSetupAddAliasFragment frag = AliasSetupAddAliasFragment.getInstance(null, AliasSetupFragment.this);
				((SetupWizardActivity) getActivity()).openRightDrawerWithFragment(frag);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(R.string.lblAliasSetup);
	}

	@Override
	public void onDialogButtonClicked(boolean postiveClick) {
		if(postiveClick){
			if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteRecord) {
				new DeleteAliasTask(getActivity()).execute();
			}
		}
		// Reset after every answer, so a later dialog cannot start a delete by mistake.
		currentDialogAction = 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The form reports only successful saves, so only RESULT_OK carries data here.
		if(requestCode == AndroidAppConstants.REQUEST_CODE_AliasSetup && resultCode == Activity.RESULT_OK){ //From AliasSetupAddAliasFragment
			AliasData aliasData = data.getParcelableExtra("aliasData");
			boolean isNewAliasAdded = data.getBooleanExtra("isNewAliasAdded", false);
			if(isNewAliasAdded){
				adapter.addAliasData(aliasData);
			}else{
				adapter.updateAliasData(aliasData);
			}
		}
	}

	public class AliasListAdapter extends RecyclerView.Adapter<AliasListAdapter.AliasViewHolder> {
		private ArrayList<AliasData> listAlias;

		public AliasListAdapter(ArrayList<AliasData> list){
			this.listAlias = list;
		}

		public ArrayList<AliasData> getList(){
			return listAlias;
		}
		/**
		 * Appends at the end and notifies only that position.
		 */
		public void addAliasData(AliasData aliasData){
			listAlias.add(aliasData);
			notifyItemInserted(listAlias.size() -1);
		}
		/**
		 * Replaces the first row whose id matches; if no id matches, the list stays unchanged.
		 */
		public void updateAliasData(AliasData aliasData){
			int position = 0;
			for(AliasData obj: listAlias){
				if(obj.getAliasId() == aliasData.getAliasId()){
					listAlias.set(position, aliasData);
					notifyItemChanged(position);
					break;
				}
				position++;
			}
		}

		/**
		 * position is raised before the check, so it equals the matched row's index: a match on
		 * the third row removes position 2.
		 */
		public void removeAliasData(int aliasId){
			int position = -1;
			Iterator<AliasData> iterator = listAlias.iterator();
			while(iterator.hasNext()) {
				AliasData obj = iterator.next();
				position++;
				if(obj.getAliasId() == aliasId){
					iterator.remove();
					notifyItemRemoved(position);
					break;
				}
			}
		}

		@Override
		public AliasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.listview_aliassetup, parent, false);
			return new AliasViewHolder(view);
		}

		@Override
		public void onBindViewHolder(AliasViewHolder viewHolder, int position) {
			// Reads the holder's current adapter position, not the bound position argument.
			AliasData aliasData = listAlias.get(viewHolder.getAdapterPosition());
			viewHolder.tvAliasOptionLbl.setText(aliasData.getLabel());
			viewHolder.tvKitchenRcptAlias.setText(aliasData.getKitchenAlias());
			viewHolder.tvCustomerRcptAlias.setText(aliasData.getReceiptAlias());
		}

		@Override
		public int getItemCount() {
			return listAlias.size();
		}

		public class AliasViewHolder extends RecyclerView.ViewHolder {
			TextView tvAliasOptionLbl, tvKitchenRcptAlias, tvCustomerRcptAlias;
			ImageView ivDeleteAlias, ivEditAlias;

			public AliasViewHolder(View itemView) {
				super(itemView);
				tvAliasOptionLbl = (TextView)itemView.findViewById(R.id.tvAliasOptionLbl);
				tvKitchenRcptAlias = (TextView)itemView.findViewById(R.id.tvKitchenRcptAlias);
				tvCustomerRcptAlias = (TextView)itemView.findViewById(R.id.tvCustomerRcptAlias);
				ivDeleteAlias = (ImageView)itemView.findViewById(R.id.ivDeleteAlias);
				ivEditAlias = (ImageView)itemView.findViewById(R.id.ivEditAlias);

				ivDeleteAlias.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ignores clicks while the row is being removed or rebound and has no
						// position.
						if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
						aliasDataToDelete = listAlias.get(AliasViewHolder.this.getAdapterPosition());
						// Lets onDialogButtonClicked know the Yes answer is for this delete.
						currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteRecord;
						new POSAlertDialog(AliasSetupFragment.this).showDialog(getActivity(),
								"Do you want to delete alias  " + aliasDataToDelete.getLabel() + "?",
								getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
					}
				});

				ivEditAlias.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
						AliasData aliasDataToEdit = listAlias.get(AliasViewHolder.this.getAdapterPosition());
						AliasSetupAddAliasFragment frag = AliasSetupAddAliasFragment.getInstance(aliasDataToEdit, AliasSetupFragment.this);
						((SetupWizardActivity) getActivity()).openRightDrawerWithFragment(frag);
					}
				});

			}
		}
	}

	/**
	 * Deletes aliasDataToDelete in the background; result stays false when the service throws.
	 */
	public class DeleteAliasTask extends RestoCommonTask {
		String errorMsg;
		boolean result;

		public DeleteAliasTask(Activity activity) {
			super(activity, true);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				result = new AliasService(appContext).deleteAlias_sync(aliasDataToDelete);
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, "DeleteAliasTask : ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Skips UI updates once the fragment is detached or the activity is finishing.
			if(getActivity() == null || getActivity().isFinishing()) return;
			try {
				if (result) {
					// Removes the row by id, not by its old position, since rows may have moved
					// while the task ran.
					adapter.removeAliasData(aliasDataToDelete.getAliasId());

					aliasDataToDelete = null;
					AliaseUtil.resetAliases();
				} else {
					new POSAlertDialog().showOkDialog(getActivity(), (AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again."));
				}
			}catch (Throwable t){
				AppLoggingUtility.logError(appContext, t, "DeleteAliasTask : ");
			}
		}

	}
}
