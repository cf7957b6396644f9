package h5adapter;

import android.content.Intent;

/**
 * A local push notification carries its type as an extra of the intent that opens the game.
 */
public class LocalPush {
    public static final String EXTRA_TYPE = "local_push_type";

    public static String getType(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
    }
}
