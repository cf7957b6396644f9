/*
 * Collects typed event parameters by key: putBoolean and putInt write straight into a Bundle,
 * where a repeated key replaces the earlier value.
 */
package com.pelvinia.common.data;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.util.Map;

public class EventParams {

    private final Bundle bundle = new Bundle();
    private final Map<String,Object> extras = new ArrayMap<>();

    public void putBoolean(@NonNull String key, boolean value){
        bundle.putBoolean(key,value);
    }

    public void putInt(@NonNull String key, int value){
        bundle.putInt(key,value);
    }

}
