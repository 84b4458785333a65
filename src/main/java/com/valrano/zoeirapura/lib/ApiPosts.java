/*
 * Fetches pages of posts from a JSON API with Volley into a caller-owned list, its adapter and a
 * staggered grid. load builds the URL from the base URL, category, token and search term, then
 * parses the posts, drops duplicates and refreshes the adapter. Each successful response then
 * installs a scroll listener that calls load for the next page when the grid reaches its end. The
 * swipe-refresh spinner shows while a request runs.
 */
package com.valrano.zoeirapura.lib;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.etsy.android.grid.StaggeredGridView;
import com.valrano.zoeirapura.adapter.PostsAdapter;
import com.valrano.zoeirapura.model.Posts;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiPosts {
    /**
     * Base URL; load appends parameters with "&", so it must already carry a query part.
     */
    public String urlApi;
    
    private JSONArray postsArray;
    /**
     * Pagination object of the latest parsed response; the scroll listener reads its page and
     * nextPage to pick the next call.
     */
    private JSONObject pagination;

    /**
     * Total post count reported by the server. It stays 0 until a response parses, so scrolling
     * loads no further page before then.
     */
    public int totalCountPosts = 0;
    /**
     * 0 means no category filter; once set above 0 it sticks for later pages.
     */
    public int mCategoriaId = 0;
    /**
     * Search term sent as descricao; empty means no search filter.
     */
    public String search = "";

    public ApiPosts (String url) {
        this.urlApi =  url;
    }

    public ApiPosts (String url, String q) {
        this.urlApi =  url;
        search =  q;
    }

    public void setUrl (String url) {
        this.urlApi =  url;
    }

    /**
     * posts is the caller's list and grows across pages; it is deduplicated and passed to
     * itemsAdapter after every response.
     */
    public void load(final Activity contextActivity, final SwipeRefreshLayout swipeRefreshLayout, final int nextPage, boolean continueGoNextPage,  final ArrayList<Posts> posts, final PostsAdapter itemsAdapter, final StaggeredGridView listView, int setCategoria) {
        // A value of 0 or less keeps the category from an earlier call.
        if (setCategoria > 0) {
            mCategoriaId = setCategoria;
        }

        // No request is made when the server said there is no next page, the device is offline or
        // no token is set; the else branch only stops the spinner.
        if (continueGoNextPage && Utils.isOnline(contextActivity) && !Utils.token.isEmpty()) {
            // Parameters are added to a copy of the stored urlApi, so each call starts from it.
            String url = urlApi + "&pagina=" + nextPage;

            if (mCategoriaId > 0) {
                // For example, page 2 with category 5 appends "&pagina=2&categoria_id=5".
                url = url + "&categoria_id=" + mCategoriaId;
            }

            String token = Utils.token;
            if (token != "") {
                url = url + "&token=" + token;
            }

            if (!search.isEmpty()) {
                // Uri.encode percent-encodes the term, so a space becomes %20.
                url = url + "&descricao=" + Uri.encode(search);
            }

            swipeRefreshLayout.setRefreshing(true);

            JsonObjectRequest jsonRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A missing key or wrong type throws JSONException and ends the
                                // loop. Posts added before it stay, and the code after the catch
                                // still runs.
                                postsArray = response.getJSONArray("posts");
                                pagination = response.getJSONObject("pagination");
                                for (int i = 0; i < postsArray.length(); i++) {
                                    JSONObject jsonPost = postsArray.getJSONObject(i);

                                    Posts post = new Posts(
                                            jsonPost.getInt("id"),
                                            jsonPost.getString("descricao"),
                                            jsonPost.getString("arquivo_duracao"),
                                            jsonPost.getString("arquivo_url"),
                                            jsonPost.getString("arquivo_tamanho"),
                                            jsonPost.getString("capa_url"),
                                            jsonPost.getInt("compartilhamentos"),
                                            jsonPost.getString("arquivo_formato")
                                    );
                                    posts.add(post);
                                }

                                // Only reached when every post parsed, so a failed page leaves the
                                // previous total in place.
                                totalCountPosts = pagination.getInt("count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(contextActivity, "Houve algum erro na consulta dos dados", Toast.LENGTH_LONG).show();
                            }

                            //Remove os repetidos
                            LinkedHashSet<Posts> hashSet = new LinkedHashSet<>();
                            // Duplicates are judged by Posts.equals and hashCode; LinkedHashSet
                            // keeps the first copy of each in its original order.
                            hashSet.addAll(posts);
                            posts.clear();
                            posts.addAll(hashSet);

                            itemsAdapter.add(posts);
                            itemsAdapter.notifyDataSetChanged();

                            // Checked on the whole deduplicated list, so this shows only when no
                            // page has yielded any post.
                            if (posts.size() == 0) {
                                Toast toast = Toast.makeText(contextActivity, "Nenhum conteúdo foi encontrado", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.TOP, 0, 220);
                                toast.show();
                            }

                            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                private int currentVisibleItemCount;
                                private int currentScrollState;
                                private int currentFirstVisibleItem;
                                private int totalItem;
                                private LinearLayout lBelow;

                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                    this.currentScrollState = scrollState;
                                    this.isScrollCompleted();
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem,
                                                     int visibleItemCount, int totalItemCount) {
                                    this.currentFirstVisibleItem = firstVisibleItem;
                                    this.currentVisibleItemCount = visibleItemCount;
                                    this.totalItem = totalItemCount;
                                }

                                private void isScrollCompleted() {
                                    // True when the last item is visible: with 20 items, the first
                                    // visible at 14 and 6 visible, 20 - 14 = 6. The grid must also
                                    // be idle and hold fewer items than the server total.
                                    if (this.totalItem - currentFirstVisibleItem == currentVisibleItemCount
                                            && this.currentScrollState == SCROLL_STATE_IDLE
                                            && this.totalItem < totalCountPosts) {
                                        try {
                                            Toast.makeText(contextActivity, "Carregando mais vídeos...", Toast.LENGTH_LONG).show();
                                            // The next page is the last parsed page plus one. The
                                            // server's nextPage flag becomes continueGoNextPage,
                                            // so false ends paging without a request.
                                            int nextPage = pagination.getInt("page") + 1;
                                            boolean goNextPage = pagination.getBoolean("nextPage");
                                            load(contextActivity, swipeRefreshLayout, nextPage, goNextPage, posts, itemsAdapter, listView, mCategoriaId);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error, the list and the current scroll listener stay as
                    // they are.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            );

            // Each attempt times out after 10000 ms, with Volley's default retry count and
            // backoff.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The app's one request queue sends it.
            Utils.requestQueue(contextActivity).add(jsonRequest);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
