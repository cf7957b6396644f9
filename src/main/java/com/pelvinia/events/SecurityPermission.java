/*
 * Builds the broadcast permission name, e.g. package a.b gives a.b.permission.FRAMEWORK_SECURITY.
 */
package com.pelvinia.events;

import android.content.Context;

public class SecurityPermission {

    public static String getPermissionName(Context context) {
        return context.getPackageName() + ".permission.FRAMEWORK_SECURITY";
    }
}
