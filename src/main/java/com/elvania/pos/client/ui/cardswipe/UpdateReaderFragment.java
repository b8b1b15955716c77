/*
 * Shows the connected card reader's type, serial and software version, and drives a
 * check-then-install flow for reader software updates through LiveData in UpdateReaderViewModel.
 * The button's click handler moves the view model through its states. The observers registered in
 * onViewCreated mirror those states into the button, the description, the disclaimer and the
 * progress bar. Install progress arrives from outside through onTerminalStateChanged, which writes
 * into the same view model. The disconnect button disconnects the reader through the hosting
 * activity's ManageCardReaderService, then clears the stored reader serial numbers in a background
 * task.
 */
package com.elvania.pos.client.ui.cardswipe;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.service.ManageCardReaderService;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalUserService;
import com.elvania.pos.client.ui.CommonActionBarActivity;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.RestoAppCache;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;

import java.lang.ref.WeakReference;

public class UpdateReaderFragment extends Fragment {
    public static final String TAG = "com.stripe.example.fragment.UpdateReaderFragment";
    /**
     * Scoped to this fragment, so the reader and the update state survive the view being
     * recreated.
     */
    private UpdateReaderViewModel viewModel;
    ProgressBar pbReaderSoftUpdate;


    private WeakReference<Activity> activityRef;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment UpdateReaderFragment.
     */
    public static UpdateReaderFragment getInstance(Bundle bundle) {

        UpdateReaderFragment fragment = new UpdateReaderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static UpdateReaderFragment getInstance() {

        UpdateReaderFragment fragment = new UpdateReaderFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(UpdateReaderViewModel.class);
        // The connected reader is captured only once per view model, so a recreated fragment keeps
        // showing the same reader.
        if (viewModel.reader == null) {
            viewModel.reader = Terminal.getInstance().getConnectedReader();
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            @Nullable Bundle bundle
    ) {
        return layoutInflater.inflate(R.layout.fragment_update_reader, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        pbReaderSoftUpdate = view.findViewById(R.id.pbReaderSoftUpdate);
        activityRef = new WeakReference<>(getActivity());
        // If we're updating for the first time (it isn't in progress yet), start fetching update
        view.findViewById(R.id.check_for_update_button).setOnClickListener(v -> {
            // The first click fetches the update and a later click installs it. The install runs
            // only once fetching has finished and an update object was actually found.
            if (!viewModel.hasStartedFetchingUpdate.getValue()) {
                viewModel.hasStartedFetchingUpdate.setValue(true);
                // The available update is read synchronously from the currently connected reader,
                // so fetching is marked finished right away.
                onUpdateAvailable(Terminal.getInstance().getConnectedReader().getAvailableUpdate());
            } else if (viewModel.hasFinishedFetchingUpdate.getValue() && viewModel.readerSoftwareUpdate.getValue() != null) {
                viewModel.hasStartedInstallingUpdate.setValue(true);
                // The install request goes to the Terminal singleton. Its progress reaches this
                // screen only through onTerminalStateChanged.
                Terminal.getInstance().installAvailableUpdate();
            }
        });

        TextView descriptionTextView = view.findViewById(R.id.reader_description);
        // Assumes a reader was connected when onCreate ran, because the description and version
        // come straight from the captured reader.
        descriptionTextView.setText(requireContext().getString(
                R.string.reader_description,
                viewModel.reader.getDeviceType().name(),
                viewModel.reader.getSerialNumber()));

        TextView currentVersionTextView = view.findViewById(R.id.current_version);
        currentVersionTextView.setText(viewModel.reader.getSoftwareVersion());

        // Each observer is tied to the view lifecycle, so the observers stop when the view is
        // destroyed and are registered again on the next onViewCreated.
        viewModel.checkForUpdateButtonVisibility.observe(getViewLifecycleOwner(), visibility ->
                view.findViewById(R.id.check_for_update_button).setVisibility(visibility ? View.VISIBLE : View.GONE));
        viewModel.checkForUpdateButtonText.observe(getViewLifecycleOwner(), text ->
                ((Button) view.findViewById(R.id.check_for_update_button)).setText(text));
        viewModel.checkForUpdateButtonColor.observe(getViewLifecycleOwner(), color ->
                ((Button) view.findViewById(R.id.check_for_update_button)).setTextColor(color));
        viewModel.checkForUpdateDescriptionText.observe(getViewLifecycleOwner(), text ->
                ((TextView) view.findViewById(R.id.check_for_update_description)).setText(text));
        viewModel.checkForUpdateDescriptionVisibility.observe(getViewLifecycleOwner(), visibility ->
                view.findViewById(R.id.check_for_update_description).setVisibility(visibility ? View.VISIBLE : View.GONE));

        viewModel.installDisclaimerVisibility.observe(getViewLifecycleOwner(), visibility ->
                view.findViewById(R.id.install_disclaimer).setVisibility(visibility ? View.VISIBLE : View.GONE));
        viewModel.hasFinishedInstallingUpdate.observe(getViewLifecycleOwner(), hasFinished -> {
            ((TextView) view.findViewById(R.id.install_disclaimer)).setText(
                    hasFinished ?
                            R.string.update_complete :
                            R.string.installation_in_progress
                    
            );
            // The progress bar is hidden whenever this flag changes, whether or not the install
            // has finished.
            pbReaderSoftUpdate.setVisibility(View.GONE);
        });
        viewModel.hasStartedInstallingUpdate.observe(getViewLifecycleOwner(), hasStarted ->
                pbReaderSoftUpdate.setVisibility(hasStarted ? View.VISIBLE : View.GONE));
        // Progress is a fraction scaled to percent for the bar. For example, 0.42 becomes 42.
        viewModel.progress.observe(getViewLifecycleOwner(), progress ->
                pbReaderSoftUpdate.setProgress((int) (progress * 100)));

        view.findViewById(R.id.btnDisconnectReader).setOnClickListener(v -> {
            // The hosting activity is cast to CommonActionBarActivity, so this screen relies on
            // being hosted by one.
            ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity)getActivity()).manageCardReaderService;
            if(manageCardReaderService != null){
                manageCardReaderService.disconnectReader(false);
            }
            // Runs after the disconnect call, so the stored serial numbers are cleared even when
            // no card reader service is available.
            new RemoveCSReaderTask(getActivity()).executeParallelly();
        });
    }

    private void onCompleteUpdate() {
        viewModel.hasFinishedInstallingUpdate.setValue(true);
    }

    private void onUpdateAvailable(ReaderSoftwareUpdate readerSoftwareUpdate) {
        viewModel.readerSoftwareUpdate.setValue(readerSoftwareUpdate);
        viewModel.hasFinishedFetchingUpdate.setValue(true);
    }


    /*
     * Notified whenever the state of the Terminal changes. `what` indicates the state
     * (1 = install started, 2 = install progress, 3 = install completed) and `extra`
     * carries the install progress.
     */
    public void onTerminalStateChanged(int what, float extra) {
        // Compares the event code against ManageCardReaderService's update constants. Any other
        // code is ignored.
        if (what == ManageCardReaderService.TERMINAL_UPDATE_Started) {
            viewModel.hasStartedInstallingUpdate.setValue(true);
        } else if (what == ManageCardReaderService.TERMINAL_UPDATE_Progress) {
            // Mark the install as started in case the start notification was missed
            if (!viewModel.hasStartedInstallingUpdate.getValue()) {
                viewModel.hasStartedInstallingUpdate.setValue(true);
            }
            // Stores the raw fraction, and the progress observer scales it to percent.
            viewModel.progress.setValue((double) extra);
        } else if (what == ManageCardReaderService.TERMINAL_UPDATE_Complete) {
            viewModel.hasFinishedInstallingUpdate.setValue(true);
        }
    }

    /**
     * Clears the serial number of the disconnected reader from the records on a background thread.
     */
    private class RemoveCSReaderTask extends LocServiceCommonTask {

        boolean result;
        String errorMsg;

        public RemoveCSReaderTask(Activity activity) {
            super(activity, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                // Only a logged-in waiter has a per-person serial to clear. Otherwise that step
                // counts as succeeded, so the app-level clear still runs.
                if(AndroidAppUtil.isWaiterLoggedIn(appContext)){
                    LocalUserService localUserService = new LocalUserService(appContext);
                    result = localUserService.updateCSReaderSerialNo4Waiter(RestoAppCache.getAppConfig(appContext).getCurrentLoginPersonId(), "");
                }else{
                    result = true;
                }

                // The app-level serial is cleared only if the waiter-level update reported
                // success.
                if(result){
                    AppService appService = new AppService(appContext);
                    result = appService.updateSerialNo4ConnectedCardReader("");
                }
            }catch (Throwable t){
                // The error is logged and its message kept in errorMsg, and execution still falls
                // through to the base doInBackground.
                AppLoggingUtility.logError(appContext, t, "RemoveCSReaderTask: ");
                errorMsg = t.getMessage();
            }
            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Void voidVal) {
            super.onPostExecute(voidVal);
        }
    }
}
