/*
 * Lists setup-wizard or report options in a RecyclerView, marks each setup option with a done or
 * pending icon by asking the matching service or config, and tells the host activity which option
 * was picked. The host context must implement SetupWizardOptionSelectedListener, which is captured
 * in onAttach. A click moves the adapter's selected row and either notifies the listener at once
 * or, for web-admin login and voucher report when OTP is required, opens an auth dialog whose
 * successful result returns through onActivityResult before the listener is notified. Row
 * highlighting is applied only on 18-inch tablets.
 */
package com.elvania.pos.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.MenuStationService;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.service.WaiterService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.WizardItem;

import java.util.ArrayList;

public class CommonSetupWizardListFragment extends CommonFragment {

    /**
     * Set once in onCreate and read by the adapter to decide whether rows get selection styling
     * and whether re-clicking the selected row is ignored.
     */
    protected boolean is18InchTablet;
    /**
     * Host activity cast in onAttach; stays null if the host does not implement the interface,
     * because the cast failure is only logged.
     */
    SetupWizardOptionSelectedListener optionSelectedListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        is18InchTablet = AndroidAppUtil.is18InchTablet(getActivity());
    }

    public interface SetupWizardOptionSelectedListener {
        public void onWizardOptionSelected(int wizardOptionId);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            optionSelectedListener = (SetupWizardOptionSelectedListener) context;
        } catch (Throwable t) {
            AppLoggingUtility.logError(getActivity(), t);
        }
    }

    /**
     * Maps an option id to its status icon: the green check when that part of setup is done, the
     * gray empty circle otherwise. Ids not listed keep the gray default, and calendar setup is
     * always green. Each call builds a fresh service, and the adapter calls this on every bind of
     * a setup-wizard row.
     */
    public int getOptionStatusDrawable(int selectedWizardOptionId) {
        int resourceId = R.drawable.ic_circle_empty_gray;
        switch (selectedWizardOptionId) {
            case R.integer.wizard_CustomerFacing:
                if (!new WaiterService(getActivity()).isCustomerFacingDeviceSetupExists()) {
                    resourceId = R.drawable.ic_circle_empty_gray;
                } else {
                    resourceId = R.drawable.ic_circle_check_green;
                }
                break;
            case R.integer.wizardTableSetup:
                if (!new RestaurantTableService(getActivity()).isTableSetupExists()) {
                    resourceId = R.drawable.ic_circle_empty_gray;
                } else {
                    resourceId = R.drawable.ic_circle_check_green;
                }
                break;
            case R.integer.wizardPrinterSetup:
                if (!new PrinterService(getActivity()).isPrinterSetupDone()) {
                    resourceId = R.drawable.ic_circle_empty_gray;
                } else {
                    resourceId = R.drawable.ic_circle_check_green;
                }
                break;
            case R.integer.wizardStationSetup:
                if (!new MenuStationService(getActivity()).isStationSetupExists()) {
                    resourceId = R.drawable.ic_circle_empty_gray;
                } else {
                    resourceId = R.drawable.ic_circle_check_green;
                }
                break;
            case R.integer.wizardStationMenuAlloc:
                if (!new MenuStationService(getActivity()).isMenuStationAllocExists()) {
                    resourceId = R.drawable.ic_circle_empty_gray;
                } else {
                    resourceId = R.drawable.ic_circle_check_green;
                }
                break;
            case R.integer.wizardWaiterSetup:
                if (!new WaiterService(getActivity()).isWaiterSetupExists()) {
                    resourceId = R.drawable.ic_circle_empty_gray;
                } else {
                    resourceId = R.drawable.ic_circle_check_green;
                }
                break;
            case R.integer.wizardOnlineOrdWaittimeConfig:
                // Done if any of the three wait times is positive; e.g. pickup 0, dine-in 0,
                // delivery 20 gives the green check, while all three at 0 gives gray.
                if (RestoAppCache.getAppConfig(getActivity()).getOrderPickupTime() > 0 || RestoAppCache.getAppConfig(getActivity()).getOrderDineInTime() > 0 || RestoAppCache.getAppConfig(getActivity()).getOrderDeliveryTime() > 0) {
                    resourceId = R.drawable.ic_circle_check_green;
                } else {
                    resourceId = R.drawable.ic_circle_empty_gray;
                }
                break;
            case R.integer.wizardCalendarSetup:
                resourceId = R.drawable.ic_circle_check_green;
                break;
        }

        return resourceId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Completes the OTP-gated selections started from the row click: RESULT_OK for either
        // request code forwards the matching option to the listener, and any other outcome reports
        // nothing, though the row stays marked selected.
        if (resultCode == Activity.RESULT_OK && requestCode == AndroidAppConstants.REQUEST_CODE_WebAdminAuthentication) {
            optionSelectedListener.onWizardOptionSelected(R.integer.wizardWebAdminLgn);
        } else if (resultCode == Activity.RESULT_OK && requestCode == AndroidAppConstants.REQUEST_CODE_VoucherReportOtpAuth) {
            optionSelectedListener.onWizardOptionSelected(R.integer.reports4VoucherReport);
        }
    }

    /**
     * Binds WizardItem rows and keeps one tracked selected row through lastSelectedPos and each
     * item's selected flag; clicks change that state and then trigger the listener or the auth
     * dialog.
     */
    protected class WizardAdapter extends RecyclerView.Adapter<WizardAdapter.WizardItemViewHolder> {

        private ArrayList<WizardItem> listWizards;
        /**
         * Starts at row 0, so the first click on another row clears the selected flag of row 0.
         */
        int lastSelectedPos = 0;
        Typeface typeface;
        /**
         * When true, each bind refreshes the item's left icon from its setup status; when false
         * the item keeps whatever icon it already holds.
         */
        boolean isSetupWizard;

        public WizardAdapter(ArrayList<WizardItem> listWizards, boolean isSetupWizard) {
            this.listWizards = listWizards;
            typeface = ResourcesCompat.getFont(getActivity(), R.font.quicksand_fontfamily);
            this.isSetupWizard = isSetupWizard;
        }

        @NonNull
        @Override
        public WizardItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_setupwizard, parent, false);
            return new WizardItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull WizardItemViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Reads the holder's current adapter position rather than the position argument, hence
            // the lint suppression.
            WizardItem wizard = listWizards.get(holder.getAdapterPosition());
            holder.txtViewWizardTitle.setText(wizard.getTitleResourceId());
            if (isSetupWizard) wizard.setDrawbleLeftResourceId(getOptionStatusDrawable(wizard.getOptionId()));

            // Selection styling happens only on 18-inch tablets; on other devices rows keep the
            // layout's default look and no status icon is drawn here.
            if (is18InchTablet) {
                // Selected row: bold white title on dark gray with the green radio icon, and a
                // theme-colored arrow for table setup but a white arrow for every other option.
                if (wizard.isSelected()) {
                    holder.txtViewWizardTitle.setTypeface(typeface, Typeface.BOLD);
                    holder.txtViewWizardTitle.setTextColor(Color.WHITE);
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darkGray));
                    holder.txtViewWizardTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_check_green, 0, 0, 0);
                    holder.ivRightArrow.setImageResource(wizard.getOptionId() == R.integer.wizardTableSetup ? R.drawable.ic_list_selected_indicator_theme : R.drawable.ic_list_selected_indicator_white);
                } else {
                    holder.txtViewWizardTitle.setTypeface(typeface, Typeface.NORMAL);
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    holder.txtViewWizardTitle.setTextColor(Color.DKGRAY);
                    holder.txtViewWizardTitle.setCompoundDrawablesWithIntrinsicBounds(wizard.getDrawbleLeftResourceId(), 0, 0, 0);
                    holder.ivRightArrow.setImageDrawable(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields an empty list instead of failing.
            return listWizards != null ? listWizards.size() : 0;
        }

        class WizardItemViewHolder extends RecyclerView.ViewHolder {
            TextView txtViewWizardTitle;
            ImageView ivRightArrow;

            public WizardItemViewHolder(View itemView) {
                super(itemView);
                txtViewWizardTitle = itemView.findViewById(R.id.txtViewWizardTitle);
                ivRightArrow = itemView.findViewById(R.id.ivRightArrow);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Ignores clicks on a row that is being removed or not yet laid out.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                        WizardItem wizard = listWizards.get(getAdapterPosition());
                        // On 18-inch tablets a click on the already selected row does nothing; on
                        // other devices every click is handled, even a repeat.
                        if (lastSelectedPos != getAdapterPosition() || !is18InchTablet) {

                            // Clears the previously recorded row before flagging the clicked one;
                            // e.g. clicking row 3 after row 1 unsets row 1, sets row 3 and stores
                            // 3.
                            listWizards.get(lastSelectedPos).setSelected(false);
                            wizard.setSelected(true);

                            lastSelectedPos = getAdapterPosition();
                            // Web-admin login and voucher report wait for OTP authentication when
                            // the user service requires it; the result comes back through
                            // onActivityResult with the matching request code.
                            if (R.integer.wizardWebAdminLgn == wizard.getOptionId() && new UserService(getActivity()).authenticateUsingOTP()) {
                                SalesReportAuthDialogFragment.showDialog(getActivity(), CommonSetupWizardListFragment.this, AndroidAppConstants.REQUEST_CODE_WebAdminAuthentication, "PWA");
                            } else if (R.integer.reports4VoucherReport == wizard.getOptionId() && new UserService(getActivity()).authenticateUsingOTP()) {
                                SalesReportAuthDialogFragment.showDialog(getActivity(), CommonSetupWizardListFragment.this, AndroidAppConstants.REQUEST_CODE_VoucherReportOtpAuth, "PWA");
                            } else {
                                optionSelectedListener.onWizardOptionSelected(listWizards.get(getAdapterPosition()).getOptionId());
                            }
                            // Rebinds every row so the highlight moves and setup status icons are
                            // recomputed.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
