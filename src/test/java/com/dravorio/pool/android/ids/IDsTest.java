package com.dravorio.pool.android.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IDsTest {

    private static Pair<Pair<String, IdType>, IdStatus> cuidOnceFetched() throws Exception {
        CompletableFuture<Pair<Pair<String, IdType>, IdStatus>> cuid = new CompletableFuture<>();
        IDs.instance.getCUIDAsync(cuid::complete);
        return cuid.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void idsAnswerThroughTheProviderWithARandomUuidWithoutAdvertisingId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(IdStatus.NOT_ERR, cuidOnceFetched().second);
        // The host makes the provider on its first call (a device before Application.onCreate);
        // the empty GAID starts a new fetch, as IDs.getGAID says.
        assertEquals(new Pair<>("", IdStatus.NOT_ERR), IDs.instance.getGAID());
        Pair<Pair<String, IdType>, IdStatus> cuid = cuidOnceFetched();
        assertEquals(IdType.UUID, cuid.first.second);
        UUID.fromString(cuid.first.first);
        assertEquals(cuid, IDs.instance.getCUID());
        CompletableFuture<Pair<String, IdStatus>> gaid = new CompletableFuture<>();
        IDs.instance.getGAIDAsync(gaid::complete);
        assertEquals(new Pair<>("", IdStatus.NOT_ERR), gaid.get(5, TimeUnit.SECONDS));

        Bundle answer = app.getContentResolver().call(Uri.parse("content://com.dravorio.pool.android.IDsProvider"), "m_get", null, null);
        assertEquals(cuid.first.first, answer.getString("cuid"));
        assertEquals(cuid.first.first, app.getSharedPreferences("com.dravorio.pool.android.IDs", 0).getString("cuid", null));
    }

    @Test
    public void aCuidSetBeforeInitIsCarriedToTheProviderUnlessInvalid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cuidOnceFetched();
        Field context = IDs.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(IDs.instance, null);
        IDs.instance.setCUID("00000000-0000-0000-0000-000000000000").init(app);
        Pair<Pair<String, IdType>, IdStatus> own = cuidOnceFetched();
        assertNotEquals("00000000-0000-0000-0000-000000000000", own.first.first);
        assertEquals(IdType.UUID, own.first.second);

        context.set(IDs.instance, null);
        IDs.instance.setCUID("carried-cuid").init(app);
        assertEquals(new Pair<>(new Pair<>("carried-cuid", IdType.UUID), IdStatus.NOT_ERR), cuidOnceFetched());
        IDs.instance.setCUID("ignored-after-init");
        assertEquals("carried-cuid", IDs.instance.getCUID().first.first);
        context.set(IDs.instance, null);
        IDs.instance.setCUID(null);
    }
}
