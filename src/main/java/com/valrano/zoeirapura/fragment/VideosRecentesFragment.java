/*
 * Shows recent video posts in a staggered grid with pull-to-refresh. onCreateView inflates the
 * layout, copies the category id from MainActivity and posts a runnable that starts the spinner
 * and calls initialize. Each initialize builds a new list and PostsAdapter, binds them to the grid
 * and calls ApiPosts.load for page 1 of the video query. It passes the list, adapter, grid,
 * spinner and category id. Swipe refresh and the refresh menu item both rerun initialize.
 */
package com.valrano.zoeirapura.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.valrano.zoeirapura.MainActivity;
import com.valrano.zoeirapura.R;
import com.valrano.zoeirapura.adapter.PostsAdapter;
import com.valrano.zoeirapura.lib.ApiPosts;
import com.valrano.zoeirapura.lib.Utils;
import com.valrano.zoeirapura.model.Posts;

import java.util.ArrayList;

public class VideosRecentesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public StaggeredGridView listView;

    public ArrayList<Posts> posts;
    public PostsAdapter itemsAdapter;

    public int totalCountPosts = 0;
    public int mCategoriaId = 0;

    public View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the refresh menu item reaches onOptionsItemSelected here.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list, container, false);

        // Assumes MainActivity as host; another host throws ClassCastException.
        MainActivity activity = (MainActivity) getActivity();

        mCategoriaId = activity.porCategoriaId;

        // Only a positive category id replaces the activity title with the category name.
        if (activity.porCategoriaId > 0) {
            activity.setTitle(activity.porCategoriaNome);
        }

        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Deferred so the spinner starts once the layout is attached rather than during inflation.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        initialize();
                                    }
                                }

        );

        return rootView;
    }

    public void initialize() {
        // A new list on each call, so results of an earlier load are dropped rather than appended
        // to.
        posts = new ArrayList<Posts>();

        itemsAdapter = new PostsAdapter(getActivity(), posts);
        // use Staggered gridview if item is different sizes
        listView = rootView.findViewById(R.id.list);
        listView.setAdapter(itemsAdapter);

        // Filters to videos. The leading '&' expects the base URL to already hold a query string.
        ApiPosts api = new ApiPosts(Utils.urlApiPosts + "&formato=video");
        api.load(
                getActivity(),
                swipeRefreshLayout,
                1,
                true,
                posts,
                itemsAdapter,
                listView,
                mCategoriaId
        );

    }

    @Override
    public void onRefresh() {

        // Being offline only shows the warning; the reload still runs.
        if (!Utils.isOnline(getActivity())) {
            Toast.makeText(
                    getActivity(),
                    "Precisa estar conectado a internet para carregar os vídeos",
                    Toast.LENGTH_LONG
            ).show();
        }
        initialize();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_refresh:
                initialize();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
