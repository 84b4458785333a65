/*
 * Downloads one post's file in the background into app storage, shows progress on a donut view,
 * then plays or shows the file. iniciar must be called first: it sets the views, post and target
 * path, then either plays a file already saved or starts the task. A static file name marks a
 * running download, so only one runs at a time across all instances.
 */
package com.valrano.zoeirapura.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.valrano.zoeirapura.model.Posts;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile extends AsyncTask<String, Integer, String> {
    /**
     * Empty means no download is running; iniciar sets it and onPostExecute clears it.
     */
    public static String onDownloadFileName = "";
    public String fileUrlInDevice;
    public Context context;
    Posts post;
    DonutProgress circleProgress;
    LinearLayout layoutVideoSize;
    ImageView imageViewIconPlay;

    public void iniciar (Context ctx, Posts setPost, String filename, DonutProgress setCircleProgress, LinearLayout setLayoutVideoSize, ImageView setImageViewIconPlay) {
        circleProgress = setCircleProgress;
        layoutVideoSize = setLayoutVideoSize;
        imageViewIconPlay = setImageViewIconPlay;
        post = setPost;
        context = ctx;

        File directory = Utils.getEnvoirment(context);

        // For example, a directory of /data/files and the name clip.mp4 give /data/files/clip.mp4.
        fileUrlInDevice = directory + "/" + filename;

        // While another download runs, neither branch fires, so the call does nothing, even for a
        // file already on disk.
        if (Utils.fileExist(fileUrlInDevice) && onDownloadFileName.isEmpty()){
            Utils.preparePlay(context, fileUrlInDevice, post.getArquivoFormato());
        } else if (!Utils.fileExist(fileUrlInDevice) && onDownloadFileName.isEmpty()) {
            onDownloadFileName = filename;
            // An AsyncTask can be executed only once, so each download needs a new DownloadFile.
            execute(post.getArquivoUrl());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        //Esconde o tamanho do video, ja que logo mais ele vai ser baixado.
        if (post.getArquivoFormato().equals("video")) {
            layoutVideoSize.setVisibility(View.GONE);
        }

        circleProgress.setVisibility(View.VISIBLE);
        circleProgress.setProgress(0);
   }

    @Override
    protected String doInBackground(String... sUrl) {
        try {
            URL url = new URL(sUrl[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream());
            // Writes to the target path, replacing any earlier file there.
            OutputStream output = new FileOutputStream(fileUrlInDevice);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                if (fileLength > 0) {
                    // fileLength is -1 when the server sends no length, and then no progress is
                    // published. total is a long, so total * 100 cannot overflow; 512000 of
                    // 1024000 bytes gives 50.
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            // The partial file is removed, and onPostExecute still runs and frees the slot.
            Log.e("Error", "" + e.getMessage());
            e.printStackTrace();
            new File(fileUrlInDevice).delete();
        }

        // The result is always null, so the log in onPostExecute prints null.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        circleProgress.setProgress(progress[0]);
     }

    @Override
    protected void onPostExecute(String result) {
        Log.e("DownloadFile", "Response from server: " + result);

        //Limpa o nome do video para que outro possa ser baixado
        onDownloadFileName = "";

        //Esconde o progresso do download
        circleProgress.setVisibility(View.GONE);

        //Ce for um video, exibe icone de dar play
        if (post.getArquivoFormato().equals("video")) {
            imageViewIconPlay.setVisibility(View.VISIBLE);
        }

        //Se for imagem, exibe no aparelho
        if (post.getArquivoFormato().equals("image") && Utils.fileExist(fileUrlInDevice)) {
            // The file check skips showing an image whose download failed and was deleted.
            Utils.preparePlay(context, fileUrlInDevice, post.getArquivoFormato());
        }

        super.onPostExecute(result);
    }
}
