/*
 * Builds the main screen: the toolbar with its drawer toggle, the navigation drawer whose picks
 * set the category, and the tab strip tied to a pager. The pager's adapter is built here but not
 * set here; it is handed to Utils.requestToken. A term submitted in the toolbar's SearchView goes
 * to search, which finds the tab on screen by its pager tag, empties its grid and has ApiPosts
 * refill it. A drawer pick stores the item's id and title, closes the drawer and sets the same
 * adapter on the pager again.
 */
package com.valrano.zoeirapura;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.etsy.android.grid.StaggeredGridView;
import com.valrano.zoeirapura.adapter.PostsAdapter;
import com.valrano.zoeirapura.adapter.SimpleFragmentPagerAdapter;
import com.valrano.zoeirapura.lib.Ads;
import com.valrano.zoeirapura.lib.Analytics;
import com.valrano.zoeirapura.lib.ApiPosts;
import com.valrano.zoeirapura.lib.Utils;
import com.valrano.zoeirapura.model.Posts;

import java.util.ArrayList;

/**
 * Launcher screen: toolbar, the four tabs of posts and the drawer of categories, which the
 * fragments read through porCategoriaId and porCategoriaNome.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds 0 until a drawer item is picked; after that it holds the picked item's menu id, which
     * search passes to ApiPosts.load.
     */
    public int porCategoriaId = 0;
    /**
     * Empty until a drawer item is picked; after that it holds that item's title.
     */
    public String porCategoriaNome = "";

    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    /**
     * Created once in onCreate, and this same instance is set on the pager again on each drawer
     * pick.
     */
    private SimpleFragmentPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Ties the toolbar's navigation button to the drawer, so setSupportActionBar has to run
        // before this.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar's indicator match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        viewPager = findViewById(R.id.viewpager);
        // Not set on the pager here, so the pager has no tabs until the adapter reaches it through
        // requestToken.
        adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        // TabLayout follows the pager's later adapter changes, so the tabs appear once the adapter
        // is set.
        tabLayout.setupWithViewPager(viewPager);

        Analytics.initialize(this);
        Ads.startInterstitial(this);
        // The drawer's categories load and the pager gets its adapter once the token is answered.
        Utils.requestToken(this, navigationView, viewPager, adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // False lets the SearchView carry on with its own handling after the search has
                // started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; only a submitted query searches.
                return false;
            }
        });
        return true;
    }

    /**
     * Loads the posts whose description holds the term into the grid of the tab on screen.
     */
    public void search(String _query) {
        // The term is logged before the tab check, so it is logged even when no tab view exists.
        Analytics.eventSearch(_query);

        // The tag is built the same way as in AppHarness.fragment: with the second tab on screen
        // it ends in ":1".
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
        // Nothing loads when the pager has not made this tab yet or its view is gone.
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        View rootView = fragment.getView();
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        StaggeredGridView listView = rootView.findViewById(R.id.list);

        // The grid gets a new empty list and adapter at once, so earlier posts vanish before any
        // results arrive.
        ArrayList<Posts> posts = new ArrayList<Posts>();
        PostsAdapter itemsAdapter = new PostsAdapter(this, posts);
        listView.setAdapter(itemsAdapter);

        ApiPosts api = new ApiPosts(Utils.urlApiPosts, _query);
        // load receives the same list and adapter the grid now shows, page 1, and porCategoriaId
        // (0 when no drawer item is picked).
        api.load(this, swipeRefreshLayout, 1, true, posts, itemsAdapter, listView, porCategoriaId);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        porCategoriaId = item.getItemId();
        porCategoriaNome = item.getTitle().toString();
        drawerLayout.closeDrawer(GravityCompat.START);

        // A new adapter makes the tabs build their views again, and so read the new category.
        viewPager.setAdapter(adapter);
        // Returning true shows the picked item as selected in the drawer.
        return true;
    }
}
