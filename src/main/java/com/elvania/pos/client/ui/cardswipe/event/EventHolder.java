/*
 * Fills one event row with its message and method text. Both are red for error events; otherwise
 * the message is black and the method dark gray.
 */
package com.elvania.pos.client.ui.cardswipe.event;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.pos.common.vo.Event;
import com.stripe.android.R;

/*
 * View holder for a single event row.
 */
public class EventHolder extends RecyclerView.ViewHolder {

    TextView tvMessage;
    TextView tvMethod;

    public EventHolder(View itemView) {
        super(itemView);
    }

    /**
     * Views are looked up on every bind rather than in the constructor, so tvMessage and tvMethod
     * stay null until the first bind. The message id comes from the imported com.stripe.android.R,
     * while the method id uses the app's own R class.
     */
    public void bind(Event event) {
        tvMessage = (TextView)itemView.findViewById(R.id.message);
        tvMessage.setText(event.getMessage());
        tvMessage.setTextColor(event.isErrorMessage() ? Color.RED : Color.BLACK);

        tvMethod = (TextView)itemView.findViewById(com.elvania.imenu4u.iserve4u.R.id.method);
        tvMethod.setText(event.getMethod());
        tvMethod.setTextColor(event.isErrorMessage() ? Color.RED : Color.DKGRAY);
    }
}
