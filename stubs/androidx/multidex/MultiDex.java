// Stand-in for androidx.multidex.MultiDex (multidex, an AAR): nothing to install on the host VM.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
