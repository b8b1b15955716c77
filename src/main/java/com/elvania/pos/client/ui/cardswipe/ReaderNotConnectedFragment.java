/*
 * Explains why no card reader is connected, using the message given to getInstance or a default
 * reader-not-found text when that message is blank, and offers a search button. The button either
 * warns about card-swipe permissions that are still missing or asks the host to start reader
 * discovery.
 */
package com.elvania.pos.client.ui.cardswipe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.POSAlertDialog;

import java.util.Set;

/**
 * This is a fragment which is shown when no reader is connected. It shows an error message and lets the user
 * search for readers again.
 */
public class ReaderNotConnectedFragment extends Fragment {

    public static final String TAG = "ReaderNotConnectedFragment";
    private static final String SIMULATED_SWITCH = "simulated_switch";

    String errMsg;

    public static ReaderNotConnectedFragment getInstance(String errMsg) {
        ReaderNotConnectedFragment fragment = new ReaderNotConnectedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("errMsg", errMsg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_not_connected_reader, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The message and button are set up in onActivityCreated through getView, so the view from
        // onCreateView must already exist. A blank message, such as the null passed by
        // ManageCardReaderSoftUpdateFragment for a plain not-connected state, falls back to
        // msgReaderNotFound.
        errMsg = getArguments().getString("errMsg");
        errMsg = AndroidAppUtil.isBlank(errMsg) ? getString(R.string.msgReaderNotFound) : errMsg;
        TextView readerDescription = getView().findViewById(R.id.reader_description);
        readerDescription.setText(errMsg);

        getView().findViewById(R.id.btnSearchReaders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permissions are checked on every tap; a non-empty missing set shows an OK dialog
                // listing them joined by commas, and no search starts.
                Set<String> notGrantedPermissions = AndroidAppUtil.getNotGrantedPermissions4CardSwipe(getActivity());
                if (notGrantedPermissions != null && notGrantedPermissions.size() > 0) {
                    POSAlertDialog locSerSettingsDialog = new POSAlertDialog();
                    locSerSettingsDialog.showOkDialog(getActivity(), getResources().getString(R.string.msgPermissionWarning4Terminal, TextUtils.join(", ", notGrantedPermissions)));
                } else {
                    // The activity is asked first and the parent fragment second, so only one of
                    // them gets onRequestDiscovery. Inside ManageCardReaderSoftUpdateFragment this
                    // starts a manual search whose results open the reader list.
                    if (getActivity() != null && getActivity() instanceof NavigationListener) {
                        ((NavigationListener) getActivity()).onRequestDiscovery();
                    } else if (getParentFragment() != null && getParentFragment() instanceof NavigationListener) {
                        ((NavigationListener) getParentFragment()).onRequestDiscovery();
                    }
                }
            }
        });
    }
}
