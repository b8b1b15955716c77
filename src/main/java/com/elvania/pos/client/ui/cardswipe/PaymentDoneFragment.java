/*
 * Shows a payment-done message that contains the payment intent id given to getInstance, then
 * closes itself after a ten-second countdown. When the countdown ends and the activity is still
 * alive, it starts the waiter sync alarm if a waiter is logged in and unsynced payment data
 * exists. It then opens the real-time screen and finishes the activity.
 */
package com.elvania.pos.client.ui.cardswipe;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.service.LocalPartialPaymentService;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.util.NavigationUtil;

public class PaymentDoneFragment extends Fragment {

    public static final String TAG = "PaymentDoneFragment";
    TextView tvClosingTimer;
    CountDownTimer countDownTimer;

    public static PaymentDoneFragment getInstance(String pmtIntentId) {
        PaymentDoneFragment fragment = new PaymentDoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pmtIntentId", pmtIntentId);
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
        return inflater.inflate(R.layout.fragment_pmt_done, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // getInstance stores the id under pmtIntentId, and the id is null if null was passed in.
        String pmtIntentId = args.getString("pmtIntentId");
        Button btnPmtDoneStatus = view.findViewById(R.id.btnPmtDoneStatus);
        btnPmtDoneStatus.setText(getResources().getString(R.string.lblPmtDoneMsg, pmtIntentId));

        tvClosingTimer = view.findViewById(R.id.tvClosingTimer);
        tvClosingTimer.setText(getResources().getString(R.string.lblPmtDoneScreenCloseTime, String.valueOf(10)));
        // Ten seconds with one-second ticks. Each tick shows the whole seconds left by integer
        // division, so 9,400 ms remaining displays 9.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvClosingTimer.setText(getResources().getString(R.string.lblPmtDoneScreenCloseTime, String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Skipped if the activity is already gone, so a closed screen starts no sync and
                // no navigation.
                if (!AndroidAppUtil.isActivityDestroyed(getActivity())) {
                    if (AndroidAppUtil.isWaiterLoggedIn(getActivity()) &&
                            new LocalPartialPaymentService(getActivity()).isUnSyncPmtDataAvailable()) {
                        PosServiceManager posServiceManager = new PosServiceManager(getActivity());
                        posServiceManager.startWaiterSyncDataServiceAlarm();
                    }

                    NavigationUtil.navigate2RealTimeActivity(getActivity());
                    getActivity().finish();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops pending ticks and onFinish, which would otherwise navigate and
        // finish the activity after this fragment is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
