package h5adapter;

import android.content.Context;

public class DisplayUtils {

    public static float pxToDp(Context context, float px) {
        return px * 160 / getSystemDpi(context);
    }

    public static int getSystemDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
