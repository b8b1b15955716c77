/*
 * Shows the categories of one category type as a vertical list that the user reorders by dragging,
 * and hands the new order to MenuSequenceUpdateService when a drag ends. getInstance stores the
 * category type in the fragment arguments, and onActivityCreated reads it back, loads the row
 * colours and calls renderCategories. renderCategories builds the adapter and attaches an
 * ItemTouchHelper that is driven by that adapter. The adapter changes its list in place on each
 * move. The holder's onItemClear passes that same list to the update service, so the list's order
 * when the drag ends is what gets sent. On 18-inch tablets a close button shuts the right drawer
 * that hosts the fragment.
 */
package com.elvania.pos.client.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.recyclerviewhelper.ItemTouchHelperAdapter;
import com.elvania.pos.client.ui.recyclerviewhelper.ItemTouchHelperViewHolder;
import com.elvania.pos.client.ui.recyclerviewhelper.SimpleItemTouchHelperCallback;
import com.elvania.pos.common.service.MenuCategoryService;
import com.elvania.pos.common.service.MenuSequenceUpdateService;
import com.elvania.pos.common.vo.MenuCategoryData;

import java.util.ArrayList;

public class MenuSetupCategoryPrintSeqFragment extends CommonFragment {

    private final static String CLASS_ID = MenuSetupCategoryPrintSeqFragment.class.getSimpleName() +": ";

    MenuCategoriesAdapter adapter;
    /**
     * Row background palette taken from resources and indexed by row position modulo 4, so the
     * array needs at least four entries.
     */
    int[] cellBgLightColors;
    String categoryType;
    boolean is18InchTab;

    /**
     * The category type goes into the arguments Bundle so it survives fragment recreation;
     * onActivityCreated falls back to "N" when it is absent.
     */
    public static MenuSetupCategoryPrintSeqFragment getInstance(String categoryType) {
        MenuSetupCategoryPrintSeqFragment fragment = new MenuSetupCategoryPrintSeqFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryType", categoryType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The cast assumes the hosting activity is a CommonActivity4SetupWizard; any other host
        // throws ClassCastException here.
        super.onResume();
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitle4TabPhoneFromFragment(getString(R.string.lblCatPrintSequence));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menusetup_catprintsequence, container, false);
        is18InchTab = AndroidAppUtil.is18InchTablet(getActivity());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        categoryType = getArguments().getString("categoryType", "N");

        // Must be loaded before renderCategories, because binding a row indexes into this array.
        cellBgLightColors = getResources().getIntArray(R.array.menuCatBgLightColorsArray);

        renderCategories();
        // A touch on the empty form area hides the keyboard; returning false leaves the event free
        // for other handlers.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.hideKeyboard(getActivity());
                return false;
            }
        });

        View.OnClickListener closeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(getActivity());
                ((SetupWizardActivity)getActivity()).closeRightDrawer(MenuSetupCategoryPrintSeqFragment.this);
            }
        };


        // Only on 18-inch tablets does the close button get a listener.
        if(AndroidAppUtil.is18InchTablet(getActivity())) {
            rootView.findViewById(R.id.btnCloseForm).setOnClickListener(closeListener);
        }
    }

    private void renderCategories() {
        MenuCategoryService menuCategoryService = new MenuCategoryService(getActivity());
        // The adapter keeps this list object itself, so drags reorder it in place.
        ArrayList<MenuCategoryData> menuCategoryList4PrintSequence = menuCategoryService.getMenuCategoryList4PrintSequence(categoryType);

        RecyclerView rvCatList = (RecyclerView) rootView.findViewById(R.id.rvCatList4PrintSequence);
        rvCatList.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new MenuCategoriesAdapter(menuCategoryList4PrintSequence);

        // The callback is built around the adapter, whose onItemMove carries out the reordering.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvCatList);
        rvCatList.setAdapter(adapter);

    }

    public class MenuCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

        private ArrayList<MenuCategoryData> list;

        public MenuCategoriesAdapter(ArrayList<MenuCategoryData> pData) {
            // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
            if (pData == null) {
                list = new ArrayList<>();
            } else {
                list = pData;
            }
        }

        public ArrayList<MenuCategoryData> getDataList() {
            return list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_catprintsequence, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MenuCategoryData categoryData = list.get(holder.getAdapterPosition());
            MCategoryHolder mHolder = (MCategoryHolder)holder;

            mHolder.txtViewCatName.setText(categoryData.getShortDesc());

            // Colours cycle every four rows: a row at position 5 gets 5 % 4 = 1, the second
            // colour.
            int colorPos = holder.getAdapterPosition() % 4;
            int bgColor = cellBgLightColors[colorPos];

            mHolder.txtViewCatName.setBackgroundColor(bgColor);

            Typeface typeface = ResourcesCompat.getFont(getActivity(), R.font.quicksand_fontfamily);
            mHolder.txtViewCatName.setTypeface(typeface, Typeface.NORMAL);

            mHolder.txtViewCatName.setTextColor(getResources().getColor(R.color.black));

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Remove then insert shifts the rows in between. For example, [A,B,C] moved from 0 to
            // 2 becomes [B,C] and then [B,C,A]. notifyItemMoved only animates and does not rebind,
            // so colours are refreshed later in onItemClear.
            MenuCategoryData data = list.remove(fromPosition);
            list.add(toPosition, data);

            notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        /**
         * Swipe-to-dismiss is left as a no-op, so no category can be removed from this list.
         */
        @Override
        public void onItemDismiss(int position) {

        }

        public class MCategoryHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
            TextView txtViewCatName;
            View row;
            public MCategoryHolder(View itemView) {
                super(itemView);
                txtViewCatName = (TextView) itemView.findViewById(R.id.txtViewCatName);
                row = itemView;
            }
            @Override
            public void onItemSelected() {
                // Light gray marks the row while it is being dragged.
                txtViewCatName.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                // A holder no longer bound to a position skips both the recolour and the sequence
                // update.
                if(getAdapterPosition() == RecyclerView.NO_POSITION) return;

                int colorPos = getAdapterPosition() % 4;
                int bgColor = cellBgLightColors[colorPos];
                txtViewCatName.setBackgroundColor(bgColor);

                // Sends the adapter's whole list, in its current order, together with the category
                // type. The call runs directly on the thread that invokes onItemClear, not in a
                // background task.
                new MenuSequenceUpdateService(getActivity()).resetPrintSequences4Categories(list, categoryType);
            }
        }
    }
}
