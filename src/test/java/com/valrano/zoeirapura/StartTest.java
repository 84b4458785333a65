package com.valrano.zoeirapura;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.valrano.zoeirapura.fragment.RecentesFragment;
import com.valrano.zoeirapura.lib.Ads;
import com.valrano.zoeirapura.lib.Analytics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void startShowsTabsCategoriesAndTheFirstTab() {
        MainActivity activity = AppHarness.launch();

        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Mais Recentes", tabs.getTabAt(0).getText().toString());
        assertEquals("Imagens Recentes", tabs.getTabAt(3).getText().toString());

        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        AppHarness.waitFor(() -> drawer.size() == 4);
        assertEquals("Animais", drawer.getItem(0).getTitle().toString());
        assertEquals("Pegadinhas", drawer.getItem(3).getTitle().toString());

        RecentesFragment first = (RecentesFragment) AppHarness.fragment(activity, 0);
        assertEquals(10, first.itemsAdapter.getCount());
        assertNotNull(Analytics.mFirebaseAnalytics);
        assertTrue(Ads.mInterstitialAd.isLoaded());
    }

    @Test
    public void offlineTheStartSaysSoAndStillSetsThePager() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = AppHarness.launch();
        assertEquals("Precisa ter acesso a internet para carregar as zoeiras", ShadowToast.getTextOfLatestToast());
        assertNotNull(((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter());
        assertEquals(0, AppHarness.shown(AppHarness.fragment(activity, 0)).size());
    }
}
