/*
 * Lazily created singleton that forwards error, status and completion notices to a single
 * ErrorListener.
 */
package app.error;

public class CrashReporter
{
    public static CrashReporter getInstance()
    {
        return ListenerHolder.instance;
    }

    /**
     * The holder class defers building the instance until getInstance first touches it, and class
     * initialisation makes that happen once.
     */
    private static class ListenerHolder
    {
        private static final CrashReporter instance = new CrashReporter();
    }

    public void notifyError(Throwable e)
    {
        listener.onError(e);
    }

    public void notifyStatus(boolean isRespond)
    {
        listener.onStatus(isRespond);
    }


    public void notifyDone()
    {
        listener.onDone();
    }

    private CrashReporter()
    {
    }

    public interface ErrorListener
    {
        void onError(Throwable e);

        void onStatus(boolean status);


        void onDone();
    }

    /**
     * The field starts as a listener whose callbacks do nothing, so the notify methods need no
     * null check.
     */
    private volatile ErrorListener listener = new ErrorListener()
    {
        @Override
        public void onError(Throwable e)
        {
        }

        @Override
        public void onStatus(boolean isAlive)
        {

        }


        @Override
        public void onDone()
        {

        }

    };
}
