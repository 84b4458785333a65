/*
 * Checks how grid cells render a post, on a tall narrow screen so more cells are laid out for
 * AppHarness.cell to find. Video post 15 in tab 0 shows its description, 00:37, its size and share
 * count, and no play icon. Image posts in tab 3 hide duration and size, and the share line appears
 * only above one. A recycled image cell given a video again shows its duration.
 */
package com.valrano.zoeirapura;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.valrano.zoeirapura.fragment.RecentesFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1400dp")
public class GridCellTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void aVideoCellShowsItsDescriptionDurationSizeAndShares() {
        RecentesFragment tab = (RecentesFragment) AppHarness.fragment(AppHarness.launch(), 0);
        View video = AppHarness.cell(tab, 15);
        assertEquals("Gato que leva susto do pepino", text(video, R.id.descricao_text_view));
        assertEquals("00:37", text(video, R.id.duracao));
        assertEquals(View.VISIBLE, video.findViewById(R.id.layout_time_video).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.layout_video_size).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.icon_play).getVisibility());
        assertEquals("4 compartilhamentos", text(video, R.id.comp_text_view));

        // A recycled image cell that shows a video again shows its duration.
        View image = AppHarness.cell(tab, 14);
        // Position 0 of tab 0 holds post 15, the video, so this rebinds the image cell's view with
        // a video.
        tab.itemsAdapter.getView(0, image, AppHarness.grid(tab));
        assertEquals(View.VISIBLE, image.findViewById(R.id.layout_time_video).getVisibility());
    }

    @Test
    public void anImageCellHidesDurationAndSizeAndTheShareLineShowsAboveOne() {
        Fragment tab = AppHarness.openTab(AppHarness.launch(), 3);
        View image = AppHarness.cell(tab, 12);
        // The image post 12 shows no description.
        assertEquals(View.GONE, image.findViewById(R.id.descricao_text_view).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.layout_time_video).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.layout_video_size).getVisibility());
        assertEquals("2 compartilhamentos", text(image, R.id.comp_text_view));
        // Post 5 has one share or none, so its share line is gone.
        assertEquals(View.GONE, AppHarness.cell(tab, 5).findViewById(R.id.comp_text_view).getVisibility());
    }

    /**
     * Visibility is asserted first, so a hidden view holding stale text cannot pass.
     */
    private static String text(View cell, int id) {
        TextView view = cell.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }
}
