package com.valrano.zoeirapura;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.valrano.zoeirapura.fragment.RecentesFragment;
import com.valrano.zoeirapura.lib.Analytics;
import com.valrano.zoeirapura.model.Posts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void aDownloadedFileIsSentCountedAndLogged() {
        MainActivity activity = AppHarness.launch();
        RecentesFragment tab = (RecentesFragment) AppHarness.fragment(activity, 0);
        View cell = AppHarness.cell(tab, 15);
        // Index 0 of tab.posts is post 15, the post in this cell.
        int before = tab.posts.get(0).getCompartilhamentos();
        cell.findViewById(R.id.imageViewVideo).performClick();
        // The play icon appearing marks the download as finished, and sharing needs it.
        AppHarness.waitFor(() -> cell.findViewById(R.id.icon_play).getVisibility() == View.VISIBLE);

        cell.findViewById(R.id.icon_whatsapp).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("susto-pepino.mp4", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        cell.findViewById(R.id.icon_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertNull(shared.getPackage());
        assertEquals("video/*", shared.getType());

        List<Pair<String, Bundle>> events = Analytics.mFirebaseAnalytics.events;
        assertEquals("share", events.get(events.size() - 1).first);
        assertEquals("15", events.get(events.size() - 1).second.getString("item_id"));

        // A later listing shows both shares.
        AppHarness.waitFor(() -> {
            // Refresh is pressed only while the tab is loaded and the count is still old;
            // returning false keeps the looper running.
            if (!AppHarness.loaded(tab)) {
                return false;
            }
            Posts first = tab.posts.get(0);
            // With 4 shares before, the listing must show 6.
            if (first.getCompartilhamentos() == before + 2) {
                return true;
            }
            // The toolbar's refresh item is clicked, and the next loaded state rereads tab.posts.
            shadowOf(activity).clickMenuItem(R.id.action_refresh);
            return false;
        });
    }

    @Test
    public void sharingBeforeOrWhileDownloadingOnlyTellsWhy() {
        MainActivity activity = AppHarness.launch();
        View cell = AppHarness.cell(AppHarness.fragment(activity, 0), 15);

        cell.findViewById(R.id.icon_whatsapp).performClick();
        assertEquals("Para compartilhar você precisa carregar o conteúdo", ShadowToast.getTextOfLatestToast());

        cell.findViewById(R.id.imageViewVideo).performClick();
        // No looper runs between the two clicks, so the share comes while the download is still
        // running.
        cell.findViewById(R.id.icon_share).performClick();
        assertEquals("Conteúdo está sendo baixado", ShadowToast.getTextOfLatestToast());
        // Neither attempt, before or during the download, started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
