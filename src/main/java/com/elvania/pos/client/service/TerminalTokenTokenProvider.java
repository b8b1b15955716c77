/*
 * Supplies connection tokens to the Stripe Terminal SDK by fetching them through TerminalService.
 * A fetched token goes to onSuccess, while an ApplicationException is reported to onFailure as a
 * ConnectionTokenException.
 */
package com.elvania.pos.client.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.pos.common.service.TerminalService;
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback;
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider;
import com.stripe.stripeterminal.external.models.ConnectionTokenException;

public class TerminalTokenTokenProvider implements ConnectionTokenProvider {

    Context appContext;

    public TerminalTokenTokenProvider(Context appContext){
        this.appContext = appContext;
    }

    @Override
    public void fetchConnectionToken(ConnectionTokenCallback callback) {
        try {
            TerminalService appService = new TerminalService(appContext);
            callback.onSuccess(appService.getConnectionToken());
        } catch (ApplicationException e) {
            // Only the message of the ApplicationException is carried over into the SDK exception.
            callback.onFailure(new ConnectionTokenException(e.getLocalizedMessage()));
        }
    }
}
