/*
 * Indeterminate progress dialog that shows itself as soon as it is constructed, with the default
 * "Request is in progress..." message unless another one is given.
 */
package com.elvania.common.util;

import android.app.ProgressDialog;
import android.content.Context;

public class RestoProgressBar extends ProgressDialog {
    boolean  isDialogCancelOnOutsideTouch = true;
    Context context;
    public RestoProgressBar(Context ctx){
        super(ctx);
        this.context = ctx;
        start("Request is in progress...");
    }


    /**
     * The outside-touch flag is stored before start runs, because start reads it when it
     * configures the dialog.
     */
    public RestoProgressBar(Context ctx, String displayStr, boolean isDialogCancelOnOutsideTouch){
        super(ctx);
        this.context = ctx;
        this.isDialogCancelOnOutsideTouch = isDialogCancelOnOutsideTouch;
        start(displayStr);
    }

    public RestoProgressBar(Context ctx, boolean isDialogCancelOnOutsideTouch){
        this(ctx, "Request is in progress...", isDialogCancelOnOutsideTouch);
    }


    public void start(String msg) {
        setMessage(msg);
        setIndeterminate(true);
        setCanceledOnTouchOutside(isDialogCancelOnOutsideTouch);
        show();

    }

    /**
     * Dismisses only while the dialog is showing, so calling stop twice, or on a dismissed dialog,
     * does nothing.
     */
    public void stop() {
        if(isShowing())
            dismiss();
    }
}
