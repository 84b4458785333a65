package com.valrano.zoeirapura;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.valrano.zoeirapura.lib.DownloadFile;
import com.valrano.zoeirapura.lib.Utils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import api.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start: the stand-in API on 127.0.0.1 with the app's
 * addresses pointed at it, MainActivity launched as the launcher does, and the main looper run
 * until what the app waits for has come.
 */
public class AppHarness extends ExternalResource {
    public ApiServer api;

    @Override
    protected void before() throws Throwable {
        api = ApiServer.start();
        pointAt(api.url());
        DownloadFile.onDownloadFileName = "";
    }

    @Override
    protected void after() {
        api.stop();
    }

    /** Puts base (scheme, host and port) in place of the fixed address in each of Utils' API addresses. */
    public static void pointAt(String base) {
        Utils.urlApiPosts = Utils.urlApiPosts.replaceFirst("^http://[^/]+", base);
        Utils.urlApiPostCategorias = Utils.urlApiPostCategorias.replaceFirst("^http://[^/]+", base);
        Utils.urlApiContabilizarPost = Utils.urlApiContabilizarPost.replaceFirst("^http://[^/]+", base);
        Utils.urlApiToken = Utils.urlApiToken.replaceFirst("^http://[^/]+", base);
        Utils.urlApiUserRegister = Utils.urlApiUserRegister.replaceFirst("^http://[^/]+", base);
    }

    /** Starts MainActivity from the launcher's intent and waits until the first tab has loaded. */
    public static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> {
            Fragment first = fragment(activity, 0);
            return first != null && first.getView() != null
                    && !((android.support.v4.widget.SwipeRefreshLayout) first.getView()).isRefreshing();
        });
        return activity;
    }

    /** The tab at position, once the pager has made it. */
    public static Fragment fragment(MainActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** Runs the main looper, as the device would, until condition holds (at most 15 seconds). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }
}
