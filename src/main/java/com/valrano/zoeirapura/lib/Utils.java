/*
 * Keeps shared static state and helpers for checking the network, finding downloaded files,
 * playing and sharing them, and calling a remote API through one Volley queue. Downloads are
 * looked up in the app's external "files" directory by the last path segment of their URL, so
 * share and fileInDevicethroughUrl build the same local path. requestToken stores the token that
 * contaSharePost and loadCategoriasMenu append to their URLs, so those calls carry it only once
 * the token response has arrived. preparePlay stores a context, file and format in static fields
 * that playNow reads, either at once or on a later call if an interstitial is shown instead.
 */
package com.valrano.zoeirapura.lib;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valrano.zoeirapura.R;
import com.valrano.zoeirapura.adapter.SimpleFragmentPagerAdapter;
import com.valrano.zoeirapura.model.Posts;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Set by preparePlay and read by playNow; it keeps the last context passed until the next
     * preparePlay replaces it.
     */
    public static Context preparePlayContext;
    /**
     * Empty means nothing has been prepared, and playNow then does nothing.
     */
    public static String preparePlayFile = "";
    public static String prepareFormatFile = "";
    public static String urlApiPosts = "https://203.0.113.10/dev/videos-engracados/api/posts/listar.json?ativo=1";
    /**
     * Ends in "?" so loadCategoriasMenu can append its query string directly.
     */
    public static String urlApiPostCategorias = "https://203.0.113.10/dev/videos-engracados/api/post-categorias/listar.json?";
    public static String urlApiContabilizarPost = "https://203.0.113.10/dev/videos-engracados/api/post/compartilhamento/contabilizar.json?";
    public static String urlApiToken = "https://203.0.113.10/dev/videos-engracados/api/autenticar/token.json";
    public static String urlApiUserRegister = "https://203.0.113.10/dev/videos-engracados/api/gcm-usuarios/atualizar.json?";
    /**
     * Empty until a requestToken response parses; contaSharePost and loadCategoriasMenu add it to
     * their URLs as "&token=".
     */
    public static String token = "";
    /**
     * Created lazily by requestQueue(Context); every request in this class goes through that
     * method.
     */
    private static RequestQueue requestQueue;

    /** The app's one request queue, so that its threads are started once. */
    static synchronized RequestQueue requestQueue(Context _context) {
        if (requestQueue == null) {
            // The application context is used so the queue, which lives for the whole process,
            // holds no activity.
            requestQueue = Volley.newRequestQueue(_context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * True only when there is an active network and it reports itself connected; no active network
     * gives false.
     */
    public static boolean isOnline(Context _context) {
        ConnectivityManager connMgr = (ConnectivityManager)_context.getSystemService(_context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Returns the text after the last "/": "a/b/c.mp4" gives "c.mp4", a string without "/" comes
     * back whole, and "a/b/" gives "b" because split drops trailing empty strings.
     */
    public static String onlyFileName(String fileURL){
        String[] splits = fileURL.split("/");

        return splits[splits.length - 1];
    }

    public static boolean fileExist(String fileInDevicePath) {
        File file = new File(fileInDevicePath);

        if(file.exists())
            return true;
        return false;
    }

    /**
     * Downloads are stored and looked up in this app-specific external directory named "files".
     */
    public static File getEnvoirment (Context _context) {
        return _context.getExternalFilesDir("files");
    }

    /**
     * Saves the arguments for playNow, then plays at once only when Ads.showInterstitial() returns
     * false.
     */
    public static void preparePlay(Context _context, String _fileEnvironmentPath, String _fileFormat) {
        preparePlayContext = _context;
        preparePlayFile = _fileEnvironmentPath;
        prepareFormatFile = _fileFormat;

        if(Ads.showInterstitial() == false) {
            playNow();
        }
    }

    public static void playNow() {
        if(preparePlayFile.isEmpty() == false) {
            final Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
            mediaIntent.setDataAndType(Uri.fromFile(new File(preparePlayFile)), prepareFormatFile + "/*");
            // If no installed activity can open the file, nothing starts and no message is shown.
            if(mediaIntent.resolveActivity(preparePlayContext.getPackageManager()) != null) {
                preparePlayContext.startActivity(mediaIntent);
            }
        }
    }

    /**
     * Shares the local copy of a post after two checks: a file whose name matches the one
     * DownloadFile is currently downloading gets a "being downloaded" toast, and a file not yet on
     * disk gets a "load it first" toast. Only a finished local file is counted remotely and in
     * Analytics and then sent.
     */
    public static void share (Context _context, Posts _post, String _type) {
        String fileName = onlyFileName(_post.getArquivoUrl());
        File envoirment = getEnvoirment(_context);
        // For example, the directory path plus "/" plus "c.mp4"; the same rule as
        // fileInDevicethroughUrl.
        String fileUrlInDevice = "" + envoirment +"/"+ fileName;
        Uri fileInDevice = Uri.fromFile(new File(fileUrlInDevice));

        if(DownloadFile.onDownloadFileName.equals(fileName) == false) {
            if(fileExist(fileUrlInDevice)) {
                // The share is counted before the intent starts, so it is counted even if the user
                // then cancels the chooser.
                contaSharePost(_context, _post.getId());
                Analytics.eventShare(_post.getId());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, fileInDevice);
                sendIntent.setType(_post.getArquivoFormato() + "/*");
                // The promotional text extra is added only for images; other formats send the file
                // alone.
                if (_post.getArquivoFormato().equals("image")) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Mais Zoeiras: https://play.google.com/store/apps/details?id=com.example.zoeirapura");
                }
                // Type "whatsapp" limits the intent to a single package; any other value, null
                // included, opens the system chooser.
                if("whatsapp".equals(_type)) {
                    sendIntent.setPackage("com.whatsapp");
                    _context.startActivity(sendIntent);
                } else {
                    _context.startActivity(Intent.createChooser(sendIntent, "Compartilhar"));
                }
            } else {
                Toast toast = Toast.makeText(_context, "Para compartilhar você precisa carregar o conteúdo", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 120);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(_context, "Conteúdo está sendo baixado", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 120);
            toast.show();
        }
    }

    public static boolean fileInDevicethroughUrl(Context _context, String _fileURL) {
        String fileName = onlyFileName(_fileURL);
        File envoirment = getEnvoirment(_context);
        String fileUrlInDevice = "" + envoirment +"/"+ fileName;

        return fileExist(fileUrlInDevice);
    }

    /**
     * Sends the post id as the form field "post"; offline it sends nothing and shows no message,
     * and any response body is ignored.
     */
    public static void contaSharePost(Context _context, final int _post_id) {
        String url = urlApiContabilizarPost;
        if(token != "") {
            url = url + "&token="+token;
        }
        if(Utils.isOnline(_context)) {
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String _response) {}
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError _error) {
                        _error.printStackTrace();
                    }
                }
            ) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("post", ""+_post_id);
                    return params;
                }
            };
            requestQueue(_context).add(postRequest);
        }
    }

    /**
     * Fetches the API token, then fills the navigation menu's categories and sets the pager
     * adapter. The adapter is set on every outcome (success, unparseable JSON, network error,
     * offline) so the pager always gets content, while categories load only after a successful
     * parse.
     */
    public static void requestToken(final Context _context, final NavigationView _navigationView, final ViewPager _viewPager, final SimpleFragmentPagerAdapter _adapter) {
        if(Utils.isOnline(_context)) {
            StringRequest postRequest = new StringRequest(Request.Method.POST, urlApiToken,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String _response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(_response);
                            // Stored before loadCategoriasMenu runs so that request's URL includes
                            // the token.
                            token = jsonResponse.getString("token");
                            Utils.loadCategoriasMenu(_navigationView.getMenu(), _context, "ordenar_por=nome");
                            _viewPager.setAdapter(_adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            _viewPager.setAdapter(_adapter);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError _error) {
                        _error.printStackTrace();
                        _viewPager.setAdapter(_adapter);
                    }
                }
            ) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("username", "YOUR_API_USERNAME");
                    params.put("password", "YOUR_API_PASSWORD");
                    return params;
                }
            };
            requestQueue(_context).add(postRequest);
        } else {
            Toast toast = Toast.makeText(_context, "Precisa ter acesso a internet para carregar as zoeiras", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 120);
            toast.show();
            _viewPager.setAdapter(_adapter);
        }
    }

    /**
     * Builds the URL as base, then query, then token: "ordenar_por=nome" with token T gives
     * "...listar.json?ordenar_por=nome&token=T". Each category in the "categorias" array becomes a
     * menu item in group R.id.menu_categorias whose item id is the category id. Items are appended
     * to what the menu already holds, and this method makes no online check.
     */
    public static void loadCategoriasMenu(final Menu _menu, final Context _context, final String _parameterQuery) {
        String url = urlApiPostCategorias;
        if(_parameterQuery != "") {
            url = url + _parameterQuery;
        }
        if(token != "") {
            url = url + "&token="+token;
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject _response) {
                        try {
                            JSONArray jsonCategorias = _response.getJSONArray("categorias");
                            for (int i = 0; i < jsonCategorias.length(); i++) {
                                JSONObject jsonCategoria = jsonCategorias.getJSONObject(i);
                                _menu.add(R.id.menu_categorias, jsonCategoria.getInt("id"), 0, jsonCategoria.getString("nome"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError _error) {
                        _error.printStackTrace();
                    }
                }
        );

        // Each attempt waits 10 seconds, with Volley's default retry count and backoff multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        requestQueue(_context).add(jsonRequest);
    }

    /**
     * Posts the device token as "gcm_regid" with "app_id" "3"; unlike the other API calls, no auth
     * token is added to the URL.
     */
    public static void requestUserRegister(Context _context, final String _deviceToken) {
        String url = urlApiUserRegister;

        if(Utils.isOnline(_context)) {
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String _response) {}
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        error.printStackTrace();
                    }
                }
            ) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("gcm_regid", _deviceToken);
                    params.put("app_id", "3");
                    return params;
                }
            };
            requestQueue(_context).add(postRequest);
        } else {
            Toast toast = Toast.makeText(_context, "Precisa ter acesso a internet para carregar as zoeiras", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 120);
            toast.show();
        }
    }
}
