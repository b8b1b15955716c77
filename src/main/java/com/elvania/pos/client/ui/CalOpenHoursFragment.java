/*
 * Shows the restaurant's recurring open-hours entries in a grid and drives the open, closed and
 * paused status controls that sit in the parent fragment's view. It gets its lists from a
 * CalSetupViewModel scoped to the parent. The adapter reads the open-hours list directly, and the
 * today's-holidays list feeds the status banner. Buttons on the parent view lead to markOpenClose,
 * the future-close dialog, the pause dialog or a resume task. Add and edit go through an activity
 * whose result is applied in onActivityResult. Every status widget is looked up in the parent's
 * view, so that view must exist before onActivityCreated runs.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.viewmodel.CalSetupViewModel;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.RestaurantCalData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Uses the inherited fields calSetupViewModel, rootView, currentDialogAction and setCalIds2Delete,
 * and the inherited tasks and helpers DeleteCalenderTask, SuspendOrdersTask and
 * addHolidayCalender.
 */
public class CalOpenHoursFragment extends CommonCalenderFragment {
	
	CalOpenHoursAdapter adapter;
	/**
	 * Taken from the view model in onCreate and read directly by the adapter, so every change to
	 * it must be followed by an adapter notify call.
	 */
	ArrayList<RestaurantCalData> listCalOpenHours;

	/**
	 * These three widgets belong to the parent fragment's layout, not to fragment_calopenhours.
	 */
	Button btnMarkOpenClose;
	TextView tvOpenCloseStatus;
	TextView tvCloseTillDate;
	
	public static CalOpenHoursFragment getInstance() {
		CalOpenHoursFragment frag = new CalOpenHoursFragment();
		Bundle bundle = new Bundle();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Scoping the provider to the parent fragment means child fragments of that parent get the
		// same view model instance. This requires the fragment to be hosted as a child fragment.
		calSetupViewModel = ViewModelProviders.of(getParentFragment()).get(CalSetupViewModel.class);
		listCalOpenHours = calSetupViewModel.getListCalHours();
	}

	@Override
	protected void onNewCalenderCreated(ArrayList<RestaurantCalData> listCalData) {
		// New holiday entries go into the holiday list, which is then re-sorted. The open-hours
		// list shown by this fragment is left unchanged.
		calSetupViewModel.getListHolidays().addAll(listCalData);
		calSetupViewModel.sortCalList(calSetupViewModel.getListHolidays());
	}

	@Override
	protected void onCalenderDelete(Set<Integer> calIds2Del) {
		// Removes entries through the iterator so the list can change during traversal without a
		// ConcurrentModificationException. Every entry whose id is in the set is removed,
		// including duplicates.
		Iterator<RestaurantCalData> iterator = calSetupViewModel.getListHolidays().iterator();
		while (iterator.hasNext()) {
			RestaurantCalData itemData = iterator.next();
			if (calIds2Del.contains(itemData.getCalendarId())) {
				iterator.remove();
			}
		}
	}

