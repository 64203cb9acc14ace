/*
 * Uploads one file with a blocking OkHttp POST to XConfig.baseURL plus "upload", sending the
 * current user's id and token as headers when a user is present. It then reads errno, errmsg and
 * data.url from the server's JSON envelope. The async variant runs the blocking call on a new
 * thread and reports the path, URL and error on the main looper.
 */
package com.raldenex.net.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldenex.net.base.XConfig;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Uploads a local file to the server ({@code upload}) and gives back its remote URL. */
public class UploadManager {
    /**
     * One client shared by all uploads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface UploadCallback {
        /** On the main thread; error is "" when the upload succeeded. */
        void uploadFinished(String filePath, String remoteUrl, String error);
    }

    /** Uploads on a worker thread and answers on the main thread. */
    public static void uploadFileASync(String path, String cacheDir, boolean isVideo, UploadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String remote = "", error = "";
            try {
                remote = uploadFileSync(path, cacheDir, isVideo);
            } catch (Exception e) {
                // Any exception becomes the error text, with a fixed fallback text when the
                // exception has no message; remote stays "" on failure.
                error = e.getMessage() == null ? "上传失败" : e.getMessage();
            }
            // Copied into new locals because the lambda below needs effectively final values.
            String url = remote, err = error;
            main.post(() -> callback.uploadFinished(path, url, err));
        }).start();
    }

    /** Blocks until the upload is done; throws when it fails. */
    public static String uploadFileSync(String path, String cacheDir, boolean isVideo) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("no such file: " + path);
        }
        // Guessed from the file name's extension, e.g. photo.png gives image/png; unknown names
        // are sent as application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        User user = UserManager.getUser();
        Request.Builder request = new Request.Builder().url(XConfig.baseURL + "upload")
                .post(RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
        if (user != null) {
            request.header("user_id", String.valueOf(user.getUser_id())).header("user_token", String.valueOf(user.getToken()));
        }
        try (Response response = client.newCall(request.build()).execute()) {
            JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // errno is compared as text, so both a numeric 0 and the string "0" pass; any other
            // value throws with the text of errmsg.
            if (!"0".equals(envelope.get("errno").getAsString())) {
                throw new IOException(envelope.get("errmsg").getAsString());
            }
            return envelope.getAsJsonObject("data").get("url").getAsString();
        }
    }
}
