// Stand-in for android.support.multidex.MultiDex (the old support multidex, an AAR): nothing to
// install on the host VM.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