	@Override
	protected void onCalenderUpdated(RestaurantCalData updatedCalData) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_calopenhours, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getParentFragment().getView() is non-null here because the parent has created its view
		// before the child's onActivityCreated is called.
		btnMarkOpenClose = getParentFragment().getView().findViewById(R.id.btnMarkOpenClose);
		tvOpenCloseStatus = getParentFragment().getView().findViewById(R.id.tvOpenCloseStatus);
		tvCloseTillDate = getParentFragment().getView().findViewById(R.id.tvCloseTillDate);

		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), AndroidAppUtil.getSpanCount4GridLayout(getActivity()));
		RecyclerView rvCalHours = (RecyclerView) rootView.findViewById(R.id.rvCalOpenHours);

		rvCalHours.setLayoutManager(layoutManager);
		adapter = new CalOpenHoursAdapter();
		// Stable ids come from getItemId, which returns calendarId, so ids in the list must be
		// unique for row animations and recycling to stay consistent.
		adapter.setHasStableIds(true);
		rvCalHours.setAdapter(adapter);

		rootView.findViewById(R.id.btnAddNewOpenHour).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passing null opens the screen for a new entry. The edit button in the view
				// holder passes the selected item instead.
				NavigationUtil.navigate2CalAddOpenHoursActivity(CalOpenHoursFragment.this, null);
			}
		});

		btnMarkOpenClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				markOpenClose();
			}
		});
		getParentFragment().getView().findViewById(R.id.btnMarkFutureClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AddHolidayCalenderDialog dialog = new AddHolidayCalenderDialog(CalOpenHoursFragment.this, null);
				dialog.showDialog();
			}
		});

		getParentFragment().getView().findViewById(R.id.btnMarkPause).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 66: pause-orders dialog is showing
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_PauseOrder;
				// The answer comes back through onItemSelected, which acts only while
				// currentDialogAction is the pause action. The first positive button suspends
				// orders and the second runs markOpenClose.
				final POSAlertDialog dialog = new POSAlertDialog(CalOpenHoursFragment.this, getLifecycle());
				dialog.showDialog(getActivity(), "Do You Want To Pause Order?",
						getString(R.string.lblTillFurtherAction),
						getString(R.string.lblCancel), getString(R.string.lblOnlyForToday));
			}
		});

		getParentFragment().getView().findViewById(R.id.btnMarkResume).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// "N" lifts the order suspension, so no reason text is sent.
				new SuspendOrdersTask(getActivity(), "N", "").execute();
			}
		});
		renderOpenCloseStatus();
	}

	@Override
	public void renderOpenCloseStatus() {
		if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getContext()).getSuspendOrders())) {
			renderPauseResumeStatus();
		} else {
			if (calSetupViewModel.getListTodaysHolidays().size() > 0) {
				// Exactly one holiday today shows "closed today" with no end date. With more than
				// one, the banner shows "Closed till" plus the last entry's holiday date. For
				// example, with three entries the date of index 2 is formatted as "MMM dd".
				if (calSetupViewModel.getListTodaysHolidays().size() == 1) {
					tvOpenCloseStatus.setText(AndroidAppUtil.getString(getActivity(), R.string.lblClosedToday).toUpperCase());
					tvCloseTillDate.setVisibility(View.GONE);
				} else {
					tvOpenCloseStatus.setText(AndroidAppUtil.getString(getActivity(), R.string.lblClosed).toUpperCase());
					tvCloseTillDate.setVisibility(View.VISIBLE);
					tvCloseTillDate.setText("Closed till " + DateUtil.getDayMonthStr(getActivity(), "MMM dd",
							calSetupViewModel.getListTodaysHolidays().get(calSetupViewModel.getListTodaysHolidays().size() - 1).getHolidayDate()));
				}
				// While closed, the button offers to reopen, and markOpenClose then deletes
				// today's first holiday entry.
				btnMarkOpenClose.setText(R.string.lblMarkOpen);
				tvOpenCloseStatus.setTextColor(getResources().getColor(R.color.red));
				tvOpenCloseStatus.setBackground(getResources().getDrawable(R.drawable.dash_line_border_red));
			} else {
				btnMarkOpenClose.setText(R.string.lblMarkCloseToday);
				tvOpenCloseStatus.setText(AndroidAppUtil.getString(getActivity(), R.string.lblOpenNow).toUpperCase());
				tvOpenCloseStatus.setTextColor(getResources().getColor(R.color.green));
				tvOpenCloseStatus.setBackground(getResources().getDrawable(R.drawable.dash_line_border));
				tvCloseTillDate.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemSelected(int actionId, int positionId, int itemId) {
		if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_PauseOrder) {
			// The action is cleared before branching, so a later callback from another dialog is
			// ignored. Positions other than the two positive buttons only clear it.
			currentDialogAction = 0;
			if (positionId == AndroidAppConstants.ITEM_ACTION_FirstPositiveBtnClick) {
				new SuspendOrdersTask(getActivity(), "Y", "Restaurant is closed.").execute();
			} else if (positionId == AndroidAppConstants.ITEM_ACTION_SecondPositiveBtnClick) {
				markOpenClose();
				renderOpenCloseStatus();
			}
		}
	}

	@Override
	public void onDialogButtonClicked(boolean confirm) {
		// Deletion runs only when the user confirmed and the pending dialog was the
		// delete-calendar one.
		if (confirm && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteCalender) {
			new DeleteCalenderTask(getActivity(), -1).execute();
		}
	}

	@Override
	public void onApplyAdhocDiscount(float discount, String reason) {

	}

	public class CalOpenHoursAdapter extends RecyclerView.Adapter<CalOpenHoursAdapter.CalOpenHoursViewHolder> {
		SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(getActivity(), "MM/dd/yyyy");
		SpannableString spannableString;

		@NonNull
		@Override
		public CalOpenHoursViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_cal_openhours, viewGroup, false);
			return new CalOpenHoursViewHolder(listItem);
		}

		@Override
		public void onBindViewHolder(@NonNull CalOpenHoursViewHolder holder, int position) {
			// Reads the row from the shared list by the holder's adapter position rather than the
			// position parameter.
			int adapterPosition = holder.getAdapterPosition();
			RestaurantCalData itemData = listCalOpenHours.get(adapterPosition);

			holder.tvCalTag.setText(itemData.getCalendarTag());

			// The bold span covers the label and its two trailing spaces. TextUtils.concat keeps
			// that span and appends the value as plain text.
			spannableString = new SpannableString(getString(R.string.lblOpenDays) + ":  ");
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
			holder.tvOpenDays.setText(TextUtils.concat(spannableString, getOpenDaysString(itemData)));


			spannableString = new SpannableString(getString(R.string.lblOpenTime) + ":  ");
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
			holder.tvOpenTime.setText(TextUtils.concat(spannableString, itemData.getRestStartTime()));


			spannableString = new SpannableString(getString(R.string.lblCloseTime) + ":  ");
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
			holder.tvCloseTime.setText(TextUtils.concat(spannableString, itemData.getRestEndTime()));

			// Each order-time row is hidden when its value is blank, and the container is hidden
			// only when both are blank. For example, a blank first time with a last time of "10:00
			// PM" hides the first row but keeps the container visible.
			boolean atleastOneValidTime = false;
			if (AppUtil.isNotBlank(itemData.getFirstOrderTime())) {
				spannableString = new SpannableString(getString(R.string.lblFirstOrdTime) + ":  ");
				spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
				holder.tvFirstOrderTime.setText(TextUtils.concat(spannableString, itemData.getFirstOrderTime()));
				holder.tvFirstOrderTime.setVisibility(View.VISIBLE);
				atleastOneValidTime = true;
			} else {
				holder.tvFirstOrderTime.setVisibility(View.GONE);
			}

			if (AppUtil.isNotBlank(itemData.getLastOrderTime())) {
				spannableString = new SpannableString(getString(R.string.lblLastOrdTime) + ":  ");
				spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
				holder.tvLastOrderTime.setText(TextUtils.concat(spannableString, itemData.getLastOrderTime()));
				holder.tvLastOrderTime.setVisibility(View.VISIBLE);
				atleastOneValidTime = true;
			} else {
				holder.tvLastOrderTime.setVisibility(View.GONE);
			}

			if(!atleastOneValidTime) {
				holder.layoutFirstLastOrdTime.setVisibility(View.GONE);
			} else {
				holder.layoutFirstLastOrdTime.setVisibility(View.VISIBLE);
			}

			spannableString = new SpannableString(getString(R.string.lblDeliveryOptions) + ":  ");
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
			holder.tvDelTypes.setText(TextUtils.concat(spannableString, getDeliveryTypesString(itemData)));

		}

		@Override
		public int getItemCount() {
			return listCalOpenHours.size();
		}

		@Override
		public long getItemId(int position) {
			// The int calendar id widened to long is the stable id that setHasStableIds relies on.
			return listCalOpenHours.get(position).getCalendarId();
		}

		class CalOpenHoursViewHolder extends RecyclerView.ViewHolder {
			TextView tvOpenDays;
			TextView tvCalTag;
			TextView tvOpenTime;
			TextView tvCloseTime;
			TextView tvDelTypes;
			TextView tvFirstOrderTime;
			TextView tvLastOrderTime;

			View layoutFirstLastOrdTime;
			Button btnDelete;
			Button btnEdit;

			public CalOpenHoursViewHolder(@NonNull View view) {
				super(view);
				tvOpenDays = view.findViewById(R.id.tvOpenDays);
				tvCalTag = view.findViewById(R.id.tvCalTag);
				tvOpenTime = view.findViewById(R.id.tvOpenTime);
				tvCloseTime = view.findViewById(R.id.tvCloseTime);
				tvFirstOrderTime = view.findViewById(R.id.tvFirstOrderTime);
				tvLastOrderTime = view.findViewById(R.id.tvLastOrderTime);
				tvDelTypes = view.findViewById(R.id.tvDelTypes);
				layoutFirstLastOrdTime = view.findViewById(R.id.layoutFirstLastOrdTime);

				btnDelete = view.findViewById(R.id.btnDeleteCalender);
				// Delete is hidden on every row, so entries are removed through the edit screen's
				// "deleted" result instead.
				btnDelete.setVisibility(View.GONE);

				btnEdit = view.findViewById(R.id.btnEditCalender);
				btnEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks up the item by position at click time, so the row's current data
						// is sent to the edit screen.
						RestaurantCalData itemData = listCalOpenHours.get(getAdapterPosition());
						NavigationUtil.navigate2CalAddOpenHoursActivity(CalOpenHoursFragment.this, itemData);
					}
				});
			}

		}
	}

	/**
	 * Joins the days whose flag equals "Y", ignoring case, in Monday to Sunday order. The
	 * separator is set only after the first day is added, so no leading comma appears. For
	 * example, only Tuesday and Saturday flagged gives "Tue, Sat". A null flag counts as not open,
	 * and no open days gives "".
	 */
	private String getOpenDaysString(RestaurantCalData itemData) {
		StringBuilder openDaysSBuilder = new StringBuilder();
		String del = "";
		if("Y".equalsIgnoreCase(itemData.getMonday())) {
			openDaysSBuilder.append("Mon");
			del = ", ";
		}
		if("Y".equalsIgnoreCase(itemData.getTuesday())) {
			openDaysSBuilder.append(del).append("Tue");
			del = ", ";
		}
		if("Y".equalsIgnoreCase(itemData.getWednesday())) {
			openDaysSBuilder.append(del).append("Wed");
			del = ", ";
		}
		if("Y".equalsIgnoreCase(itemData.getThursday())) {
			openDaysSBuilder.append(del).append("Thu");
			del = ", ";
		}
		if("Y".equalsIgnoreCase(itemData.getFriday())) {
			openDaysSBuilder.append(del).append("Fri");
			del = ", ";
		}
		if("Y".equalsIgnoreCase(itemData.getSaturday())) {
			openDaysSBuilder.append(del).append("Sat");
			del = ", ";
		}
		if("Y".equalsIgnoreCase(itemData.getSunday())) {
			openDaysSBuilder.append(del).append("Sun");
		}

		return openDaysSBuilder.toString();
	}

	/**
	 * Uses the same joining rule for the three order types, with localized labels in dine-in,
	 * carry-out, delivery order. For example, carry-out and delivery give "<Takeaway>,
	 * <HomeDelivery>". None flagged gives "".
	 */
	private String getDeliveryTypesString(RestaurantCalData itemData) {
		StringBuilder openDaysSBuilder = new StringBuilder();
		String del = "";
		if("Y".equalsIgnoreCase(itemData.getDelOptionDineIn())) {
			openDaysSBuilder.append(getString(R.string.DeliveryType_Dining));
			del = ", ";
		}
		if("Y".equalsIgnoreCase(itemData.getDelOptionCarryOut())) {
			openDaysSBuilder.append(del).append(getString(R.string.DeliveryType_Takeaway));
			del = ", ";
		}
		if("Y".equalsIgnoreCase(itemData.getDelOptionDelivery())) {
			openDaysSBuilder.append(del).append(getString(R.string.DeliveryType_HomeDelivery));
		}
		return openDaysSBuilder.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results for the add-open-hours request are handled, and the intent must
		// carry a "calData" parcelable.
		if(Activity.RESULT_OK == resultCode) {
			if(requestCode == AndroidAppConstants.REQUEST_CODE_AddOpenHours) {
				final RestaurantCalData selectedCalData = data.getParcelableExtra("calData");
				// "isUpdatingCalender" is checked before "deleted", so if both extras are true the
				// entry is replaced, not removed.
				if(data.getBooleanExtra("isUpdatingCalender", false)) {
					int calDataLen = listCalOpenHours.size();
					// Replaces only the first entry with the same id and refreshes that one row.
					// If no id matches, the list is left as it is.
					for(int i=0; i<calDataLen; i++) {
						if(selectedCalData.getCalendarId() == listCalOpenHours.get(i).getCalendarId()) {
							listCalOpenHours.set(i, selectedCalData);
							adapter.notifyItemChanged(i);
							break;
						}
					}
				} else if(data.getBooleanExtra("deleted", false)) {
					Iterator<RestaurantCalData> iterator = listCalOpenHours.iterator();
					while (iterator.hasNext()) {
						RestaurantCalData itemData = iterator.next();
						if(selectedCalData.getCalendarId() == itemData.getCalendarId()) {
							iterator.remove();
						}
					}
					// A full refresh is used because the number and positions of the removed rows
					// are not tracked.
					adapter.notifyDataSetChanged();
				} else {
					// Anything that is neither an update nor a delete is treated as new, appended,
					// and announced at the last index.
					listCalOpenHours.add(selectedCalData);
					adapter.notifyItemInserted(listCalOpenHours.size()-1);
				}
			}
		}
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData orderAddressData) {

	}

	@Override
	public void onDateTimeSelected(long selectedDateTime) {

	}

	@Override
	public void onPaymentTokenCreated(String nonce, String payerId) {

	}

	/**
	 * Toggles today's closure. If holidays exist for today, only the first entry's id is queued
	 * and deleted, even if there are more. Otherwise a single holiday entry of type "HL" is built
	 * for today and handed to addHolidayCalender.
	 */
	public void markOpenClose() {
		if (calSetupViewModel.getListTodaysHolidays().size() > 0) {
			setCalIds2Delete = new HashSet<>();
			setCalIds2Delete.add(calSetupViewModel.getListTodaysHolidays().get(0).getCalendarId());
			new DeleteCalenderTask(getActivity(), 1).execute();
		} else {
			Calendar cal = DateUtil.getCalendar(getActivity());
			cal.setTime(new Date());
			// Sets the time to 00:00:01 on the current day in the calendar from DateUtil.
			// Milliseconds are not set, so they keep the value from the current time.
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 1);

			RestaurantCalData holidayCal = new RestaurantCalData();
			holidayCal.setHolidayDate(cal.getTime().getTime());
			holidayCal.setCalendarTag("Restaurant is closed today.");
			holidayCal.setCalendarType("HL");
			ArrayList<RestaurantCalData> listCalData = new ArrayList<>();
			listCalData.add(holidayCal);
			addHolidayCalender(listCalData,2);
		}
	}

	@Override
	public void renderPauseResumeStatus() {
		if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getContext()).getSuspendOrders())) {
			getParentFragment().getView().findViewById(R.id.btnMarkOpenClose).setVisibility(View.GONE);
			getParentFragment().getView().findViewById(R.id.btnMarkFutureClose).setVisibility(View.GONE);
			getParentFragment().getView().findViewById(R.id.btnMarkPause).setVisibility(View.GONE);
			tvCloseTillDate.setVisibility(View.GONE);
			getParentFragment().getView().findViewById(R.id.btnMarkResume).setVisibility(View.VISIBLE);
			tvOpenCloseStatus.setText("Restaurant orders are paused.");
			tvOpenCloseStatus.setTextColor(getResources().getColor(R.color.red));
			tvOpenCloseStatus.setBackground(getResources().getDrawable(R.drawable.dash_line_border_red));
		} else {
			getParentFragment().getView().findViewById(R.id.btnMarkOpenClose).setVisibility(View.VISIBLE);
			getParentFragment().getView().findViewById(R.id.btnMarkFutureClose).setVisibility(View.VISIBLE);
			getParentFragment().getView().findViewById(R.id.btnMarkPause).setVisibility(View.VISIBLE);
			getParentFragment().getView().findViewById(R.id.btnMarkResume).setVisibility(View.GONE);
			renderOpenCloseStatus();
		}
	}
}
