/*
 * Shows payment events in a RecyclerView with the newest row on top and each row's method text
 * hidden. Rows come from list_item_event and are filled by EventHolder. updateEvents swaps in a
 * whole new list, while addEvent prepends one entry.
 */
package com.elvania.pos.client.ui.cardswipe.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.Event;

import java.util.ArrayList;
import java.util.List;

public class CustFacTabEventAdapter extends RecyclerView.Adapter<EventHolder> {

    /**
     * Starts empty, so getItemCount is 0 before any update.
     */
    private List<Event> events = new ArrayList<>();

    /**
     * Replace the current list with a new updated list provided
     * @param eventList
     */
    void updateEvents(List<Event> eventList) {

        // The caller's list is kept by reference, so changes the caller later makes to it appear
        // on the next rebind.
        this.events = eventList;
        notifyDataSetChanged();
    }

    public void addEvent(Event event) {

        // Recreated here only when updateEvents was given null.
        if (events == null) {
            events = new ArrayList<>();
        }

        // Inserting at index 0 and notifying only that position puts the newest event first
        // without redrawing the other rows.
        events.add(0, event);
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        holder.bind(events.get(position));
        // Hidden after bind because bind is what looks up tvMethod, and the field stays null until
        // the first bind.
        holder.tvMethod.setVisibility(View.GONE);
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_event, parent, false);
        return new EventHolder(v);
    }
}
