// Stand-in for PictureSelector 2.x: opens the system image picker and turns its result into local (optionally compressed) files.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    static final String TAG = "PictureSelectorStandIn";
    private static final int MAX_SIDE = 2048;

    /** The settings of the last forResult; obtainMultipleResult reads them. */
    static volatile PictureSelectionModel lastModel;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /**
     * The picked images (at most maxSelectNum). Each gets a local file path (the uri's own file, or
     * a copy in the cache dir); with compress(true) each is also written as a JPEG in the cache dir.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Unlike the real library, which reads its own result list from the intent, this takes the
        // ClipData uris, else getData, and reads settings from lastModel; with no earlier
        // forResult there is no cap, content uris are not copied and nothing is compressed.
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        PictureSelectionModel model = lastModel;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        int max = model != null ? Math.max(model.maxSelectNum, 1) : Integer.MAX_VALUE;
        Context context = model != null ? model.context : null;
        for (int i = 0; i < uris.size() && i < max; i++) {
            Uri uri = uris.get(i);
            String path = localPath(context, uri, i);
            String compressPath = null;
            if (path != null && model != null && model.compress) {
                compressPath = compress(context, path, model, i);
            }
            result.add(new LocalMedia(path != null ? path : uri.toString(), compressPath != null, compressPath));
        }
        return result;
    }

    private static String localPath(Context context, Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (context == null) {
            return null;
        }
        File out = new File(cacheDir(context), "pick_" + System.currentTimeMillis() + "_" + index);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    /** Files under minimumCompressSize KB are kept as they are; others are re-encoded as JPEG. */
    private static String compress(Context context, String path, PictureSelectionModel model, int index) {
        File src = new File(path);
        // Files at or under the limit come back unchanged as compressPath, so isCompressed is true
        // for them too.
        if (src.isFile() && src.length() <= model.minimumCompressSize * 1024L) {
            return path;
        }
        if (context == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Compression here is plain downsampling and JPEG re-encoding: a 5000 px longer side gives
        // 2500, then 1250, so sample ends at 4.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        int degrees = rotation(path);
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        File out = new File(cacheDir(context), "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, model.cropCompressQuality, os)) {
                return null;
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + out, e);
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    private static int rotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static File cacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }
}
