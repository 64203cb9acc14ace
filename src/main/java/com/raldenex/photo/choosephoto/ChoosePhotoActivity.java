/*
 * Opens the system content picker on a fresh start, and on its result gathers the picked URIs.
 * Each URI is sorted into image or video by its MIME type and copied into the app cache, within a
 * total limit and per-kind limits read from the launching intent. The copies' absolute paths go
 * back as string lists, and with nothing copied the result is RESULT_CANCELED. The activity
 * finishes as soon as the picker returns, so it shows nothing of its own.
 */
package com.raldenex.photo.choosephoto;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens the system picker and copies what was picked into the cache, returning the paths: images
 * under "choose_images", videos under "choose_videos", each kept to its limit.
 */
public class ChoosePhotoActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the picker is already open and its result still
        // comes to onActivityResult.
        if (savedInstanceState == null) {
            boolean video = getIntent().getBooleanExtra("show_video", false);
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(video ? "*/*" : "image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !getIntent().getBooleanExtra("single", false));
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        // A multiple pick comes back as ClipData; a single pick may only set getData().
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        int max = getIntent().getIntExtra("max_size", 9);
        // Defaults: 9 in all, images up to that total, and videos 0 unless show_video is set.
        // Example: max 9, max_video_size 2 and five videos picked keeps the first two videos; the
        // other three are skipped.
        int maxImages = getIntent().getIntExtra("max_image_size", max);
        int maxVideos = getIntent().getBooleanExtra("show_video", false) ? getIntent().getIntExtra("max_video_size", 0) : 0;
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> videos = new ArrayList<>();
        for (Uri uri : uris) {
            // Reaching the total stops the loop, while a full per-kind list only skips that item.
            if (paths.size() + videos.size() >= max) break;
            String type = getContentResolver().getType(uri);
            // Falls back to the URI's file extension when the resolver gives no type.
            if (type == null) type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            boolean video = type != null && type.startsWith("video/");
            ArrayList<String> into = video ? videos : paths;
            if (into.size() >= (video ? maxVideos : maxImages)) continue;
            // The index is the number copied so far, so names from one pick differ even within one
            // millisecond; the extension is set by kind, not by the source's format.
            File copy = new File(getCacheDir(), "choose_" + System.currentTimeMillis() + "_" + (paths.size() + videos.size()) + (video ? ".mp4" : ".jpg"));
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                into.add(copy.getAbsolutePath());
            } catch (IOException | NullPointerException e) {
                // A failed copy deletes the partial file, and that item is left out of the result.
                copy.delete();
            }
        }
        Intent result = new Intent();
        if (!paths.isEmpty()) result.putStringArrayListExtra("choose_images", paths);
        if (!videos.isEmpty()) result.putStringArrayListExtra("choose_videos", videos);
        setResult(paths.isEmpty() && videos.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }
}
