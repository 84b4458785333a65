/*
 * Binds each post to a list_item row. It fills in the duration, size and share count, loads the
 * cover with Picasso and wires three tap handlers. Rows are recycled, so every call first resets
 * the optional parts: the description, size box, play icon and progress circle are hidden and the
 * time box is shown. The format checks at the end then reveal what fits the post. A tap on the
 * cover reads the TagDownload stored on that image and passes its post and row views to
 * DownloadFile.iniciar. The WhatsApp and share icons carry the post itself as their tag and hand
 * it to Utils.share.
 */
package com.valrano.zoeirapura.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.squareup.picasso.Picasso;
import com.valrano.zoeirapura.R;
import com.valrano.zoeirapura.lib.DownloadFile;
import com.valrano.zoeirapura.lib.TagDownload;
import com.valrano.zoeirapura.lib.Utils;
import com.valrano.zoeirapura.model.Posts;

import java.util.ArrayList;

public class PostsAdapter extends ArrayAdapter<Posts> {

    SwipeRefreshLayout swipeRefreshLayout;
    private ImageLoader imageLoader;
    /**
     * The Activity given to the constructor. It is used for resources, Picasso, the blink
     * animation, downloads and sharing.
     */
    private Context mContext;

    /**
     * Reloaded on every getView call, so it holds the animation loaded last, and the icons of all
     * rows share it.
     */
    private Animation animBlink;

    public PostsAdapter(Activity context, ArrayList<Posts> posts) {
        super(context, 0, posts);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;

        // Inflates only when no recycled view is given. attachToRoot is false because the list
        // itself adds the returned view.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item, parent, false);
        }

        // Find the post at the given position in the list
        final Posts currentPosts = getItem(position);

        animBlink = AnimationUtils.loadAnimation(mContext, R.anim.blink);

        TextView textView = listItemView.findViewById(R.id.descricao_text_view);
        // Start of the reset block. A recycled view keeps the visibility left by the post it
        // showed before, so each optional part is set back to its default here.
        textView.setVisibility(View.GONE);

        TextView textViewDuracao = listItemView.findViewById(R.id.duracao);
        textViewDuracao.setText(currentPosts.getArquivoDuracao());

        TextView textViewVideoSize = listItemView.findViewById(R.id.video_size);
        textViewVideoSize.setText(currentPosts.getArquivoTamanho());

        LinearLayout layoutVideoSize = listItemView.findViewById(R.id.layout_video_size);
        layoutVideoSize.setVisibility(View.GONE);

        ImageView imageViewIconPlay = listItemView.findViewById(R.id.icon_play);
        imageViewIconPlay.setVisibility(View.GONE);

        LinearLayout layoutTimeVideo = listItemView.findViewById(R.id.layout_time_video);
        layoutTimeVideo.setVisibility(View.VISIBLE);

        DonutProgress circleProgress = listItemView.findViewById(R.id.circle_progress);
        circleProgress.setVisibility(View.GONE);

        Resources resources = mContext.getResources();

        TextView textViewComp = listItemView.findViewById(R.id.comp_text_view);

        // Counts of 0 or 1 hide the label. For example, 5 shares formats R.string.shares with 5
        // and shows it.
        if (currentPosts.getCompartilhamentos() > 1) {
            textViewComp.setVisibility(View.VISIBLE);

            String sharesText = resources.getString(R.string.shares, currentPosts.getCompartilhamentos());
            textViewComp.setText(sharesText);
        } else {
            textViewComp.setVisibility(View.GONE);
        }

        ImageView imageView = listItemView.findViewById(R.id.imageViewVideo);

        // The film placeholder shows while the cover loads, and the alert icon replaces it if
        // loading fails.
        Picasso.with(mContext)
                .load(currentPosts.getCapaUrl())
                .placeholder(R.mipmap.film)
                .error(android.R.drawable.ic_dialog_alert)
                .into(imageView);
        // Bundles this row's post with the three views the download will update, so the click
        // handler can find them from the clicked view alone.
        TagDownload myDownload = new TagDownload(
                currentPosts,
                circleProgress,
                layoutVideoSize,
                imageViewIconPlay
        );

        imageView.setTag(myDownload);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read from the view at click time, so it reflects the post most recently bound to
                // this view.
                TagDownload tagDownload = (TagDownload) v.getTag();

                Posts post = tagDownload.getPost();

                // Only the file-name part of the URL is passed on as the download's file name.
                String filename = Utils.onlyFileName(post.getArquivoUrl());

                DownloadFile downloadVideos = new DownloadFile();
                downloadVideos.iniciar(
                        mContext,
                        post,
                        filename,
                        tagDownload.getCircleProgress(),
                        tagDownload.getLayoutVideoSize(),
                        tagDownload.getImageViewIconPlay()
                );
            }
        });

        ImageView imageViewWhatsapp = listItemView.findViewById(R.id.icon_whatsapp);
        imageViewWhatsapp.setTag(getItem(position));
        imageViewWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Posts post = (Posts) v.getTag();
                v.startAnimation(animBlink);
                // Uses the "whatsapp" target here, while the general share icon below passes an
                // empty one.
                Utils.share(mContext, post, "whatsapp");
            }
        });

        ImageView imageViewShare = listItemView.findViewById(R.id.icon_share);
        imageViewShare.setTag(getItem(position));
        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Posts post = (Posts) v.getTag();
                v.startAnimation(animBlink);
                Utils.share(mContext, post, "");
            }
        });

        // getArquivoFormato must not be null, since equals is called on it. A video shows its
        // description, plus the size box while the file is not on the device or the play icon once
        // it is.
        if (currentPosts.getArquivoFormato().equals("video")) {

            textView.setText(currentPosts.getDescricao());
            textView.setVisibility(View.VISIBLE);

            if (!Utils.fileInDevicethroughUrl(mContext, currentPosts.getArquivoUrl())) {
                layoutVideoSize.setVisibility(View.VISIBLE);
            } else {
                imageViewIconPlay.setVisibility(View.VISIBLE);
            }
        }

        // Images hide the time and size boxes. Any format other than video or image keeps the
        // reset defaults.
        if (currentPosts.getArquivoFormato().equals("image")) {
            layoutTimeVideo.setVisibility(View.GONE);
            layoutVideoSize.setVisibility(View.GONE);

        }

        return listItemView;
    }

    public void add(ArrayList<Posts> posts) {
    }

}
