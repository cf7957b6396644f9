/*
 * Query-info callback that passes a failure message straight to the listener. On success it hands
 * the listener the id string given at construction, the generated query string and the QueryInfo
 * itself.
 */
package com.unity3d.scar.adapter.v2100.d;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

/**
 * Forwards the result of query info generation to the given listener.
 */
public class a extends QueryInfoGenerationCallback {
    private String a;
    private d.c.a.a.a.p.a b;

    public a(String adUnitId, d.c.a.a.a.p.a listener) {
        this.a = adUnitId;
        this.b = listener;
    }

    @Override
    public void onFailure(String errorMessage) {
        b.onFailure(errorMessage);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        String queryInfoStr = queryInfo.getQuery();
        b.a(a, queryInfoStr, queryInfo);
    }
}
