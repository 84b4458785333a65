/*
 * Runs the app once to show what it looks like, not to assert. It points Utils' API addresses at
 * the base that -Dapi gives, or at a freshly started ApiServer, and launches MainActivity through
 * AppHarness. It then waits for the drawer's categories and three more seconds. Finally it prints
 * the title, tabs, categories and first-tab posts, and saves a PNG of the window.
 */
package com.valrano.zoeirapura;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;

import com.valrano.zoeirapura.fragment.RecentesFragment;
import com.valrano.zoeirapura.model.Posts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import api.ApiServer;

/**
 * The start: runs the app as the device would, against the stand-in API (or the one that
 * -Dapi=http://127.0.0.1:PORT names), prints what the screen shows and writes
 * target/screenshot.png. Not part of the test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        String base = System.getProperty("api");
        ApiServer api = null;
        // When the property is absent or empty, a local server is started. api stays null
        // otherwise, so only a server started here is stopped at the end.
        if (base == null || base.isEmpty()) {
            api = ApiServer.start();
            base = api.url();
        }
        AppHarness.pointAt(base);
        System.out.println("API: " + base);

        MainActivity activity = AppHarness.launch();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // launch waits only for the first tab; the drawer fills separately, so this waits until it
        // has at least one item.
        AppHarness.waitFor(() -> drawer.size() > 0);
        // Lets the covers arrive before the screenshot.
        long end = System.currentTimeMillis() + 3000;
        // waitFor runs the main looper on each pass, so the three seconds are spent running it
        // rather than sleeping.
        AppHarness.waitFor(() -> System.currentTimeMillis() > end);

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
        }
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("Category: " + drawer.getItem(i).getTitle());
        }
        RecentesFragment first = (RecentesFragment) AppHarness.fragment(activity, 0);
        for (Posts post : first.posts) {
            // The share text is printed only above one: 4 shares gives the formatted shares
            // string, 1 or 0 gives nothing.
            String shares = post.getCompartilhamentos() > 1
                    ? activity.getString(R.string.shares, post.getCompartilhamentos()) : "";
            System.out.println("Post: " + post.getDescricao() + " | " + post.getArquivoFormato() + " | " + shares);
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view, whose size follows the w411dp-h731dp qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
        if (api != null) {
            api.stop();
        }
    }
}
