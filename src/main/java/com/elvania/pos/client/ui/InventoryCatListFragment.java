/*
 * Shows inventory categories as a grid of colored tiles, tracks which one is selected and passes
 * taps, double taps and long-press drags to the surrounding screens. After the activity is
 * created, the fragment registers itself with its RawMaterialSetupFragment parent, loads the tile
 * color arrays and builds an InventoryCategoryListAdapter from InventoryCategoryService. The
 * colors must be loaded first because the adapter reads them. While the fragment is resumed, a
 * local broadcast receiver applies saved edits to the adapter or rebuilds the whole grid. The
 * adapter shares currentSelectedCatId, the color arrays and mHasDoubleClicked with the fragment,
 * so a single tap can later move the highlight and a double tap can cancel that pending selection.
 */
package com.elvania.pos.client.ui;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.recyclerviewhelper.MenuCategoryDragDropListener;
import com.elvania.pos.common.service.InventoryCategoryService;
import com.elvania.pos.common.vo.InventoryCategoryData;

import java.util.ArrayList;

public class InventoryCatListFragment extends Fragment {

	private static final String CLASS_ID = "InventoryCatListFragment" + ": ";

	boolean is18InchTab;
	/**
	 * currentSelectedCatId starts at 0, so no tile is highlighted unless a category uses id 0. The
	 * two color arrays are parallel and are indexed by tile position modulo 4.
	 */
	int currentSelectedCatId = 0, cellBgLightColors[], cellBgDarkColors[];
	View rootView;
	InventoryCategoryListAdapter invCategoryAdapter;
	/**
	 * Written by the adapter's click listener. A delayed single-tap message checks it and drops
	 * the selection when a second tap arrived in between.
	 */
	private boolean mHasDoubleClicked = false;

