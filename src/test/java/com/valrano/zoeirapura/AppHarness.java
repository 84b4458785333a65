package com.valrano.zoeirapura;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.etsy.android.grid.StaggeredGridView;

import com.valrano.zoeirapura.lib.DownloadFile;
import com.valrano.zoeirapura.lib.Utils;
import com.valrano.zoeirapura.model.Posts;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
        Utils.urlApiPosts = Utils.urlApiPosts.replaceFirst("^https?://[^/]+", base);
        Utils.urlApiPostCategorias = Utils.urlApiPostCategorias.replaceFirst("^https?://[^/]+", base);
        Utils.urlApiContabilizarPost = Utils.urlApiContabilizarPost.replaceFirst("^https?://[^/]+", base);
        Utils.urlApiToken = Utils.urlApiToken.replaceFirst("^https?://[^/]+", base);
        Utils.urlApiUserRegister = Utils.urlApiUserRegister.replaceFirst("^https?://[^/]+", base);
    }

    /** Starts MainActivity from the launcher's intent and waits until the first tab has loaded. */
    public static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> loaded(fragment(activity, 0)));
        return activity;
    }

    /** The tab at position, once the pager has made it. */
    public static Fragment fragment(MainActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** Picks the tab as a person would and waits until it has loaded. */
    public static Fragment openTab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(position).select();
        waitFor(() -> loaded(fragment(activity, position)));
        return fragment(activity, position);
    }

    /** Whether the tab's grid has its adapter and the spinner has stopped. */
    public static boolean loaded(Fragment tab) {
        return tab != null && tab.getView() != null && grid(tab).getAdapter() != null
                && !((SwipeRefreshLayout) tab.getView()).isRefreshing();
    }

    public static StaggeredGridView grid(Fragment tab) {
        return (StaggeredGridView) tab.getView().findViewById(R.id.list);
    }

    /** The posts that the tab's grid holds, in order. */
    public static List<Posts> shown(Fragment tab) {
        List<Posts> posts = new ArrayList<>();
        ListAdapter adapter = grid(tab).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            posts.add((Posts) adapter.getItem(i));
        }
        return posts;
    }

    /** The grid cell on screen that shows the post with this id. */
    public static View cell(Fragment tab, int postId) {
        StaggeredGridView grid = grid(tab);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object item = grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i);
            if (item instanceof Posts && ((Posts) item).getId() == postId) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("post " + postId + " is not on screen");
    }

    /** Drags a finger slowly over the view from one height to another, then lifts it. */
    public static void drag(View view, int fromY, int toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            time += 50;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 100, toY, 0));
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
