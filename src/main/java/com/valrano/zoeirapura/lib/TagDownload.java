/*
 * Holds a post together with its progress donut, size layout and play icon, the same objects
 * DownloadFile.iniciar takes. The constructor sets them and getters return them; there are no
 * setters.
 */
package com.valrano.zoeirapura.lib;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.valrano.zoeirapura.model.Posts;

public class TagDownload {
    Posts post;
    DonutProgress circleProgress;
    LinearLayout layoutVideoSize;
    ImageView imageViewIconPlay;

    /**
     * Nothing is checked here, so null arguments come back as null from the getters.
     */
    public TagDownload (Posts setPost, DonutProgress setCircleProgress, LinearLayout setLayoutVideoSize, ImageView setImageViewIconPlay) {
        post = setPost;
        circleProgress = setCircleProgress;
        layoutVideoSize = setLayoutVideoSize;
        imageViewIconPlay = setImageViewIconPlay;
    }

    public Posts getPost() {
        return post;
    }

    public DonutProgress getCircleProgress() {
        return circleProgress;
    }

    public LinearLayout getLayoutVideoSize() {
        return layoutVideoSize;
    }

    public ImageView getImageViewIconPlay() {
        return imageViewIconPlay;
    }
}
