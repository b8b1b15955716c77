/*
 * Shows inventory items in a grid, grouped under category header rows, and narrows the grid either
 * to one category or to a name search. On activity creation it loads every item through
 * InventoryItemService, builds a category-to-item map used for header labels and attaches the
 * adapter. From then on, onCategorySelected and filterMenus record the current mode and pass an
 * encoded constraint to the adapter's Filter. The filter picks items from listAllInvItems on a
 * worker thread, and publishResults rebuilds listMenuFiltered with a header row before each change
 * of category. A local "menuUpdates" broadcast, delivered only between onResume and onPause,
 * reloads the items and reapplies whichever mode was last set, while the parent fragment is cast
 * to RawMaterialSetupFragment for scrolling, opening item setup and showing the no-result message.
 */
package com.elvania.pos.client.ui;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.RestoProgressBar;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.InventoryItemService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.InventoryItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InventoryItemListFragment  extends Fragment {

	private static final String CLASS_ID = "InventoryItemListFragment:";

    /**
     * Currently selected category id as a string, where "-1" means all categories; the filter also
     * falls back to it when it receives a blank constraint.
     */
    String categoryIds;
    RecyclerView rvInvItemList;
    RestoProgressBar progressDialog;
    View rootView;
    InventoryItemListAdapter adapter;
    /**
     * Full item list from InventoryItemService; the filter only reads it, and onMenuListUpdated
     * replaces it as a whole.
     */
    private ArrayList<InventoryItemData> listAllInvItems;
    /**
     * Maps each category id to the last item with that id in listAllInvItems, since later put
     * calls overwrite earlier ones; publishResults builds header rows from these entries.
     */
    HashMap<Integer, InventoryItemData> mapCategoryHeaders;
    /**
     * onCategorySelected and filterMenus each clear the other's field, so lastSelectedCatIds and
     * searchQuery are never both set by them, and setAdapter and onMenuListUpdated can tell which
     * mode to replay.
     */
    String lastSelectedCatIds, currency, searchQuery;

    public static InventoryItemListFragment getInstance(int categoryId){
        InventoryItemListFragment fragment = new InventoryItemListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("categoryId", categoryId);
        fragment.setArguments(arguments);
        return fragment;
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currency = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_inventory_itemlist, container, false);
        rvInvItemList = rootView.findViewById(R.id.rvInvItemList);
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // The parent must be a RawMaterialSetupFragment or this cast throws; it is handed this
        // instance through refreshMenuListFragmentInstance.
        RawMaterialSetupFragment fragmentRaw = (RawMaterialSetupFragment) getParentFragment();
        fragmentRaw.refreshMenuListFragmentInstance(this);

        // Columns per row are 5 on an 18-inch tablet, 3 on a tablet in landscape and 2 otherwise;
        // header rows span all of them.
        final int finalSpanCount;
        if(AndroidAppUtil.is18InchTablet(getActivity()))
            finalSpanCount = 5;
        else if(AndroidAppUtil.isTabletWithLandscapeMode(getActivity()))
            finalSpanCount = 3;
        else if(AndroidAppUtil.isTablet(getActivity()))
            finalSpanCount = 2;
        else
            finalSpanCount = 2;

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), finalSpanCount);
        rvInvItemList.setLayoutManager(layoutManager);
        InventoryItemService invService = new InventoryItemService(getActivity());

        // Items must be loaded and the header map built before setAdapter, because setAdapter may
        // immediately replay a stored category or search.
        listAllInvItems = invService.getInventoryItemList();
        initCatHeaderNames();
        setAdapter();


        // View type 2 (header) takes all finalSpanCount columns, so with 3 columns each header
        // fills its own row and the items sit three to a row beneath it.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Category headers take the full row
                switch (adapter.getItemViewType(position)) {
                    case 1: return 1;
                    case 2: return finalSpanCount;
                    default: return 0;
                }
            }
        });



        final View layoutMenuListBtns = rootView.findViewById(R.id.layoutMenuListBtns);
        if(layoutMenuListBtns != null){
            if(POSAppConfigsUtil.isShowNewMenuScreenUI(getActivity())){
                // Slides the button bar 300 pixels to the right over 1.2 seconds by setting its
                // translationX on each animation frame.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 300f);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.setDuration(1200);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        layoutMenuListBtns.setTranslationX(animatedValue);
                    }
                });
                valueAnimator.start();

                rootView.findViewById(R.id.btnShowAllMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressDialog.start("Please wait.....");
                        // The listener waits for the next layout of the list after the filter
                        // below publishes, then stops the progress bar and scrolls the parent to
                        // the list. It removes itself so later layouts do not repeat the scroll,
                        // using the method name available on the running API level.
                        rvInvItemList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                progressDialog.stop();
                                final RawMaterialSetupFragment rawMatSetupFragment = (RawMaterialSetupFragment) getParentFragment();
                                rawMatSetupFragment.scrollToMenuList();

                                if(Build.VERSION.SDK_INT >= 16){
                                    rvInvItemList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }else{
                                    rvInvItemList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                            }
                        });
                        // Category "-1" makes the filter return every item, and onCategorySelected
                        // skips the slide animation for it.
                        onCategorySelected("-1");
                    }
                });
                // Created after the click listener is set but before any click can arrive, so the
                // listener's start call finds it non-null; it is stopped straight away.
                progressDialog = new RestoProgressBar(getActivity());
                progressDialog.stop();
            }else{
                rootView.findViewById(R.id.btnShowAllMenu).setVisibility(View.GONE);
            }
        }

        // The add button lives in the parent fragment's view. A new item needs a selected category
        // whose parsed id is above zero, otherwise the user is asked to pick one; item id 0 is
        // passed to the edit fragment together with that category.
        getParentFragment().getView().findViewById(R.id.btnAddNewMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int categoryIdInt = AppUtil.parseInt(categoryIds);
                if(categoryIdInt <= 0){
                    new POSAlertDialog().showOkDialog(getActivity(), "Please select the category");
                }else{

                    InventoryItemEditFragment fragment = InventoryItemEditFragment.getInstance(0, AppUtil.parseInt(categoryIds));

                    SetupWizardActivity sActivity = (SetupWizardActivity)getActivity();
                    sActivity.openRightDrawerWithFragment(fragment);
                }
            }
        });
    }

    /**
     * Rebuilt from scratch on each call, so categories that no longer appear in the list drop out
     * of the map.
     */
    private void initCatHeaderNames(){
        mapCategoryHeaders = new HashMap<>();
        for(InventoryItemData mData : listAllInvItems){
            mapCategoryHeaders.put(mData.getInventoryCategoryId(), mData);
        }
    }

    /**
     * The adapter starts with an empty list and shows nothing until a filter call fills it. A
     * category or search recorded before the view existed, when onCategorySelected or filterMenus
     * returned early, is replayed here.
     */
    private void setAdapter() {

        ArrayList<InventoryItemData> listMenuFiltered = new ArrayList<>();
        adapter = new InventoryItemListAdapter(listMenuFiltered);
        adapter.setHasStableIds(false);
        rvInvItemList.setAdapter(adapter);

        if(AppUtil.isNotBlank(lastSelectedCatIds)){
            onCategorySelected(categoryIds);
        }else if(AppUtil.isNotBlank(searchQuery)){
            filterMenus(searchQuery);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Because registration lasts only from here to onPause, updates sent while the fragment is
        // paused are not delivered.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("menuUpdates"));
    }

    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    public void onCategorySelected(String categoryId){
        onCategorySelected(categoryId, true);
    }

    /**
     * Selecting a category clears any search. Without a view the selection is only stored. The
     * constraint is the id plus the "~#~" marker, e.g. "12~#~", which the filter matches by
     * category; a blank id sends "", which also ends up showing every item.
     */
    public void onCategorySelected(String categoryId, boolean showAnimation){
        categoryIds = categoryId;
        lastSelectedCatIds = categoryId;
        searchQuery = null;

        if(rootView == null) return;
        adapter.getFilter().filter(AppUtil.isNotBlank(categoryIds) ? categoryIds + "~#~" : "");
		// The slide animation is skipped for the all-categories id -1 and for refreshes that pass
		// showAnimation false.
		if(AppUtil.parseInt(categoryId) != -1 && showAnimation){
            Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_fragment);
            rootView.startAnimation(slide);
        }

    }

    /**
     * A search clears the stored category mode. A blank query falls back to the current category
     * constraint; any other query is passed as typed, so without the "~#~" marker the filter runs
     * a name search.
     */
    public void filterMenus(String filterQuery){

        searchQuery = filterQuery;
        lastSelectedCatIds = null;

        if(rootView == null) return;
        if(AppUtil.isBlank(filterQuery)){
            adapter.getFilter().filter(AppUtil.isNotBlank(categoryIds) ? categoryIds + "~#~" : "");
        }else{
            adapter.getFilter().filter(filterQuery);
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When categoryGroupChanged is true the header map is rebuilt from the reloaded list;
            // otherwise the existing header entries are reused.
            boolean categoryGroupChanged = intent.getBooleanExtra("categoryGroupChanged", false);
            adapter.onMenuListUpdated(categoryGroupChanged);
        }
    };

	public class InventoryItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        /**
         * Header rows and item rows interleaved in display order; only publishResults changes its
         * contents.
         */
        private ArrayList<InventoryItemData> listMenuFiltered;
        long todayStartTime;
        private Filter filter;

        public InventoryItemListAdapter(ArrayList<InventoryItemData> listMenuFiltered) {
            this.listMenuFiltered = listMenuFiltered;
            todayStartTime = DateUtil.getTodaysStartTime(getActivity());
        }

        /**
         * Reloads all items, then reapplies the current category without animation, or the current
         * search.
         */
        public void onMenuListUpdated(boolean categoryGroupChanged){
            InventoryItemService invService = new InventoryItemService(getActivity());
            listAllInvItems = invService.getInventoryItemList();

            if(categoryGroupChanged){
                initCatHeaderNames();
            }
            if(AppUtil.isNotBlank(lastSelectedCatIds)){
                onCategorySelected(categoryIds, false);
            }else if(AppUtil.isNotBlank(searchQuery)){
                filterMenus(searchQuery);
            }
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder {
			TextView txtViewMenuName;
			View dividerVegNVeg;
			View row;

			public MenuViewHolder(View view){
				super(view);
				txtViewMenuName = (TextView) view.findViewById(R.id.txtViewMenuName);
                dividerVegNVeg = view.findViewById(R.id.dividerVegNVeg);
				
				this.row = view;
                this.txtViewMenuName.setLines(3);
                this.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A row that is being removed or not yet laid out reports NO_POSITION,
                        // which is not a valid list index, so such clicks are ignored.
                        if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        InventoryItemData itemData = listMenuFiltered.get(getAdapterPosition());

                        RawMaterialSetupFragment fragmentRaw = (RawMaterialSetupFragment) getParentFragment();
                        fragmentRaw.loadMenuSetupFragment(itemData.getInventoryItemId(), itemData.getInventoryCategoryId());
                    }
                });
			}
        }

        public class CatHeaderHolder extends RecyclerView.ViewHolder {
            TextView tvCatName;
            public CatHeaderHolder(View view){
                super(view);
                tvCatName = (TextView) view.findViewById(R.id.tvCatName);
            }
        }

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v =null;
            // Type 2 inflates the category header layout; every other type gets an item row.
            if(viewType == 2){
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_inventory_categoryheader, parent, false);
                return new CatHeaderHolder(v);
            }else{
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_inventory_item, parent, false);
                return new MenuViewHolder(v);
            }

		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			final int pos = viewHolder.getAdapterPosition();
			final InventoryItemData menuData = listMenuFiltered.get(pos);
            if(viewHolder.getItemViewType() == 2){
                ((CatHeaderHolder)viewHolder).tvCatName.setText(menuData.getCatName());
            }else{
                ((MenuViewHolder)viewHolder).txtViewMenuName.setText(menuData.getItemName());
            }
		}

		@Override
		public int getItemCount() {
			return listMenuFiltered.size();
		}

        @Override
        public int getItemViewType(int position) {
            InventoryItemData menuData = listMenuFiltered.get(position);
            // Rows that publishResults flagged as headers report type 2, all other rows type 1.
            return menuData.isShowAsCatHeader() ? 2 : 1;
        }

        @Override
		public Filter getFilter() {
			// Created on first use and then reused for every later filter call.
			if(filter == null) filter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Runs on the Filter's worker thread. In the all-items cases it returns
					// listAllInvItems itself rather than a new list.
					ArrayList<InventoryItemData> filterList = null;
					String keywordStr = constraint.toString().trim();
					// A blank constraint becomes the current category constraint, so clearing a
					// search while a category is selected shows that category again.
					if(AppUtil.isBlank(keywordStr) && AppUtil.isNotBlank(categoryIds)){
						keywordStr = categoryIds + "~#~";
					}
					boolean isCategoryFilter = keywordStr.contains("~#~") ? true : false;

					String[] categoryIdArr = keywordStr.split("~#~");
					// "12~#~" splits to ["12"], giving category 12; "-1~#~" gives -1, which
					// returns every item.
					int inventoryCategoryId = AppUtil.getIntValAtIndex(categoryIdArr,0);
					if(inventoryCategoryId == -1){
						filterList = listAllInvItems;
					}else if (keywordStr.isEmpty()){
						filterList = listAllInvItems;
					}else{
						filterList = new ArrayList<InventoryItemData>();
						InventoryItemData mData;
						if(isCategoryFilter == true){
							for(int i=0; i<listAllInvItems.size(); i++){
								mData = listAllInvItems.get(i);
								if(mData.getInventoryCategoryId() == inventoryCategoryId){
									filterList.add(mData);
								}
							}
						}else{
                            // One-character queries match by substring only. Longer ones rank
                            // initial matches first: for "Green Chili Paste" the initials are
                            // "GCP", so "gc" puts it in container1, while "chi" only matches the
                            // full name and lands in container2.
                            boolean searchInName = (keywordStr.length() > 1) ? true : false;

                            if(searchInName) {
                                // Items whose word initials start with the keyword come first
                                Pattern p = Pattern.compile("\\b[a-zA-Z]"); // Word boundary
                                ArrayList<InventoryItemData> container1 = new ArrayList<>();
                                ArrayList<InventoryItemData> container2 = new ArrayList<>();
                                for(InventoryItemData data : listAllInvItems){
                                    StringBuilder sb = new StringBuilder();
                                    Matcher m = p.matcher(data.getItemName() );
                                    while (m.find()) sb.append(m.group() );

                                    if(sb.toString().toLowerCase().startsWith(keywordStr.toLowerCase())){
                                        container1.add(data);
                                    }else if(data.getItemName().toLowerCase().contains(keywordStr.toLowerCase())){
                                        container2.add(data);
                                    }
                                }
                                // Initial matches are listed before substring matches, each group
                                // in list order.
                                filterList.addAll(container1);
                                filterList.addAll(container2);
                            }else{
                                for(InventoryItemData menuData: listAllInvItems){
                                    if(menuData.getItemName().toLowerCase().contains(keywordStr.toLowerCase())){
                                        filterList.add(menuData);
                                    }
                                }
                            }
						}
					}
					FilterResults results = new FilterResults();
					results.values = filterList;
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults filterResult) {
					// Runs on the UI thread, so listMenuFiltered is cleared and refilled there
					// before notifyDataSetChanged.
					ArrayList<InventoryItemData> listAll = null;
					int currCatId = -1;

					listAll = (ArrayList<InventoryItemData>) filterResult.values;
					listMenuFiltered.clear();

                    // A blank constraint or one with the marker counts as a category view, so an
                    // empty result there shows no message.
                    boolean isCategoryFilter = constraint.toString().contains("~#~") || AppUtil.isBlank(constraint.toString()) ? true : false;
					for(InventoryItemData mData:listAll){
						// currCatId starts at -1, so the first item gets a header unless its
						// category is -1. After that a header is added at each change of category
						// id, so categories 3, 3, 5 give header 3, two items, header 5, one item.
						if(mData.getInventoryCategoryId() != currCatId){
                            InventoryItemData catHeaderData;
                            // The header is built with cloneObj from the mapped entry. For a
                            // category missing from the map, the value from cloneObj on the
                            // current item is stored in the map and then used as the header.
                            if(mapCategoryHeaders.containsKey(mData.getInventoryCategoryId())){
                                catHeaderData = mapCategoryHeaders.get(mData.getInventoryCategoryId()).cloneObj(getActivity());
                            }else{
                                catHeaderData = mData.cloneObj(getActivity());
                                mapCategoryHeaders.put(mData.getInventoryCategoryId(), catHeaderData);
                            }

                            // Item id 0 and the header flag make getItemViewType return 2 for this
                            // row.
                            catHeaderData.setInventoryItemId(0);
                            catHeaderData.setShowAsCatHeader(true);
                            listMenuFiltered.add(catHeaderData);
                        }
                        listMenuFiltered.add(mData);
						currCatId = mData.getInventoryCategoryId();
					}
					// The whole list was rebuilt, so the adapter reports a full data change.
					notifyDataSetChanged();

                    // "No Result Found" appears only for a name search with no matches; every
                    // other result clears the message.
                    if (listAll.size() == 0 && !isCategoryFilter) {
                        RawMaterialSetupFragment fragmentRaw = (RawMaterialSetupFragment) getParentFragment();
                        fragmentRaw.setSearchResultNotFoundMsg("No Result Found");
                    } else {
                        RawMaterialSetupFragment fragmentRaw = (RawMaterialSetupFragment) getParentFragment();
                        fragmentRaw.setSearchResultNotFoundMsg("");
                    }

                }
            };
            return filter;
        }
    }
}
