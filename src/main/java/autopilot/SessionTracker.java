/*
 * Public session facade whose calls forward to an inner tracker that `AutopilotSdk` attaches.
 * Until `attachSession` runs, every call does nothing. If `init` returned false in `start`, a
 * supplied tracker is never attached and stays inert.
 */
package autopilot;

public abstract class SessionTracker {
    private com.briverex.alliance.session.SessionTracker session;

    public void endSession(long milliseconds) {
        if (this.session != null) {
            this.session.endSession(milliseconds);
        }
    }

    public void enterBackground() {
        if (this.session != null) {
            this.session.enterBackground();
        }
    }

    public void enterForeground() {
        if (this.session != null) {
            this.session.enterForeground();
        }
    }

    /**
     * Package-private, so only code in this package, such as `AutopilotSdk.start`, can bind the
     * inner tracker.
     */
    void attachSession(com.briverex.alliance.session.SessionTracker session) {
        this.session = session;
    }

    public void startSession() {
        if (this.session != null) {
            this.session.startSession();
        }
    }
}
