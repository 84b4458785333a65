/*
 * Shows posts ordered by share count in a staggered grid with pull-to-refresh. onCreateView
 * inflates the layout, copies the category id from MainActivity and posts a runnable that starts
 * the spinner and calls initialize. Each initialize replaces the list and PostsAdapter, binds them
 * to the grid and calls ApiPosts.load for page 1 with the list, adapter, grid, spinner and
 * category id. Swiping down or choosing the refresh menu item reruns initialize.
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

public class MaisCompartilhadosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public StaggeredGridView listView;
    public ArrayList<Posts> posts;
    public PostsAdapter itemsAdapter;
    public int mCategoriaId = 0;

    public View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the refresh menu item would not reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list, container, false);

        // The cast requires MainActivity as host, or it throws ClassCastException.
        MainActivity activity = (MainActivity) getActivity();

        mCategoriaId = activity.porCategoriaId;

        // Only a positive category id replaces the activity title with the category name.
        if (activity.porCategoriaId > 0) {
            activity.setTitle(activity.porCategoriaNome);
        }

        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posted rather than run directly, so setRefreshing happens after the layout is attached.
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
        // Replaced on every call, so a reload starts from an empty list instead of adding to the
        // old one.
        posts = new ArrayList<Posts>();

        itemsAdapter = new PostsAdapter(getActivity(), posts);
        // use Staggered gridview if item is different sizes
        listView = rootView.findViewById(R.id.list);
        listView.setAdapter(itemsAdapter);

        // Orders by compartilhamentos. The leading '&' means the base URL already carries a query
        // string.
        ApiPosts api = new ApiPosts(Utils.urlApiPosts + "&ordenar_por=compartilhamentos");
        api.load(getActivity(), swipeRefreshLayout, 1, true, posts, itemsAdapter, listView, mCategoriaId);

    }

    @Override
    public void onRefresh() {

        // Offline only triggers the warning; initialize still runs afterwards.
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
