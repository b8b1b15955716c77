/*
 * Lists the restaurant's stations in a RecyclerView and lets the user add or delete them. Stations
 * load once from MenuStationService into StationListAdapter, and every later change goes through
 * that adapter's list. Adding runs AddorUpdateStationTask, which reports back through
 * onStationUpdated. Deleting first shows a yes/no POSAlertDialog and remembers the chosen station
 * in stationId2Delete and currentDialogAction. onDialogButtonClicked then starts
 * DeleteStationTask, which reports back through onStationDeleted.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.asynktasks.AddorUpdateStationTask;
import com.elvania.pos.client.ui.asynktasks.DeleteStationTask;
import com.elvania.pos.common.service.MenuStationService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.StationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class StationSetupFragment extends Fragment implements AddorUpdateStationTask.StationUpdateListener, RestoCustomListener {
	View rootView;
	StationListAdapter adapter;
    /**
     * Holds the pending dialog's purpose so onDialogButtonClicked can tell a delete confirmation
     * from any other answer; it is reset to 0 after every answer.
     */
    int currentDialogAction;
    RecyclerView rvStations;
    /**
     * Set by a row's delete icon just before the confirmation dialog opens, and read when the user
     * answers Yes.
     */
    int stationId2Delete;
	
	public static StationSetupFragment getInstance() {
		return new StationSetupFragment();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  	  	rootView = inflater.inflate(R.layout.fragment_station_setup, container, false);
  	  	return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // renderUI looks views up through rootView, so it must run after onCreateView has inflated
        // the layout.
        renderUI();
    }
    
    @Override
    public void onResume() {
    	// The host activity must be a CommonActivity4SetupWizard, or the cast below throws
    	// ClassCastException.
    	super.onResume();
    	((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(R.string.lblStationSetup);
    }
    
    private void renderUI() {
    	rvStations = (RecyclerView) rootView.findViewById(R.id.recylerviewStations);
    	LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    	rvStations.setLayoutManager(layoutManager);
    	
    	MenuStationService stationSvc = new MenuStationService(getActivity());
    	// This list becomes the adapter's own backing list, so later adds and removals change this
    	// same object.
    	ArrayList<StationData> listStations = stationSvc.getAllStationList();
    	adapter = new StationListAdapter(listStations);
    	rvStations.setAdapter(adapter);
    	
    	rootView.findViewById(R.id.rootActivityLayout).setOnTouchListener(new View.OnTouchListener() {
    	    @Override
    	    public boolean onTouch(View v, MotionEvent event) {
    	            AndroidAppUtil.hideKeyboard(getActivity());
    	        // Returning false leaves the touch unconsumed, so views beneath the layout still
    	        // receive it after the keyboard is hidden.
    	        return false;
    	    }
    	});
    	
    	rootView.findViewById(R.id.btnCreateStation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(getActivity());
				v.requestFocus();
				
		    	String strName = ((EditText)rootView.findViewById(R.id.etStationName)).getText().toString().trim();
		    	String strCode = ((EditText)rootView.findViewById(R.id.etStationShortCode)).getText().toString().trim();
		    	// Name is checked first, so when both fields are blank only the name prompt
		    	// appears.
		    	if(AppUtil.isBlankCheckNullStr(strName)) {
		    		new POSAlertDialog().showOkDialog(getActivity(), "Please enter station name");
		    		return;
		    	} else if(AppUtil.isBlankCheckNullStr(strCode)) {
		    		new POSAlertDialog().showOkDialog(getActivity(), "Please enter short code");
		    		return;
		    	}
		    	StationData stationData = new StationData();
		    	// The station name field stores the short code and the description stores the
		    	// typed name. The row binding in onBindViewHolder shows them the same way round.
		    	stationData.setStationName(strCode);
		    	stationData.setStationDesc(strName);
		    	stationData.setCreatedTime(new Date().getTime());
		    	// The false flag is passed for a new station; results come back through
		    	// onStationUpdated, which clears the input fields only on success.
		    	new AddorUpdateStationTask(getActivity(), StationSetupFragment.this, stationData, false).execute();
			}
    	});
    }

	public void onStationUpdated(StationData stationData, String errorMsg, boolean isUpdate) {
		// On error the typed values stay in the fields so the user can correct them and retry.
		if(AppUtil.isNotBlank(errorMsg)) {
    		new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
		} else {
			if(isUpdate) {
				adapter.updateStationData(stationData);
			} else {
				adapter.addStationData(stationData);
			}
			
			//Reset values in UI
	    	((EditText)rootView.findViewById(R.id.etStationName)).setText("");
	    	EditText etStationShortCode = (EditText)rootView.findViewById(R.id.etStationShortCode);
	    	etStationShortCode.setText("");
	    	etStationShortCode.clearFocus();
		}
	}
	
	@Override
	public void onApplyAdhocDiscount(float discAmt, String discCode) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
	}

	@Override
	public void onDateTimeSelected(long scheduledTime) {
	}

	@Override
	public void onItemSelected(int position, int checkedItemCount, int eventType) {
	}

	/**
	 * Keeps the list shown on screen and tells RecyclerView exactly which row changed, so only
	 * that row is redrawn.
	 */
	public class StationListAdapter extends RecyclerView.Adapter<StationListAdapter.StationViewHolder>{
    	private ArrayList<StationData> listStations;
   
    	public StationListAdapter(ArrayList<StationData> listStations) {
    	    this.listStations = listStations;
    	}
    	public ArrayList<StationData> getList() {
    		return listStations;
    	}
    	public void addStationData(StationData stationData) {
    		listStations.add(stationData);
    		notifyItemInserted(listStations.size()-1);
    	}
    	/**
    	 * Finds the row by station id, not by position, and replaces only the first match. If no
    	 * row has that id, nothing changes and no notification is sent.
    	 */
    	public void updateStationData(StationData stationData) {
    		int length = listStations.size();
    		for (int index=0; index < length; index++) {
    			StationData existingData = listStations.get(index);
    			if(existingData.getStationId() == stationData.getStationId()) {
    				listStations.set(index,  stationData);
    				notifyItemChanged(index);
    				break;
    			}
    		}
    	}
    	public void removeStationData(int stationId) {
    		Iterator<StationData> it = listStations.iterator();
    		// The iterator gives no position, so index counts rows as they are visited. It starts
    		// at -1 so the first row is 0. Removing the third station visits 0, 1, 2 and calls
    		// notifyItemRemoved(2).
    		int index = -1;
    		while(it.hasNext()) {
    			StationData stationData = it.next();
    			index ++;
    			if(stationData.getStationId() == stationId) {
    				it.remove();
    				notifyItemRemoved(index);
    				break;
    			}
    		}
    	}
    	
    	@Override
    	public StationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    	    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    	    View view = inflater.inflate(R.layout.listview_stationsetup, viewGroup, false);
    	    return new StationViewHolder(view);
    	}
   
    	@Override
    	public void onBindViewHolder(final StationViewHolder holder, int position) {
    	    // The text views swap the model fields: tvStationName shows the description, which
    	    // holds the typed name, and tvStationShortCode shows the station name, which holds the
    	    // code.
    	    final StationData stationData = listStations.get(holder.getAdapterPosition());
    	    holder.tvStationName.setText(stationData.getStationDesc());
    	    holder.tvStationShortCode.setText(stationData.getStationName());
    	}
   
    	@Override
    	public int getItemCount() {
    	    return listStations.size();
    	}
   
    	public class StationViewHolder extends RecyclerView.ViewHolder {
    	    TextView tvStationName, tvStationShortCode;
			ImageView ivDeleteStation, ivEditStation;
			
    	    /**
    	     * Click listeners are set once per holder, not per bind, so each click reads the
    	     * holder's current adapter position to find its row.
    	     */
    	    public StationViewHolder(View view) {
    	        super(view);
    	        tvStationName = (TextView) view.findViewById(R.id.tvStationName);
    	        tvStationShortCode = (TextView) view.findViewById(R.id.tvStationShortCode);
    	        ivDeleteStation = (ImageView)view.findViewById(R.id.ivDeleteStation);
    	        ivEditStation = (ImageView)view.findViewById(R.id.ivEditStation);
    	        ivDeleteStation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// NO_POSITION means the row is being removed or not yet laid out. Reading the list
						// with it would be out of range.
						if(getAdapterPosition() == RecyclerView.NO_POSITION) {
							return;
						}
						final StationData stationData = listStations.get(getAdapterPosition());
						stationId2Delete = stationData.getStationId();
						currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteStation;
						POSAlertDialog alert = new POSAlertDialog(StationSetupFragment.this);
						alert.showDialog(getActivity(), 
								"Do you want to delete station  " + stationData.getStationDesc() + "?", 
								getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
					}
				});
    	        ivEditStation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same guard as the delete icon, for the same reason.
						if(getAdapterPosition() == RecyclerView.NO_POSITION) {
							return;
						}
						final StationData stationData = listStations.get(getAdapterPosition());
						UpdateStationDialog updateStationDialog = new UpdateStationDialog(StationSetupFragment.this, stationData);
						updateStationDialog.showDialog();
					}
    	        });
    	    }
    	}
    }

	@Override
	public void onDialogButtonClicked(boolean isYes) {
		// Yes starts the delete only when the dialog was opened for a delete; any answer clears
		// the pending action.
		if(isYes && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteStation) {
			new DeleteStationTask(getActivity(), stationId2Delete, this).execute();
		}
		currentDialogAction = 0;
	}
	
	public void onStationDeleted(int stationId, String errorMsg) {
		if(AppUtil.isNotBlank(errorMsg)) {
    		new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
		} else {
			// The row is removed from the list only after the task reports no error, so a failed
			// delete leaves it on screen.
			adapter.removeStationData(stationId);
		}
	}
	@Override
	public void onPaymentTokenCreated(String paymentToken, String errorMsg) {
	}
    
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}	
}
