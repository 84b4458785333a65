/*
 * Drives a grid cell's main image through download and open, after installing a viewer so the
 * app's view intents resolve. The first tap on post 15's video fetches the file into
 * Utils.getEnvoirment, showing the ring until the play icon appears. Later taps open the file with
 * ACTION_VIEW, with the interstitial shown on every third play. Other tests open a downloaded
 * image from tab 3 and check that a download from a stopped server opens nothing and leaves no
 * file.
 */
package com.valrano.zoeirapura;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.valrano.zoeirapura.lib.Ads;
import com.valrano.zoeirapura.lib.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadPlayTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void aDownloadedVideoShowsPlayAndEveryThirdPlayShowsTheAdFirst() throws Exception {
        MainActivity activity = launchWithViewer();
        Fragment tab = AppHarness.fragment(activity, 0);
        View cell = AppHarness.cell(tab, 15);
        DonutProgress ring = cell.findViewById(R.id.circle_progress);

        cell.findViewById(R.id.imageViewVideo).performClick();
        // Checked right after the click, before the looper runs, so these show the state while the
        // download is still running.
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.layout_video_size).getVisibility());
        AppHarness.waitFor(() -> cell.findViewById(R.id.icon_play).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ring.getVisibility());
        // The ring ends at 100 even though it is hidden when the download finishes.
        assertEquals(100, ring.getProgress());
        File file = new File(Utils.getEnvoirment(activity), "susto-pepino.mp4");
        // The saved file must match the server's source file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/api/files/susto-pepino.mp4")), Files.readAllBytes(file.toPath()));
        // The tap that downloads starts no activity; only taps after the download play.
        assertNull(shadowOf(activity).getNextStartedActivity());

        List<Integer> adsAt = new ArrayList<>();
        // Six taps with an ad on every third give exactly two ads, three taps apart, e.g. at taps
        // 0 and 3 or 2 and 5.
        for (int i = 0; i < 6; i++) {
            // The count is read before each tap, so a rise belongs to this tap alone.
            int shown = Ads.mInterstitialAd.timesShown;
            cell.findViewById(R.id.imageViewVideo).performClick();
            if (Ads.mInterstitialAd.timesShown > shown) {
                adsAt.add(i);
            }
            // Every tap, with or without an ad, still starts the player.
            Intent played = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, played.getAction());
            assertEquals(file.getPath(), played.getData().getPath());
            assertEquals("video/*", played.getType());
        }
        assertEquals(2, adsAt.size());
        assertEquals(3, adsAt.get(1) - adsAt.get(0));
    }

    @Test
    public void aDownloadedImageOpens() throws Exception {
        MainActivity activity = launchWithViewer();
        Fragment tab = AppHarness.openTab(activity, 3);
        AppHarness.cell(tab, 14).findViewById(R.id.imageViewVideo).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The image opens by itself once downloaded, so this waits for a started activity rather
        // than for an icon.
        AppHarness.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("papagaio-cantor.png", opened.getData().getLastPathSegment());
        assertEquals("image/*", opened.getType());
    }

    @Test
    public void aFailedDownloadOpensNothingAndLeavesNoFile() throws Exception {
        MainActivity activity = launchWithViewer();
        Fragment tab = AppHarness.openTab(activity, 3);
        View cell = AppHarness.cell(tab, 14);
        // The server stops only after the tab has loaded, so only the file download fails.
        app.api.stop();
        cell.findViewById(R.id.imageViewVideo).performClick();
        // The ring being gone marks the end of the failed download.
        AppHarness.waitFor(() -> cell.findViewById(R.id.circle_progress).getVisibility() == View.GONE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(Utils.getEnvoirment(activity), "papagaio-cantor.png").exists());
    }

    /** The host's part: a viewer installed for the files the app opens. */
    private static MainActivity launchWithViewer() throws Exception {
        MainActivity activity = AppHarness.launch();
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        filter.addDataType("video/*");
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        return activity;
    }
}
