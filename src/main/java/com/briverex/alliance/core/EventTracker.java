/*
 * Keeps one reference-counted listener session per account id and topic id in a process-wide
 * singleton. startSession picks the shared ApSdk for the empty account, or a session created for
 * the account id, gets that topic's ComponentHandle and attaches a TopicSession. Each onChanged
 * then sends a package-restricted CONFIG_FETCH_FINISHED broadcast carrying the topic id under
 * EXTRA_UPDATE_TOPICS, the extra that ConfigListenerRegistry matches. releaseSession undoes one
 * start and detaches the session when the count reaches zero. init must run first, since sessions
 * take the context stored there.
 */
package com.briverex.alliance.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.AccountId;
import app.config.json.ByteCodec;

import com.briverex.alliance.facade.ApSdk;
import com.briverex.alliance.facade.ComponentHandle;
import com.briverex.alliance.facade.SdkFacade;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    /**
     * Account id to topic id to session; read and written only under the instance lock.
     */
    private final Map<String, Map<String, BaseSession>> sessions = new HashMap<>();
    private Context appContext;

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return Holder.INSTANCE;
    }

    public void startSession(@NonNull String accountId,
                             @NonNull final String topicId) {
        // The factory runs only when no session exists yet for this account and topic; a null
        // handle yields no session, and nothing is counted.
        acquireSession(accountId, topicId, new SessionFactory() {
            @Nullable
            @Override
            public BaseSession create(@NonNull SdkFacade facade) {
                final ComponentHandle handle = facade.getComponent(topicId);
                if (handle != null) {
                    BaseSession session = new TopicSession(appContext, topicId);
                    handle.addListener(session);
                    // Runs when the count reaches zero and hands null to the same handle in place
                    // of this session.
                    session.setCleanup(new BaseSession.Cleanup() {
                        @Override
                        public void clear() {
                            handle.addListener(null);
                        }
                    });
                    return session;
                }
                return null;
            }
        });

    }

    public void init(@NonNull Context context) {
        appContext = context;
    }

    /**
     * Lookup, creation and counting happen under one lock, so concurrent starts for the same pair
     * share one session. Example: start, start, release leaves refCount at 1 and the listener
     * attached; a second release drops it to 0, runs the cleanup and removes the entry.
     */
    private void acquireSession(@NonNull String accountId, @NonNull String topicId,
                                @NonNull SessionFactory factory) {
        synchronized (this) {
            Map<String, BaseSession> topics = sessions.get(accountId);
            if (topics == null) {
                topics = new HashMap<>();
                sessions.put(accountId, topics);
            }
            BaseSession session = topics.get(topicId);
            SdkFacade facade = null;
            if (session == null) {
                if (AccountId.EMPTY.equals(AccountId.of(accountId))) {
                    facade = ApSdk.getInstance();
                } else {
                    facade = ApSdk.getInstance().createSession(accountId);
                }
                // A null facade or session returns early and leaves an empty topic map for the
                // account.
                if (facade == null) return;
                session = factory.create(facade);
                if (session == null) return;
                session.refCount++;
                topics.put(topicId, session);
            } else {
                session.refCount++;
            }

        }
    }

    /**
     * Releasing a pair that has no session changes nothing beyond possibly adding an empty map for
     * the account.
     */
    public void releaseSession(@NonNull String accountId, @NonNull String topicId) {
        synchronized (this) {
            Map<String, BaseSession> topics = sessions.get(accountId);
            if (topics == null) {
                topics = new HashMap<>();
                sessions.put(accountId, topics);
            }
            BaseSession session = topics.get(topicId);
            if (session != null) {
                session.refCount--;
                if (session.refCount <= 0) {
                    session.releaseCleanup();
                    topics.remove(topicId);
                }
            }
        }
    }

    private interface SessionFactory {
        @Nullable
        BaseSession create(@NonNull SdkFacade facade);
    }

    private abstract static class BaseSession implements ComponentHandle.Listener {
        @NonNull
        private final Context context;
        @NonNull
        private final String topicId;
        /**
         * Changed only inside EventTracker's synchronized blocks; the first acquire takes it from
         * 0 to 1.
         */
        int refCount = 0;
        @Nullable
        private Cleanup cleanup;

        BaseSession(@NonNull Context context, @NonNull String topicId) {
            this.context = context;
            this.topicId = topicId;
        }

        @NonNull
        protected abstract String getExtraKey();

        @Override
        public void onChanged() {
            broadcastUpdate(topicId);
        }

        /**
         * Any Exception while building or sending the broadcast is dropped, so onChanged does not
         * pass one on.
         */
        private void broadcastUpdate(@NonNull String topicId) {
            try {
                Intent intent = new Intent("com.briverex.alliance.CONFIG_FETCH_FINISHED");
                intent.setPackage(context.getPackageName());
                intent.putExtra(getExtraKey(), topicId);
                intent.putExtra("EXTRA_RESULT", true);
                ByteCodec.sendBroadcast(context, intent);
            } catch (Exception e) {

            }
        }

        void setCleanup(@Nullable Cleanup cleanup) {
            this.cleanup = cleanup;
        }

        void releaseCleanup() {
            final Cleanup c = this.cleanup;
            if (c != null) {
                c.clear();
            }
        }

        interface Cleanup {
            void clear();
        }
    }

    /**
     * INSTANCE is built once, when getInstance first touches Holder.
     */
    private static class Holder {
        private static final EventTracker INSTANCE = new EventTracker();
    }

    private static class TopicSession extends BaseSession {
        TopicSession(@NonNull Context context, @NonNull String topicId) {
            super(context, topicId);
        }

        @Override
        @NonNull
        protected String getExtraKey() {
            return "EXTRA_UPDATE_TOPICS";
        }

    }
}
