package com.elvania.pos.client.ui.recyclerviewhelper;

/**
 * Optional for view holders; SimpleItemTouchHelperCallback calls these only when the holder
 * implements this interface.
 */
public interface ItemTouchHelperViewHolder {

    // Called when the {@link ItemTouchHelper} first registers an item as being moved or swiped.
    // Implementations should update the item view to indicate its active state.
    void onItemSelected();
    // Called when the {@link ItemTouchHelper} has completed the move or swipe, and the active item
    // state should be cleared.
    void onItemClear();
}
