/*
 * Lists payment-flow events in a RecyclerView, starting with one seeded "Initiating Payment Flow"
 * row. updateEvents replaces the whole list and redraws it. EventHolder fills each list_item_event
 * row, including the method text.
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

public class EventAdapter extends RecyclerView.Adapter<EventHolder> {

    private List<Event> events;

    public EventAdapter() {
        // The seed row has an empty method, so getItemCount is 1 until updateEvents replaces the
        // list.
        events= new ArrayList<>();
        events.add(new Event("Initiating Payment Flow", ""));
    }

    /**
     * Replace the current list with a new updated list provided
     * @param eventList
     */
    void updateEvents(List<Event> eventList) {
        // Keeps the caller's list by reference, so the seeded row is gone unless the new list
        // contains it.
        this.events = eventList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        holder.bind(events.get(position));
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_event, parent, false);
        return new EventHolder(v);
    }


}
