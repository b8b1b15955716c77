/*
 * A bottom-sheet dialog that lets the user share an order SMS with any app accepting plain-text
 * ACTION_SEND intents. showDialogFragment stores the text as an argument and shows the sheet.
 * onActivityCreated reads the text, loads the cached current order, queries the package manager
 * for matching activities and lists them in a grid through MoreOptionListAdapter. Tapping an entry
 * launches that app directly: the default SMS app gets an SMSTO intent addressed to the order's
 * phone number, and any other app gets an explicit ACTION_SEND intent. onCreateDialog expands the
 * sheet fully once it is shown.
 */
package com.elvania.pos.client.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.vo.OrderData;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class IntentChooserBottomSheetFragment extends BottomSheetDialogFragment {

	String orderSMS;
	View parentView;

    /**
     * Loaded in onActivityCreated; only its phone number is used, as the recipient when the
     * default SMS app is chosen.
     */
    OrderData cachedOrderData;
	public static void showDialogFragment(FragmentActivity activity, String orderSMS) {
		IntentChooserBottomSheetFragment dialogFragment = new IntentChooserBottomSheetFragment();

        Bundle bundle = new Bundle();
        bundle.putString("orderSMS", orderSMS);
        dialogFragment.setArguments(bundle);

        // The string passed here is the fragment manager tag.
        dialogFragment.show(activity.getSupportFragmentManager(), "Share Order SMS");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // The view lookups below rely on parentView, which onCreateView assigns before this
        // callback runs.
        orderSMS = getArguments().getString("orderSMS");

        AppService appService = new AppService(getActivity());
        cachedOrderData = appService.getCurrentOrderInCache();

        TextView headerTitle = (TextView) parentView.findViewById(R.id.txtViewHeaderTitle);
        headerTitle.setText("Share Order SMS");

        RecyclerView rvMoreOption = (RecyclerView) parentView.findViewById(R.id.rvMoreOptions);
        // The grid uses three columns normally and six on devices that AndroidAppUtil reports as
        // 18-inch tablets.
        int coloumnSize=3;
        if(AndroidAppUtil.is18InchTablet(getActivity())) {
        	//Basically more column will be displayed
            coloumnSize=6;
        }
        rvMoreOption.setLayoutManager(new GridLayoutManager(getActivity(), coloumnSize));


        // This intent only serves as a query template for listing every activity that can receive
        // plain-text ACTION_SEND. The intents actually launched are built on each tap in
        // MoreOptionHolder.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, orderSMS);
        intent.setType("text/plain");
        // Passing 0 as flags applies no MATCH_DEFAULT_ONLY filter, so activities without the
        // DEFAULT category are listed too.
        List<ResolveInfo> listInfos = getActivity().getPackageManager().queryIntentActivities(intent, 0);

        MoreOptionListAdapter adapter = new MoreOptionListAdapter(listInfos);
        rvMoreOption.setAdapter(adapter);

        parentView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.dialog_moreoptions, null);

        return parentView;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The sheet container is parentView's parent, and its CoordinatorLayout params
                // carry the BottomSheetBehavior that controls the sheet.
                View mParentView = (View) parentView.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mParentView.getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                if(behavior != null && behavior instanceof BottomSheetBehavior) {
                    BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
                    // Opening fully expanded shows the whole option grid instead of the collapsed
                    // peek height; being hideable lets a downward swipe hide the sheet.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    bottomSheetBehavior.setHideable(true);
                }
            }
        });
        return dialog;
    }

	public class MoreOptionListAdapter extends RecyclerView.Adapter<MoreOptionListAdapter.MoreOptionHolder> {

		public class MoreOptionHolder extends RecyclerView.ViewHolder{
			View row;
			Button btnMoreOption;

			public MoreOptionHolder(View row) {
				super(row);
				btnMoreOption = (Button) row.findViewById(R.id.btnMoreOption);
				this.row = row;

				btnMoreOption.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getAdapterPosition is read at tap time, so the entry used is the one the
						// row shows now, not the one it showed when bound.
						ResolveInfo resolveinfo = listOptions.get(getAdapterPosition());
						ActivityInfo activity = resolveinfo.activityInfo;
						Intent intent = null;
						// getDefaultSmsPackage can return null when there is no default SMS app;
						// equalsIgnoreCase then yields false and the generic share branch is
						// taken.
						if (activity.packageName.equalsIgnoreCase(Telephony.Sms.getDefaultSmsPackage(getActivity()))) {
                            intent=new Intent(Intent.ACTION_SENDTO);
                            // For example, a cached phone number 12345 gives the data
                            // "smsto:12345". The message goes in the "sms_body" extra, and
                            // setPackage keeps the intent on the chosen SMS app.
                            intent.setData(Uri.parse("smsto:"+cachedOrderData.getPhoneNumber()));
                            intent.putExtra("sms_body", orderSMS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setPackage(activity.packageName);
						} else {
							intent = new Intent(Intent.ACTION_SEND);
							intent.putExtra(Intent.EXTRA_TEXT, orderSMS);
							intent.setType("text/plain");
							// The component is built from the chosen activity's package and class
							// name, so the system opens that activity directly without showing its
							// own chooser.
							ComponentName comp = new ComponentName(activity.packageName,activity.name);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							intent.setComponent(comp);
						}
                        startActivity(intent);
					}
				});
			}
			
		}
		
		private List<ResolveInfo> listOptions;
	

		public MoreOptionListAdapter(List<ResolveInfo> listOptions) {
			this.listOptions = listOptions;
		}

		@Override
		public MoreOptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.listview_share_intent, parent, false);
			MoreOptionHolder moreOptionHolder = new MoreOptionHolder(view);
            
			return moreOptionHolder;
		}

		@Override
		public void onBindViewHolder(@NonNull MoreOptionHolder holder, int pos) {
			ResolveInfo resolveinfo = listOptions.get(holder.getAdapterPosition());
        	// The label and icon come from the package manager for each ResolveInfo, and the icon
        	// is drawn above the button text.
        	holder.btnMoreOption.setText(resolveinfo.loadLabel(getActivity().getPackageManager()));
        	holder.btnMoreOption.setCompoundDrawablesWithIntrinsicBounds(null,resolveinfo.loadIcon(getActivity().getPackageManager()), null, null);
		}

		@Override
		public int getItemCount() {
			return listOptions.size();
		}
	}

}
