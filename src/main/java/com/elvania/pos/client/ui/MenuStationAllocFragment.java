/*
 * Shows a grid for assigning menu items to stations, with one column per station. The layout is
 * inflated in onCreateView, and renderUI then runs once the activity is created. It builds a
 * header row naming each station and loads the selected restaurant's menu items, grouped by
 * category id, along with the categories and the stations. It hands all of these to a
 * MenuStationExpBaseAdapter for the expandable list. The adapter calls onMenuStationUpdated after
 * each allocation change, and onDestroy reads that flag to call setSyncFlagOn once.
 */
package com.elvania.pos.client.ui;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.MenuCategoryService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.service.MenuStationService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.StationData;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuStationAllocFragment extends Fragment {

	ExpandableListView expListView4MenuStAlloc;
	View rootView;
	/**
	 * Stays false until the adapter reports a change; onDestroy reads it so the sync flag is set
	 * at most once per fragment instance, not once per click.
	 */
	boolean menuStationUpdated = false;

	public static MenuStationAllocFragment getInstance() {
		return new MenuStationAllocFragment();
	}

	public MenuStationAllocFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menustation_alloc, container, false);
		// Kept so renderUI, which runs later from onActivityCreated, can find its views.
		rootView = view;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderUI();
	}

	@Override
	public void onResume() {
		// The cast below requires the host activity to be a CommonActivity4SetupWizard; any other
		// host throws ClassCastException.
		super.onResume();
		((CommonActivity4SetupWizard) getActivity())
				.setToolbarTitle(R.string.lblStationMenuAlloc);
	}

	private void renderUI() {
		expListView4MenuStAlloc = (ExpandableListView) rootView
				.findViewById(R.id.expListView4MenuStAlloc);
		// Touching the root layout hides the soft keyboard; returning false leaves the event
		// unconsumed so other handlers still receive it.
		rootView.findViewById(R.id.rootActivityLayout).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						AndroidAppUtil.hideKeyboard(getActivity());
						return false;
					}
				});

		ArrayList<StationData> listStations = new MenuStationService(
				getActivity()).getAllStationList();

		LinearLayout headerStationLayout = (LinearLayout) rootView
				.findViewById(R.id.layoutHeaderStations);
		// Each station gets an equal share of a total weight of 1.0, e.g. 4 stations give 0.25
		// each. The adapter rows use the same split so header columns line up with the checkbox
		// columns below.
		headerStationLayout.setWeightSum(1.0f);
		float weight = 1.0f / listStations.size();
		// One LayoutParams object serves every header label; width 0 lets the weight alone decide
		// each column's width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
		int colorInt = this.getResources().getColor(R.color.appThemeColor);
		Typeface tfQuicksandRegular = ResourcesCompat.getFont(getActivity(), R.font.quicksand_regular);
		// Tablets use the header text size and other devices the normal size; both values are in
		// pixels.
		float textSize = AndroidAppUtil.is18InchTablet(getActivity())
				|| AndroidAppUtil.isTablet(getActivity()) ? getResources()
				.getDimensionPixelSize(R.dimen.headerTextSize)
				: getResources().getDimensionPixelSize(R.dimen.normalTextSize);
		for (StationData stationData : listStations) {
			TextView textViewStationName = new TextView(this.getActivity());
			textViewStationName.setText(stationData.getStationName());
			textViewStationName.setTextColor(colorInt);
			textViewStationName.setTypeface(tfQuicksandRegular);
			textViewStationName.setTextSize(textSize);
			// This call sets the text size the view keeps, in pixels, matching the unit returned
			// by getDimensionPixelSize.
			textViewStationName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSize);
			textViewStationName.setGravity(Gravity.CENTER_VERTICAL);
			headerStationLayout.addView(textViewStationName, layoutParams);
		}

		// The restaurant id selects whose menu items are loaded. The result is keyed by category
		// id, and the adapter matches each category's id against these keys to find its child
		// rows.
		int resto_id = RestoAppCache
				.getAppState(getActivity()).getSelectedRestoId();
		HashMap<Integer, ArrayList<MenuItemData>> listMenuItems = new MenuItemService(
				getActivity()).getMenuItemList_expand(resto_id, null, null, 0,
				false);
		ArrayList<MenuCategoryData> listMenuCategories = new MenuCategoryService(
				getActivity()).getMenuCategoryList_app(null, false, 0);
		MenuStationExpBaseAdapter menuStationExpBaseAdapter = new MenuStationExpBaseAdapter(
				this, listMenuItems, listMenuCategories, listStations);
		expListView4MenuStAlloc.setAdapter(menuStationExpBaseAdapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

	}

	/**
	 * Called by the adapter after every station checkbox click that adds or removes an allocation.
	 */
	public void onMenuStationUpdated() {
		menuStationUpdated = true;
	}

	@Override
	public void onDestroy() {
		// The sync flag is set only if at least one allocation changed while this fragment was
		// alive.
		if(menuStationUpdated) {
			new MenuStationService(getActivity()).setSyncFlagOn(); 
		}
		super.onDestroy();
	}
}
