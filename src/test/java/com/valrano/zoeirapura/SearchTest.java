/*
 * Submits three terms through the toolbar's SearchView and checks what tab 0 shows after each. For
 * cachorro it shows posts 8 then 5, and a search event carries the term. For 90+2 it shows only
 * post 4. For xyzzy it shows nothing, and a toast says nothing was found.
 */
package com.valrano.zoeirapura;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;

import com.valrano.zoeirapura.lib.Analytics;
import com.valrano.zoeirapura.model.Posts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void searchShowsThePostsThatMatchAndLogsTheTerm() {
        MainActivity activity = AppHarness.launch();
        Fragment tab = AppHarness.fragment(activity, 0);

        search(activity, "cachorro");
        // search sets the new adapter at once, so loaded here in effect waits for the spinner to
        // stop.
        AppHarness.waitFor(() -> AppHarness.loaded(tab));
        List<Posts> shown = AppHarness.shown(tab);
        assertEquals(2, shown.size());
        assertEquals(8, shown.get(0).getId());
        assertEquals(5, shown.get(1).getId());
        List<Pair<String, Bundle>> events = Analytics.mFirebaseAnalytics.events;
        Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("search", last.first);
        assertEquals("cachorro", last.second.getString("search_term"));

        search(activity, "90+2");
        AppHarness.waitFor(() -> AppHarness.loaded(tab));
        shown = AppHarness.shown(tab);
        assertEquals(1, shown.size());
        assertEquals(4, shown.get(0).getId());

        search(activity, "xyzzy");
        AppHarness.waitFor(() -> AppHarness.loaded(tab));
        assertEquals(0, AppHarness.shown(tab).size());
        assertEquals("Nenhum conteúdo foi encontrado", ShadowToast.getTextOfLatestToast());
    }

    private static void search(MainActivity activity, String term) {
        // The toolbar menu is inflated after launch, so this waits until the search item exists.
        AppHarness.waitFor(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search) != null);
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The action view is expanded first; setQuery with true submits, which reaches
        // onQueryTextSubmit and so MainActivity.search.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(term, true);
    }
}
