/*
 * Shows the most recent posts of every format in a staggered grid with pull-to-refresh.
 * onCreateView inflates the layout, copies the category id from MainActivity and posts a runnable
 * that starts the spinner and calls initialize. Each initialize replaces the list and
 * PostsAdapter, binds them to the grid and calls ApiPosts.load for page 1 with the list, adapter,
 * grid, spinner and category id. Swiping down or choosing the refresh menu item reruns initialize.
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

public class RecentesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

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
        // Lets this fragment receive the refresh menu item in onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list, container, false);

        // The cast requires MainActivity as host, or it throws ClassCastException.
        MainActivity activity = (MainActivity) getActivity();

        mCategoriaId = activity.porCategoriaId;

        // A category id of 0 keeps the current title.
        if (activity.porCategoriaId > 0) {
            activity.setTitle(activity.porCategoriaNome);
        }
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posted to the view's queue so the spinner is switched on after the layout is attached.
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
        // A fresh list each time, so older results are discarded instead of extended.
        posts = new ArrayList<Posts>();

        itemsAdapter = new PostsAdapter(getActivity(), posts);
        // use Staggered gridview if item is different sizes
        listView = rootView.findViewById(R.id.list);
        listView.setAdapter(itemsAdapter);

        // The base URL is used with no extra filter, unlike the other tabs, which append a format
        // or ordering parameter.
        ApiPosts api = new ApiPosts(Utils.urlApiPosts);
        api.load(getActivity(), swipeRefreshLayout, 1, true, posts, itemsAdapter, listView, mCategoriaId);

    }

    @Override
    public void onRefresh() {

        // Offline only warns the user; initialize below runs regardless.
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
