/*
 * Callback that reports whether troubleshooting resolved the issue, with an optional message.
 */
package com.elvania.pos.client.ui;

public interface TroubleshootingListener {
    public void onTroubleshootingCompleted(boolean resolved, String message);
}
