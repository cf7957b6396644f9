/*
 * Plays two roles. It is a process-wide holder of the application Context, which must be set
 * through initialize before getContext can hand it out. It is also a Parcelable name/value pair
 * tied to a target class. That class travels as its name and is reloaded on the receiving side,
 * with Object standing in when the name cannot be loaded.
 */
package com.briverex.alliance.core;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AutopilotConfig implements Parcelable {

    /**
     * Volatile so a context set on one thread, as AutopilotProvider.onCreate does, is seen by
     * later getContext calls on other threads.
     */
    private static volatile Context appContext;

    public static void initialize(Context context) {
        // Keeps the application context rather than the passed one, so a short-lived context such
        // as an Activity is not held in a static field.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (appContext == null) {
            throw new RuntimeException(
                    "Please call AutopilotConfig.initialize() before use any function.");
        }
        return appContext;
    }

    public static final Creator<AutopilotConfig> CREATOR = new Creator<AutopilotConfig>() {
        @Override
        public AutopilotConfig createFromParcel(Parcel in) {
            return new AutopilotConfig(in);
        }

        @Override
        public AutopilotConfig[] newArray(int size) {
            return new AutopilotConfig[size];
        }
    };

    @NonNull
    private final String name;
    @NonNull
    private final String value;
    @NonNull
    private final Class<?> targetClass;

    public AutopilotConfig(@NonNull String name, @NonNull String value, @NonNull Class<?> targetClass) {
        this.name = name;
        this.value = value;
        this.targetClass = targetClass;
    }

    @NonNull
    public Class getTargetClass() {
        return targetClass;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(targetClass.getName());
    }

    protected AutopilotConfig(Parcel in) {
        name = in.readString();
        value = in.readString();
        final String tmp = in.readString();
        Class<?> clazz;
        try {
            clazz = AutopilotConfig.class.getClassLoader().loadClass(tmp);
        } catch (ClassNotFoundException e) {
            // A class that this loader cannot find degrades to Object.class instead of failing the
            // whole unparcel.
            clazz = Object.class;
        }
        targetClass = clazz;
    }
}
