package com.valrano.zoeirapura;

import android.support.v4.app.Fragment;

import com.android.volley.NetworkDispatcher;
import com.valrano.zoeirapura.fragment.RecentesFragment;
import com.valrano.zoeirapura.model.Posts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void maisRecentesShowsTheNewestAndReloadsOnRefreshAndSwipe() {
        MainActivity activity = AppHarness.launch();
        RecentesFragment tab = (RecentesFragment) AppHarness.fragment(activity, 0);
        List<Posts> shown = AppHarness.shown(tab);
        assertEquals(10, shown.size());
        assertEquals(15, shown.get(0).getId());
        assertEquals(5, shown.get(9).getId());

        int dispatchers = volleyDispatchers();
        Object before = tab.itemsAdapter;
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        AppHarness.waitFor(() -> AppHarness.loaded(tab));
        assertNotSame(before, tab.itemsAdapter);
        assertEquals(10, AppHarness.shown(tab).size());

        // What the swipe layout calls once a person pulls it down.
        before = tab.itemsAdapter;
        tab.onRefresh();
        AppHarness.waitFor(() -> AppHarness.loaded(tab));
        assertNotSame(before, tab.itemsAdapter);
        assertEquals(10, AppHarness.shown(tab).size());
        assertEquals(dispatchers, volleyDispatchers());
    }

    @Test
    public void maisCompartilhadosShowsTheMostSharedFirst() {
        List<Posts> shown = AppHarness.shown(AppHarness.openTab(AppHarness.launch(), 1));
        assertEquals(10, shown.size());
        assertEquals(10, shown.get(0).getId());
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).getCompartilhamentos() >= shown.get(i).getCompartilhamentos());
        }
    }

    @Test
    public void videosRecentesShowsOnlyVideos() {
        assertTabShowsOnly(2, "video", 8, 15);
    }

    @Test
    public void imagensRecentesShowsOnlyImages() {
        assertTabShowsOnly(3, "image", 6, 14);
    }

    @Test
    public void nextPageLoadsAtTheGridsEndUntilTheCount() {
        Fragment tab = AppHarness.fragment(AppHarness.launch(), 0);
        for (int i = 0; i < 10; i++) {
            AppHarness.drag(AppHarness.grid(tab), 400, 0);
            AppHarness.waitFor(() -> AppHarness.loaded(tab));
        }
        List<Posts> shown = AppHarness.shown(tab);
        assertEquals(14, shown.size());
        assertEquals(1, shown.get(13).getId());
    }

    /** The request threads that Volley has running. */
    private static int volleyDispatchers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread instanceof NetworkDispatcher && thread.isAlive() ? 1 : 0;
        }
        return count;
    }

    private static void assertTabShowsOnly(int position, String format, int count, int newestId) {
        List<Posts> shown = AppHarness.shown(AppHarness.openTab(AppHarness.launch(), position));
        assertEquals(count, shown.size());
        assertEquals(newestId, shown.get(0).getId());
        for (Posts post : shown) {
            assertEquals(format, post.getArquivoFormato());
        }
    }
}
