/*
 * Checks that picking the drawer item with id 3 stores that id and retitles the screen as
 * Pegadinhas. It also checks that tab 0 reloads with posts 15, 12, 7 and 2 and tab 2 with 15, 7
 * and 2, from the ApiServer's data.
 */
package com.valrano.zoeirapura;

import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.valrano.zoeirapura.model.Posts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void pickingACategoryRetitlesAndFiltersTheTabs() {
        MainActivity activity = AppHarness.launch();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // The four categories arrive from the API after launch, so this waits until the item with
        // id 3 exists.
        AppHarness.waitFor(() -> drawer.size() == 4);

        // Performs the item as a tap would, which reaches MainActivity.onNavigationItemSelected
        // through the NavigationView.
        drawer.performIdentifierAction(3, 0);
        AppHarness.waitFor(() -> AppHarness.loaded(AppHarness.fragment(activity, 0)));
        assertEquals(3, activity.porCategoriaId);
        assertEquals("Pegadinhas", activity.getTitle().toString());
        assertEquals(Arrays.asList(15, 12, 7, 2), ids(AppHarness.shown(AppHarness.fragment(activity, 0))));
        assertEquals(Arrays.asList(15, 7, 2), ids(AppHarness.shown(AppHarness.openTab(activity, 2))));
    }

    private static List<Integer> ids(List<Posts> posts) {
        List<Integer> ids = new ArrayList<>();
        for (Posts post : posts) {
            ids.add(post.getId());
        }
        return ids;
    }
}
