/*
 * Requests query info for an ad format. c passes the result of e for the given format to d as the
 * ad unit id. d gets an AdRequest from a_4.a(), wraps both callbacks for the result, and starts
 * QueryInfo.generate with the AdFormat chosen by g.
 */
package com.unity3d.scar.adapter.v2100.d;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import d.c.a.a.a.o.d_2;
import d.c.a.a.a.p.c_2;
import d.c.a.a.a.p.e_2;
import d.c.a.a.a.p.f_2;

public class b_2 extends e_2 implements c_2 {
    private com.unity3d.scar.adapter.v2100.b.a a_4;

    public b_2(com.unity3d.scar.adapter.v2100.b.a requestFactory) {
        this.a_4 = requestFactory;
    }


    @Override
    public void c(final Context context,
                  d_2 adFormatType,
                  d.c.a.a.a.a adCallback,
                  f_2 requestCallback) {
        String adUnitId = e(adFormatType);
        d(context, adUnitId, adFormatType, adCallback, requestCallback);
    }

    @Override
    public void d(final Context context,
                  String adUnitId,
                  final d_2 adFormatType,
                  d.c.a.a.a.a adCallback,
                  f_2 requestCallback) {

        AdRequest adRequest = a_4.a();

        // The a class from this package routes the success or failure of QueryInfo generation into
        // a d.c.a.a.a.p.d_2 built from adCallback and requestCallback.
        a queryInfoCallback =
                new a(adUnitId,
                        new d.c.a.a.a.p.d_2<>(adCallback, requestCallback));

        QueryInfo.generate(context, g(adFormatType), adRequest, queryInfoCallback);
    }

    public AdFormat g(d_2 adFormatType) {
        switch (adFormatType) {
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
            case BANNER:
                return AdFormat.BANNER;
        }
        // Any format other than the three listed falls through to AdFormat.UNKNOWN.
        return AdFormat.UNKNOWN;
    }
}
