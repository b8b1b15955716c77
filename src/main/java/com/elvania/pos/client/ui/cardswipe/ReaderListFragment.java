/*
 * Lists the readers found by discovery, reading them from the parent
 * ManageCardReaderSoftUpdateFragment, with one row per reader that shows its serial number and a
 * connect button. Tapping connect runs ChangeCSReaderTask in the background. The task saves the
 * reader's serial number for the logged-in waiter, when there is one, and then through AppService.
 * Only if those saves succeed does it ask ManageCardReaderService to connect the reader.
 */
package com.elvania.pos.client.ui.cardswipe;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.service.ManageCardReaderService;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalUserService;
import com.elvania.pos.client.ui.CommonActionBarActivity;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.RestoAppCache;
import com.stripe.stripeterminal.external.models.Reader;

import java.util.List;

/**
 * This is a fragment shows list of discoverd readers.
 */
public class ReaderListFragment extends Fragment {

    public static final String TAG = "ReaderListFragment";

    /**
     * Attaches caller-built arguments, while the no-argument variant attaches an empty bundle;
     * this fragment reads neither bundle itself.
     */
    public static ReaderListFragment getInstance(Bundle args) {
        ReaderListFragment fragment = new ReaderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ReaderListFragment getInstance() {
        ReaderListFragment fragment = new ReaderListFragment();

        Bundle bundle = new Bundle();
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
        return inflater.inflate(R.layout.fragment_reader_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView rvReaderList = view.findViewById(R.id.rvReaderList);
        rvReaderList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The list stays null under any other parent, and the adapter then reports zero rows; it
        // is read once per view creation.
        List<Reader> readers = null;
        if (getParentFragment() instanceof ManageCardReaderSoftUpdateFragment) {
            readers = ((ManageCardReaderSoftUpdateFragment)getParentFragment()).listAvailableReaders;
        }
        ReaderListAdapter readerListAdapter = new ReaderListAdapter(readers);
        rvReaderList.setAdapter(readerListAdapter);
    }

    public class ReaderListAdapter extends RecyclerView.Adapter<ReaderListAdapter.ReaderViewHolder> {

        private List<Reader> listReaders;

        public ReaderListAdapter(List<Reader> listReaders) {
            this.listReaders = listReaders;
        }

        @NonNull
        @Override
        public ReaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ReaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_reader_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ReaderViewHolder holder, int position) {
            Reader reader = listReaders.get(holder.getAdapterPosition());
            holder.tvReaderSerialNo.setText(reader.getSerialNumber());
        }

        @Override
        public int getItemCount() {
            return listReaders != null ? listReaders.size() : 0;
        }

        public class ReaderViewHolder extends RecyclerView.ViewHolder {

            TextView tvReaderSerialNo;
            Button btnConnectReader;

            public ReaderViewHolder(@NonNull View itemView) {
                super(itemView);
                tvReaderSerialNo = itemView.findViewById(R.id.tvReaderSerialNo);
                btnConnectReader = itemView.findViewById(R.id.btnConnectReader);
                // The position is looked up at click time, so the reader matches the row as it is
                // currently bound, not as it was when the holder was created.
                btnConnectReader.setOnClickListener((view)-> {
                    new ChangeCSReaderTask(getActivity(),listReaders.get(getAdapterPosition())).executeParallelly();
                });
            }
        }
    }

    /**
     * result starts false and becomes true only when every save that applies succeeds; errorMsg is
     * set only when a save throws.
     */
    private class ChangeCSReaderTask extends LocServiceCommonTask {
        boolean result;
        String errorMsg;
        Reader reader;

        public ChangeCSReaderTask(Activity activity, Reader reader) {
            super(activity, true);
            this.reader = reader;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Without a logged-in waiter, the per-waiter save is skipped and counts as
                // success, so only the AppService save decides the result.
                if (AndroidAppUtil.isWaiterLoggedIn(appContext)) {
                    LocalUserService localUserService = new LocalUserService(appContext);
                    result = localUserService.updateCSReaderSerialNo4Waiter(RestoAppCache.getAppConfig(appContext).getCurrentLoginPersonId(), reader.getSerialNumber());
                } else {
                    result = true;
                }

                // The connected-reader serial is saved only after the waiter save succeeds; a
                // false from either save leaves result false with no error message.
                if (result) {
                    AppService appService = new AppService(appContext);
                    result = appService.updateSerialNo4ConnectedCardReader(reader.getSerialNumber());
                }
            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext, e, "OrderSummaryViewModel:GetOrderListTask: ");
                errorMsg = e.getMessage();
            }
            return super.doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Does nothing if the activity was destroyed while the task ran.
            if (AndroidAppUtil.isActivityDestroyed(actContext)) {
                return;
            }

            // Connecting needs the bound service from the host activity, and a short toast reports
            // when it is not bound. A false result with no error message shows nothing.
            if (result) {
                ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity) actContext).manageCardReaderService;
                if (manageCardReaderService != null) {
                    manageCardReaderService.connectReader(reader);
                } else {
                    AndroidToastUtil.showToastShort(getActivity(), "Card Reader Service not running.");
                }
            } else if (errorMsg != null) {
                AndroidToastUtil.showToastShort(getActivity(), errorMsg);
            }
        }
    }
}
