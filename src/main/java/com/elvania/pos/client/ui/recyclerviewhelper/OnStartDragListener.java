/*
 * Callback that asks for a given RecyclerView row to start being dragged.
 */
package com.elvania.pos.client.ui.recyclerviewhelper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
