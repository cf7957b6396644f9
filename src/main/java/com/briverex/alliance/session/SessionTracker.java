/*
 * Four session lifecycle callbacks, implemented by SessionEventSender in this package.
 */
package com.briverex.alliance.session;

public interface SessionTracker {

    void startSession();

    void endSession(long duration);

    void enterForeground();

    void enterBackground();

}
