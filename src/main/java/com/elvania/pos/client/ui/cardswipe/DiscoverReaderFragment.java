/*
 * Shows the card reader's current status (searching, connecting, firmware update or initializing)
 * as text, plus an installation note that is visible only while an update is starting or in
 * progress. State arrives first through the arguments read in onCreate and later through the
 * onTerminalStateChanged overloads, and every path stores the values and renders them through
 * showTerminalStatusMessage. The text views are looked up in onCreateView, so status updates need
 * the view to exist.
 */
package com.elvania.pos.client.ui.cardswipe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.service.ManageCardReaderService;

public class DiscoverReaderFragment extends Fragment {

    public static final String TAG = "DiscoverReaderFragment";
    TextView reader_description, tvReaderSoftInstInProgress;
    /**
     * Compared against the ManageCardReaderService state constants.
     */
    int terminalState;
    /**
     * Update phase and progress fraction, read only while the state is the firmware update.
     */
    int terminalUpdateState;
    float terminalUpdateProgress;
    String readerNo = "";
    
	public static DiscoverReaderFragment getInstance() {
		DiscoverReaderFragment fragment = new DiscoverReaderFragment();
		Bundle arguments = new Bundle();
		fragment.setArguments(arguments);
		return fragment;
    }
	
	public static DiscoverReaderFragment getInstance(int terminalState) {
		DiscoverReaderFragment fragment = new DiscoverReaderFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("terminal_state", terminalState);
		fragment.setArguments(arguments);
		return fragment;
    }
	
	public static DiscoverReaderFragment getInstance(int terminalState,String readerNo) {
		DiscoverReaderFragment fragment = new DiscoverReaderFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("terminal_state", terminalState);
		arguments.putString("readerNo", readerNo);
		fragment.setArguments(arguments);
		return fragment;
    }
	
	/**
	 * Uses the given bundle unchanged; of the factories, only this one can supply the tUpdSte and
	 * tUpdPrgs keys.
	 */
	public static DiscoverReaderFragment getInstance(Bundle arguments) {
    	DiscoverReaderFragment fragment = new DiscoverReaderFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read as 0, 0.0 and an empty reader number.
        this.terminalState = getArguments().getInt("terminal_state");
        this.terminalUpdateState = getArguments().getInt("tUpdSte");
        this.terminalUpdateProgress = getArguments().getFloat("tUpdPrgs");
        this.readerNo = getArguments().getString("readerNo", "");
    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_discover_reader, container, false);
        reader_description = rootView.findViewById(R.id.reader_description);
        tvReaderSoftInstInProgress = rootView.findViewById(R.id.tvReaderSoftInstInProgress);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showTerminalStatusMessage();
    }
    
    // States: 4 = updating reader software, 2 = searching reader, 3 = connecting reader
    private void showTerminalStatusMessage() {
        // In the firmware state, any update phase other than started or progress is shown as a
        // finished update with no error.
        if(terminalState == ManageCardReaderService.TERMINAL_STATE_UpdatingFirmware) {
        	if(this.terminalUpdateState == ManageCardReaderService.TERMINAL_UPDATE_Started) {
        		onStartInstallingUpdate();
        	} else if(this.terminalUpdateState == ManageCardReaderService.TERMINAL_UPDATE_Progress) {
        		onReportReaderSoftwareUpdateProgress();
        	} else {
        		onFinishInstallingUpdate(null);
        	}
    	} else if(terminalState == ManageCardReaderService.TERMINAL_STATE_SearchingReader) {
        	reader_description.setText(R.string.msgSearchingReader);
        	hideReaderInstalltionNote();
        } else if(terminalState == ManageCardReaderService.TERMINAL_STATE_Connecting) {
        	String readerMsgStr = getActivity().getResources().getString(R.string.msgConnectingReader); 
			// The reader number is appended in parentheses only when it is not blank.
			reader_description.setText(readerMsgStr+(AppUtil.isNotBlank(readerNo) ? "("+readerNo+")" : ""));
    		hideReaderInstalltionNote();
        } else {
        	// Covers every other state value.
        	reader_description.setText("Initializing Terminal");
        	hideReaderInstalltionNote();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	private void showReaderInstalltionNote() {
		tvReaderSoftInstInProgress.setVisibility(View.VISIBLE);
	}
	
	private void hideReaderInstalltionNote() {
		tvReaderSoftInstInProgress.setVisibility(View.GONE);
	}

	public void onStartInstallingUpdate() {
		reader_description.setText("Reader Found. Please wait. Start installing reader software");
		showReaderInstalltionNote();
	}

	public void onReportReaderSoftwareUpdateProgress() {
		// The fraction is scaled to a percentage: 0.456 becomes Math.round(45.6) = 46, which
		// Double.toString turns into "46.0" for the message.
		reader_description.setText(getString(R.string.lblTerminalUpdateMsg, Double.toString(Math.round(terminalUpdateProgress*100))));
		showReaderInstalltionNote();
	}

	public void onFinishInstallingUpdate(String errMsg) {
		// A null or blank error shows the completion message; anything else is appended to a
		// failure notice.
		reader_description.setText(AppUtil.isBlank(errMsg) ? getString(R.string.lblTerminalInstallCompleted) : "Terminal firmware update failed. "+errMsg);
		hideReaderInstalltionNote();
	}
	
	/**
	 * Each overload sets only the fields it is given and keeps the rest, so the stored update
	 * phase and reader number survive a plain state change.
	 */
	public void onTerminalStateChanged(int state) {
		this.terminalState = state;
		showTerminalStatusMessage();
	}
	
	public void onTerminalStateChanged(int state,String readerNo) {
		this.terminalState = state;
		this.readerNo = readerNo;
		showTerminalStatusMessage();
	}
	
	public void onTerminalStateChanged(int state, int tUpdSte, float tUpdPrgs) {
		this.terminalState = state;
		this.terminalUpdateState = tUpdSte;
		this.terminalUpdateProgress = tUpdPrgs;
		showTerminalStatusMessage();
	}
}
