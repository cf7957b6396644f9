package autopilot;

import com.briverex.alliance.session.SessionHandler;

/**
 * Forwards calls to the attached handler; before attachSession runs, every call does nothing.
 */
public abstract class SessionTracker {
    private SessionHandler session;

    public void setTime(long milliseconds) {
        if (this.session != null) {
            this.session.endSession(milliseconds);
        }
    }

    public void pause() {
        if (this.session != null) {
            this.session.enterBackground();
        }
    }

    public void stop() {
        if (this.session != null) {
            this.session.enterForeground();
        }
    }

    /**
     * Package-private; AutopilotSdk.start sets the handler.
     */
    void attachSession(SessionHandler session) {
        this.session = session;
    }

    public void resume() {
        if (this.session != null) {
            this.session.startSession();
        }
    }
}
