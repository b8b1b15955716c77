/*
 * Shows a bottom sheet of filter categories, each listing its filter items as wrapping checkboxes,
 * and reports the chosen filters back to a target fragment. showDialog passes the category list in
 * the fragment arguments. onActivityCreated builds FilterCategoryAdapter from that list, or from
 * FilterOrderListUtil's order-summary filters when none was passed. Each category row gets its own
 * FilterItemAdapter over that category's item list, and checkbox clicks set selected flags on
 * those same FilterItem objects. Done sends the adapter's list, now carrying those flags, to the
 * target fragment's onActivityResult; Clear sends a null list; both then dismiss.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.FilterOrderListUtil;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.FilterCategory;
import com.elvania.pos.common.vo.FilterItem;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class FiltersBottomSheetFragment extends BottomSheetDialogFragment {
	/**
	 * Root view inflated in onCreateView. Later lookups of the RecyclerView and buttons, and the
	 * sheet expansion in onShow, all go through it, so they only work after onCreateView has run.
	 */
	View parentView;
	/**
	 * Kept as a field so the Done listener can read the edited list when the button is pressed.
	 */
	FilterCategoryAdapter adapter;
	
	/**
	 * The target fragment set here receives the result under REQUEST_CODE_ApplyFilter, and both
	 * result buttons call it directly, so a target must be supplied. The list travels as a
	 * parcelable argument under the key listFilters, which onActivityCreated reads back.
	 */
	public static void showDialog(FragmentActivity activity, Fragment targetFragment,
			ArrayList<FilterCategory> listFilters) {
		FiltersBottomSheetFragment dialog = new FiltersBottomSheetFragment();

		Bundle args = new Bundle();
		args.putParcelableArrayList("listFilters", listFilters);
		dialog.setArguments(args);

		dialog.setTargetFragment(targetFragment, AndroidAppConstants.REQUEST_CODE_ApplyFilter);
		dialog.show(activity.getSupportFragmentManager(), "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // Inflated with no parent, so the sheet container of the bottom-sheet dialog becomes its
	    // parent; onShow relies on that parent's layout params.
	    parentView = inflater.inflate(R.layout.fragment_ord_summary_fragment, null);
	    return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RecyclerView rv = (RecyclerView) parentView.findViewById(R.id.rvFilter4Summary);
		rv.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		ArrayList<FilterCategory> listFilterCategory = null;
		if(getArguments() != null) {
			listFilterCategory = getArguments().getParcelableArrayList("listFilters");
		}
		// A null or absent argument falls back to the default order-summary filters; an empty list
		// is kept as it is and shows no rows.
		adapter = new FilterCategoryAdapter(listFilterCategory != null ? listFilterCategory : FilterOrderListUtil.getMoreFilters4OrderSummary(getActivity()));
		rv.setAdapter(adapter);
		
		View ivClose = parentView.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing through the icon calls no result on the target fragment.
				dismiss();
			}
		});
		
		View btnFilterDone = parentView.findViewById(R.id.btnFilterDone);
		btnFilterDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment targetFragment = getTargetFragment();
				Intent intent = new Intent();
				// getList returns the same category objects whose items the checkboxes edited, so
				// the extra holds the current selections rather than only the ones passed in.
				intent.putParcelableArrayListExtra("listFilters", adapter.getList());
				targetFragment.onActivityResult(AndroidAppConstants.REQUEST_CODE_ApplyFilter, Activity.RESULT_OK, intent);
				dismiss();
			}
		});
		
		View btnClearFilter = parentView.findViewById(R.id.btnClearFilter);
		btnClearFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment targetFragment = getTargetFragment();
				Intent intent = new Intent();
				// A null list under the same key, still with RESULT_OK, is how the target is told
				// to drop all filters, as opposed to Done, which sends a list.
				intent.putParcelableArrayListExtra("listFilters", null);
				targetFragment.onActivityResult(AndroidAppConstants.REQUEST_CODE_ApplyFilter, Activity.RESULT_OK, intent);
				dismiss();
			}
		});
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
			public void onShow(DialogInterface dialog) {
				// The sheet container is parentView's parent; its layout params must be
				// CoordinatorLayout params for this cast to hold, and their behavior is what
				// controls the sheet's height.
				View bottomSheetLayout = (View) parentView.getParent();
				CoordinatorLayout.Behavior behavior;
				CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheetLayout
						.getLayoutParams();
				behavior = params.getBehavior();
				if (behavior != null) {
					// Forcing STATE_EXPANDED opens the sheet at full height instead of its peek
					// height, so every category and the action buttons are reachable; hideable
					// lets a drag down close it.
					if (behavior instanceof BottomSheetBehavior) {
						((BottomSheetBehavior) behavior)
								.setState(BottomSheetBehavior.STATE_EXPANDED);
						((BottomSheetBehavior) behavior).setHideable(true);
					}
				}
			}
		});
		return dialog;
	}
	
	/**
	 * Outer list with one row per FilterCategory: a title and a nested list of its items. It keeps
	 * the list passed in without copying, and getList hands back that same reference.
	 */
	public class FilterCategoryAdapter extends RecyclerView.Adapter<FilterCategoryAdapter.FilterCategoryHolder> {
		private ArrayList<FilterCategory> list;
		
		public class FilterCategoryHolder extends RecyclerView.ViewHolder {
			TextView tvFilterCategory;
			RecyclerView rvFilterItems;

			public FilterCategoryHolder(View itemView) {
				super(itemView);
				tvFilterCategory = (TextView) itemView.findViewById(R.id.tvFilterCategory);
				rvFilterItems = (RecyclerView) itemView.findViewById(R.id.rvFilterItems);
				// Row direction with wrapping lays the item checkboxes left to right and moves to
				// a new line when a row is full.
				FlexboxLayoutManager manager = new FlexboxLayoutManager(getActivity());
	            manager.setFlexDirection(FlexDirection.ROW);
	            manager.setFlexWrap(FlexWrap.WRAP);
	            rvFilterItems.setLayoutManager(manager);
			}
		}

		public FilterCategoryAdapter(ArrayList<FilterCategory> list) {
			this.list = list;
		}

		public ArrayList<FilterCategory> getList() {
			return list;
		}

		@Override
		public FilterCategoryHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.listview_filter_category, parent, false);
			return new FilterCategoryHolder(view);
		}

		@Override
		public void onBindViewHolder(FilterCategoryHolder holder, int position) {
			int adapterPosition = holder.getAdapterPosition();
			FilterCategory filterCateg = list.get(adapterPosition);
			holder.tvFilterCategory.setText(filterCateg.getDisplayText());
			
			// A new item adapter is made on every bind, so a recycled row never shows the previous
			// category's items. It wraps the category's own item list, so selections made in it
			// land in the list that getList returns.
			FilterItemAdapter adapterFilterItems = new FilterItemAdapter(filterCateg.getListFilterItems());
			holder.rvFilterItems.setAdapter(adapterFilterItems);
			
		}

		public int getItemCount() {
			return list.size();
		}
	}
		
	/**
	 * Inner list for one category's items; each row is a single CheckBox bound to one FilterItem's
	 * display text and selected flag.
	 */
	public class FilterItemAdapter extends RecyclerView.Adapter<FilterItemAdapter.FilterItemHolder> {
		private ArrayList<FilterItem> list;
		
		public class FilterItemHolder extends RecyclerView.ViewHolder {
			CheckBox cbFilter;
			View row;

			public FilterItemHolder(View itemRow) {
				super(itemRow);
				row = itemRow;
				// The row view itself is cast to CheckBox, so the root of
				// listview_filterorder_report must be a CheckBox.
				cbFilter = (CheckBox) itemRow;
				cbFilter.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// When this listener runs, the checkbox has already toggled, so isChecked
						// gives the new state. That state is written to the item at the holder's
						// current position; for example, ticking an unticked box sets selected to
						// true.
						CheckBox cb = (CheckBox) v;
						int position = getAdapterPosition();
						FilterItem filterItem = list.get(position);
						filterItem.setSelected(cb.isChecked());
					}
				});
			}
		}

		public FilterItemAdapter(ArrayList<FilterItem> list) {
			this.list = list;
		}

		public ArrayList<FilterItem> getList() {
			return list;
		}

		@Override
		public FilterItemHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.listview_filterorder_report, parent, false);
			return new FilterItemHolder(view);
		}

		@Override
		public void onBindViewHolder(FilterItemHolder holder, int position) {
			int adapterPosition = holder.getAdapterPosition();
			FilterItem filterItem = list.get(adapterPosition);
			holder.cbFilter.setText(filterItem.getDisplayText());
			// Checked state is reset from the model on every bind, so a recycled checkbox does not
			// keep the tick of the item it showed before.
			holder.cbFilter.setChecked(filterItem.isSelected());
		}

		public int getItemCount() {
			return list.size();
		}
	}
}
