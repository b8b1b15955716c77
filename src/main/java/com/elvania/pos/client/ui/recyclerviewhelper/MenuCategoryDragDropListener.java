/*
 * Moves a menu category when its dragged view is dropped, either within its own category-group
 * list or into another group's list. The clip text of the dragged item and the tag of the target
 * view both carry "group~type~position" fields. A drop on an item inserts the category at that
 * item's position, and a drop on the list itself appends it to the target group. A same-group drop
 * reorders the source list and resequences it in the database. A cross-group drop also changes the
 * category's group id, resequences the target group, refreshes both lists and broadcasts a
 * "menuUpdates" intent.
 */
package com.elvania.pos.client.ui.recyclerviewhelper;

import android.content.ClipData;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.ui.MenuSetupCatListFragment;
import com.elvania.pos.common.service.MenuSequenceUpdateService;
import com.elvania.pos.common.vo.MenuCategoryData;

import java.util.ArrayList;

public class MenuCategoryDragDropListener implements View.OnDragListener {

    /**
     * Set by the first drop this listener handles, and read at the end of onDrag to decide whether
     * to show the dragged view again.
     */
    private boolean isDropped = false;

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only a drop changes data; every other event falls through to the visibility check and
        // returns true, which keeps this view receiving the drag.
        if (event.getAction() ==
                DragEvent.ACTION_DROP) {
            isDropped = true;
            View dragView = (View) event.getLocalState();
            ClipData data = event.getClipData();
            String dragItemData = data.getItemAt(0).getText().toString();
            // The fields are group id, category type and list position, so "4~1~2" means group 4,
            // type 1, position 2.
            String[] dragTagValues = dragItemData.split("~");
            String[] destTagValues = null;
            if(v.getTag() != null) {
                destTagValues = v.getTag().toString().split("~");
            }

            int dragCatGroupId = AppUtil.getIntValAtIndex(dragTagValues, 0);
            int dragCatType = AppUtil.getIntValAtIndex(dragTagValues, 1);
            int dragFromPosition = AppUtil.getIntValAtIndex(dragTagValues, 2);

            int destCatGroupId = AppUtil.getIntValAtIndex(destTagValues, 0);
            int destCatType = AppUtil.getIntValAtIndex(destTagValues, 1);
            int destToPosition = AppUtil.getIntValAtIndex(destTagValues, 2);

            // The dragged view's parent is the source list, so its adapter owns the list the item
            // is removed from.
            RecyclerView dragInputViewOwner = (RecyclerView) dragView.getParent();
            MenuSetupCatListFragment.MenuCategoriesAdapter dragAdapter = (MenuSetupCatListFragment.MenuCategoriesAdapter) dragInputViewOwner.getAdapter();
            RecyclerView destOutputViewOwner = null;
            MenuSetupCatListFragment.MenuCategoriesAdapter destAdapter = null;

            // A drop on the list background has no item position, so -1 marks an append and the
            // group id comes from the target adapter.
            if(v instanceof RecyclerView) {
                destAdapter = (MenuSetupCatListFragment.MenuCategoriesAdapter) ((RecyclerView)v).getAdapter();
                destCatGroupId = destAdapter.getCurrentCatGroupId();
                destToPosition = -1;
            } else {
                destOutputViewOwner = (RecyclerView)v.getParent();
                destAdapter = (MenuSetupCatListFragment.MenuCategoriesAdapter) destOutputViewOwner.getAdapter();
            }

            if(dragCatGroupId == destCatGroupId) {
                /*--- Dropped (Moved) in same category group list --*/
                ArrayList<MenuCategoryData> dataList = dragAdapter.getDataList();
                // Removing first shifts the later indexes: in A B C D E F, moving position 2 to 5
                // removes C and inserts it at 5, giving A B D E F C.
                MenuCategoryData mCatData = dataList.remove(dragFromPosition);
                if(destToPosition >= 0) {
                    dataList.add(destToPosition, mCatData);
                } else {
                    dataList.add(mCatData);
                }

                //Update the sequence information in database
                MenuSequenceUpdateService mService = new MenuSequenceUpdateService(v.getContext());
                mService.resetSequences4Categories(mCatData.getCategoryGroupId(), dataList, mCatData.getCategoryType());

                dragAdapter.notifyDataSetChanged();
            } else {
                /*--- Dropped (Moved) in different category group list --*/
                MenuCategoryData mCatData = dragAdapter.getDataList().remove(dragFromPosition);

                ArrayList<MenuCategoryData> dataList = destAdapter.getDataList();
                // The old group id is kept before it is overwritten, because the database update
                // needs both the old and the new id.
                int oldCategoryGroupId = mCatData.getCategoryGroupId();
                mCatData.setCategoryGroupId(destAdapter.getCurrentCatGroupId());

                if(destToPosition >= 0) {
                    dataList.add(destToPosition, mCatData);
                } else {
                    dataList.add(mCatData);
                }

                //Update the group id information in database for the moved category
                MenuSequenceUpdateService mService = new MenuSequenceUpdateService(v.getContext());
                mService.updateRecord4ChangeGroupId4Category(mCatData.getCategoryId(), mCatData.getCategoryGroupId(), oldCategoryGroupId, mCatData.getCategoryType());

                //Update the sequence information in database
                mService = new MenuSequenceUpdateService(v.getContext());
                // Runs after the group change, so the target group is resequenced with the moved
                // item already in place.
                mService.resetSequences4Categories(mCatData.getCategoryGroupId(), dataList, mCatData.getCategoryType());

                dragAdapter.notifyDataSetChanged();
                destAdapter.notifyDataSetChanged();

                // Only a cross-group move sends this local broadcast with categoryGroupChanged
                // set.
                Intent intent = new Intent("menuUpdates");
                intent.putExtra("categoryGroupChanged", true);
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
            }
        }
        // Until a drop has been handled here, each event makes the view carried as local state
        // visible again.
        if (!isDropped && event.getLocalState() != null) {
            ((View)event.getLocalState()).setVisibility(View.VISIBLE);
        }
        return true;
    }
}
