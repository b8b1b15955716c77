/*
 * Callbacks an adapter implements to reorder or remove items by position.
 */
package com.elvania.pos.client.ui.recyclerviewhelper;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