	public static InventoryCatListFragment getInstance() {
		InventoryCatListFragment fragment = new InventoryCatListFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_inventory_catlist, container, false);
		is18InchTab = AndroidAppUtil.is18InchTablet(getActivity());
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((RawMaterialSetupFragment) getParentFragment()).refreshCategoryListFragmentInstance(this);
		// Loaded before renderCategories because the adapter constructor reads element 0 of both
		// arrays and onBindViewHolder indexes them up to 3.
		cellBgLightColors = getResources().getIntArray(R.array.menuCatBgLightColorsArray);
		cellBgDarkColors = getResources().getIntArray(R.array.menuCatBgDarkColorsArray);
		renderCategories();
	}

	private void renderCategories() {

		RecyclerView rvInventoryCatList = rootView.findViewById(R.id.rvInvCatList);
		rvInventoryCatList.setNestedScrollingEnabled(true);

		// Column count is 5 on an 18-inch tablet or a tablet in landscape, 3 on any other tablet
		// and 2 otherwise; for example, a tablet in portrait gets 3.
		int numColumn = 2;
		if(AndroidAppUtil.is18InchTablet(getActivity()) || AndroidAppUtil.isTabletWithLandscapeMode(getActivity())){
			numColumn = 5;
		}else if(AndroidAppUtil.isTablet(getActivity())) {
			numColumn = 3;
		}

		rvInventoryCatList.setLayoutManager(new GridLayoutManager(getActivity(), numColumn));

		InventoryCategoryService service = new InventoryCategoryService(getActivity());
		ArrayList<InventoryCategoryData> categoryDataList = service.getInventoryCategoryList();
		// A null result from the service becomes an empty grid, so the adapter never holds a null
		// list.
		if(categoryDataList ==null) categoryDataList = new ArrayList<>();
		// Each call builds a new adapter, so a rebuild from the receiver discards the old
		// adapter's list and its last tap time.
		invCategoryAdapter = new InventoryCategoryListAdapter(categoryDataList, cellBgLightColors[0], cellBgDarkColors[0]);
		rvInventoryCatList.setAdapter(invCategoryAdapter);
	}

	/**
	 * Registered in onResume and unregistered in onPause, so updates sent while the fragment is
	 * paused are not seen. "catUpdates" carries one category plus whether it was newly added;
	 * "catGroupUpdates" reloads the whole grid.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("catUpdates".equalsIgnoreCase(intent.getAction())) {
				InventoryCategoryData categoryData = intent.getParcelableExtra("catData");
				boolean addingNewCategory = intent.getBooleanExtra("addingNewCategory", false);
				// An update with no category in the "catData" extra is ignored.
				if (categoryData != null)
					invCategoryAdapter.onCategoryUpdated(categoryData, addingNewCategory);
			} else if ("catGroupUpdates".equalsIgnoreCase(intent.getAction())) {
				renderCategories();
			}
		}
	};

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("catUpdates");
		intentFilter.addAction("catGroupUpdates");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
	}

	public class InventoryCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		/**
		 * Owned by the adapter and changed in place by onCategoryUpdated, so every position used
		 * by holders and tags refers to this list.
		 */
		private ArrayList<InventoryCategoryData> list = null;
		/**
		 * Overwritten in onBindViewHolder and onLongClick with the color pair for the current
		 * tile, so the constructor values only last until the first bind.
		 */
		int cellBgColor, cellBgDarkColor;
		/**
		 * Used only as the first field of the "group~categoryId~position" strings in row tags and
		 * drag data.
		 */
		int categoryGroupId;
		/**
		 * Time of the previous tap on any tile, in milliseconds. Two taps less than
		 * DOUBLE_PRESS_INTERVAL (200 ms) apart count as a double tap even when they land on
		 * different tiles.
		 */
		private long lastClickTime;
		private static final long DOUBLE_PRESS_INTERVAL = 200;

		public InventoryCategoryListAdapter(ArrayList<InventoryCategoryData> list, int cellBgColor, int cellBgDarkColor) {
			if (list == null) {
				this.list = new ArrayList<InventoryCategoryData>();
			} else {
				this.list = list;
			}
			this.cellBgColor = cellBgColor;
			this.cellBgDarkColor = cellBgDarkColor;
		}

		/**
		 * For an edit, the item with the same id is replaced and only that position is redrawn; if
		 * no item matches, nothing changes. For an addition the new item's position is unknown, so
		 * the list is cleared, reloaded from InventoryCategoryService and redrawn only when the
		 * service returns a list.
		 */
		public void onCategoryUpdated(InventoryCategoryData categoryData, boolean isAddingNewCategory){
			if(!isAddingNewCategory){
				int size = list.size();
				for (int itr = 0; itr < size; itr++) {
					if(list.get(itr).getInventoryCategoryId() == categoryData.getInventoryCategoryId()){
						list.set(itr, categoryData);
						notifyItemChanged(itr);
						break;
					}
				}

			}else{
				InventoryCategoryService service = new InventoryCategoryService(getActivity());
				ArrayList<InventoryCategoryData> categoryDataList = service.getInventoryCategoryList();
				list.clear();
				if(categoryDataList !=null) {
					list.addAll(categoryDataList);
					notifyDataSetChanged();
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View rowView = inflater.inflate(R.layout.listview_inventory_category, parent, false);
			return new MCategoryHolder(rowView);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			// Reads the item through getAdapterPosition rather than the position argument.
			final InventoryCategoryData invCategoryData = list.get(holder.getAdapterPosition());
			MCategoryHolder mCategoryHolder = (MCategoryHolder) holder;
			mCategoryHolder.txtViewCatName.setText(invCategoryData.getCatName());
			// Colors cycle every four tiles; position 6 gives index 2, so both arrays need at
			// least four entries.
			int colorIndex = holder.getAdapterPosition() % 4;
			cellBgColor = cellBgLightColors[colorIndex];
			cellBgDarkColor = cellBgDarkColors[colorIndex];
			mCategoryHolder.txtViewCatName.setBackgroundColor(cellBgColor);

			// The selected tile gets the dark color, the header text color and the bold font.
			// Every other tile has its font and text color reset, which matters because holders
			// are reused.
			if (invCategoryData.getInventoryCategoryId() == currentSelectedCatId) {
				mCategoryHolder.txtViewCatName.setBackgroundColor(cellBgDarkColor);
				mCategoryHolder.txtViewCatName.setTextColor(getResources().getColor(R.color.appHeaderTextColor));
				mCategoryHolder.txtViewCatName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.quicksand_bold), Typeface.BOLD);
			}else{
				mCategoryHolder.txtViewCatName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.quicksand_fontfamily), Typeface.NORMAL);
				mCategoryHolder.txtViewCatName.setTextColor(getResources().getColor(R.color.black));
			}

			// Tag format is group~categoryId~position, for example "0~12~3" for category 12 at
			// position 3 when categoryGroupId is 0. It matches the drag clip text built in
			// onLongClick.
			mCategoryHolder.row.setTag(categoryGroupId + "~" + invCategoryData.getInventoryCategoryId() + "~" + holder.getAdapterPosition());

		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		public class MCategoryHolder extends RecyclerView.ViewHolder {
			TextView txtViewCatName;
			View row;
			LinearLayout.LayoutParams layoutParams;

			/**
			 * Listeners are wired once per holder. They look up the item by getAdapterPosition
			 * when the event fires, so they follow the holder after it is rebound to another row.
			 */
			public MCategoryHolder(View rowView) {
				super(rowView);
				txtViewCatName = rowView.findViewById(R.id.txtViewCatName);
				row = rowView;

				row.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// A holder that is being removed or is not yet laid out has no position;
						// returning false leaves the long press unconsumed.
						if(getAdapterPosition()==RecyclerView.NO_POSITION) return false;

						// The tile turns gray while the drag starts, and its light color is
						// restored right after the drag has been started.
						txtViewCatName.setBackgroundColor(Color.GRAY);
						InventoryCategoryData invCategoryData = list.get(getAdapterPosition());
						ClipData data = ClipData.newPlainText("", categoryGroupId + "~" + invCategoryData.getInventoryCategoryId() + "~" + getAdapterPosition());
						View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
						// startDragAndDrop exists from API 24 (N); older versions use startDrag
						// with the same arguments. The row view itself is passed as the drag's
						// local state.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							v.startDragAndDrop(data, dragShadowBuilder, v, 0);
						} else {
							v.startDrag(data, dragShadowBuilder, v, 0);
						}

						int colorIndex = getAdapterPosition() % 4;
						cellBgColor = cellBgLightColors[colorIndex];
						cellBgDarkColor = cellBgDarkColors[colorIndex];
						txtViewCatName.setBackgroundColor(cellBgColor);
						return true;
					}
				});

				row.setOnDragListener(new MenuCategoryDragDropListener());

				// The row fills the cell width and wraps its height.
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				row.setLayoutParams(layoutParams);

				// The row's first child fills it inside a 5-pixel margin, and the name is laid out
				// on exactly two lines so tiles line up. The row view must be a LinearLayout for
				// the child lookup to work.
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParams.setMargins(5, 5, 5, 5);
				((LinearLayout) row).getChildAt(0).setLayoutParams(layoutParams);
				txtViewCatName.setSingleLine(false);
				txtViewCatName.setLines(2);

				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(getAdapterPosition()==RecyclerView.NO_POSITION) return;

						final InventoryCategoryData invCategoryData = list.get(getAdapterPosition());

						// A tap within 200 ms of the previous one opens the edit drawer at once;
						// otherwise a selection message is posted 200 ms later. For example, with
						// taps at 1000 and 1150 ms, the first posts a message for 1200 ms, and the
						// second sets mHasDoubleClicked so that message returns without selecting.
						long clickTime = System.currentTimeMillis();
						if (clickTime - lastClickTime < DOUBLE_PRESS_INTERVAL) {
							mHasDoubleClicked = true;
							((SetupWizardActivity)getActivity()).openRightDrawerWithFragment(InventoryCategoryEditFragment.getInstance(invCategoryData));
						} else {
							mHasDoubleClicked = false;
							// A new Handler is created for each tap on the current thread. The
							// message carries the category id in a bundle under "categoryId".
							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									if (mHasDoubleClicked) {
										return;
									}
									int catId = msg.getData().getInt("categoryId", 0);
									// On an 18-inch tablet, tapping the category that is already
									// selected does nothing.
									if(is18InchTab && catId==currentSelectedCatId){
										return;
									}

									((RawMaterialSetupFragment)getParentFragment()).onCategorySelected(catId);
									// After the parent is told, the grid scrolls to the top and
									// every row is redrawn so the highlight moves to the new id.
									RecyclerView rvCategoryList = rootView.findViewById(R.id.rvInvCatList);
									rvCategoryList.scrollToPosition(0);
									currentSelectedCatId = catId;
									notifyDataSetChanged();

								}
							};
							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("categoryId", invCategoryData.getInventoryCategoryId());
							message.setData(bundle);
							handler.sendMessageDelayed(message, DOUBLE_PRESS_INTERVAL);
						}
						// Updated on every tap, so a third quick tap is measured against the
						// second.
						lastClickTime = clickTime;

					}
				});
			}
		}
	}
}
