package com.elvania.pos.client.ui.cardswipe;

import com.elvania.common.exception.ValidationException;
import com.stripe.stripeterminal.external.models.TerminalException;

/**
 * An interface for navigation. All the fragments that need to respond to these requests must implement this interface.
 */
public interface NavigationListener {

    /**
     * Asks the host to leave the card reader workflow. An implementation may leave this empty, as
     * ManageCardReaderSoftUpdateFragment does.
     */
    void onRequestExitWorkflow();

    /**
     * When discover readers is requested this method will be called.
     */
    void onRequestDiscovery();

    /**
     * When user wants to cancel discovery process then this method will be called.
     */
    void onCancelDiscovery();

    /**
     * When user wants to start a payment process then this method will be called.
     */
    void onRequestPayment(float paymentAmount) throws ValidationException;

    /**
     * When user wants to cancel collecting the payment method then this method will be called.
     */
    void onCancelCollectPaymentMethod();

    /**
     * When user wants to disconnect the current reader then this method will be called.
     */
    void onDisconnectReader();

    /**
     * When user wants to connect given reader then this method will be called.
     */
    void onConnectReader();

    /**
     * When reader connection failed then this method will be called.
     */
    void onReaderConnectionFailed(TerminalException errorMessage);

    /**
     * When payment is done then this method will be called.
     */
    void onPaymentCompleted(String paymentStatus);
}
