/*
 * Setup-wizard screen for viewing and changing the POS server IP address. When the activity is
 * created, the text field is prefilled with this device's own IP if an order manager is logged in,
 * and otherwise with the IP from the cached app config. The submit button checks the entry and
 * passes it to AppService. onResume sets the host activity's toolbar title, so the host must be a
 * CommonActivity4SetupWizard.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.RestoAppCache;

public class PosIPConfigFragment extends CommonFragment {

	public PosIPConfigFragment() {
		// Required empty public constructor
	}

	public static PosIPConfigFragment getInstance() {
		return new PosIPConfigFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept so that onActivityCreated and the click handler can find views after
		// inflation.
		rootView = inflater.inflate(R.layout.fragment_posip_config, container, false);
		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		EditText txtIp = (EditText)rootView.findViewById(R.id.editTxtPosServerIp);
		String posServerIp = AndroidAppUtil.isOrderManagerLoggedIn(getActivity())?AndroidAppUtil.getDeviceIpAddress(getActivity())
				:RestoAppCache.getAppConfig(getActivity()).getPosServerIp();
		txtIp.setText(posServerIp);
		
		Button btnSubmit = (Button)rootView.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText txtIp = (EditText)rootView.findViewById(R.id.editTxtPosServerIp);
				String posIp = txtIp.getText().toString();
				// Blank input stops here and nothing changes; this handler checks no other format.
				if(AppUtil.isBlank(posIp)){
					AndroidToastUtil.showToast(getActivity(), "Please enter POS Server IP addresses!!!");
					return;
				}
				AndroidAppUtil.hideKeyboard(getActivity());
				AppService appService = new AppService(getActivity());
				appService.changePosServerIp(posIp);
				AndroidToastUtil.showToast(getActivity(), "POS Server IP changed successfully.");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cast throws ClassCastException if the fragment is hosted by any other activity type.
		CommonActivity4SetupWizard actv = (CommonActivity4SetupWizard)getActivity();
		actv.setToolbarTitle(getString(R.string.lblSetPosIP));
	}
}
