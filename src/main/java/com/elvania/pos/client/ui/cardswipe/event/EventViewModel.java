/*
 * Keeps the event log and a progress-bar flag as LiveData that survives configuration changes,
 * plus an optional cancelable collect task. addEvent appends to the backing list and republishes
 * it so observers redraw.
 */
package com.elvania.pos.client.ui.cardswipe.event;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elvania.pos.common.vo.Event;
import com.stripe.stripeterminal.external.callable.Cancelable;

import java.util.ArrayList;
import java.util.List;

public class EventViewModel extends ViewModel {
    /**
     * Wraps the same list object as eventList, so observers always receive that one list.
     */
    public final MutableLiveData<List<Event>> events;
    public final MutableLiveData<Boolean> ldShowProgressBar;
    private List<Event> eventList;
    /**
     * Null until a caller stores a running task here to cancel.
     */
    public Cancelable collectTask;

    public EventViewModel() {
        this(new ArrayList<Event>());
    }

    public EventViewModel(List<Event> eventList) {
        this.eventList = eventList;
        this.events = new MutableLiveData<>(eventList);
        ldShowProgressBar = new MutableLiveData<>(false);
        collectTask =null;
    }


    public void addEvent(Event event) {
        this.eventList.add(event);
        // Publishing the same list reference after mutating it still notifies observers, and
        // setValue must run on the main thread.
        events.setValue(eventList);
    }
}
