/*
 * Checks sharing from a secondary page and uploading a picked picture. page() opens a WebActivity
 * from the home page with a chosen share mode and fires its page-finished callback; pop() reads
 * the private share popup through reflection. With share 1 the more button asks the page for share
 * data, which comes back as a type 3 link. With share 2 the app reads the data from a script
 * result when the page finishes. A type 8 link picks a picture, which is uploaded and handed back
 * to the page, or a toast appears when the upload fails.
 */
package com.pelrorex.bsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelrorex.bsu.ui.activity.MainActivity;
import com.pelrorex.bsu.ui.activity.WebActivity;
import com.pelrorex.bsu.ui.widget.SharePop;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShareUploadTest extends BsuTest {

    /** A page opened from the home page by a type 1 link with the given share mode, loaded. */
    private static WebActivity page(int share) {
        MainActivity main = main();
        follow(main.findViewById(R.id.fl_webview), qk(1, "{\"titleList\":[{\"title\":\"文章\",\"url\":\""
                + base() + "bsu-article?id=101\"}],\"share\":" + share + "}"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        android.webkit.WebView view = systemView(web.findViewById(R.id.fl_webview));
        // The shadow WebView does not run pages, so the end of the load is reported by hand; share
        // mode 2 reacts to it.
        shadowOf(view).getWebViewClient().onPageFinished(view, base() + "bsu-article?id=101");
        return web;
    }

    private static SharePop pop(WebActivity web) throws Exception {
        Field field = WebActivity.class.getDeclaredField("sharePop");
        field.setAccessible(true);
        return (SharePop) field.get(web);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void shareAskedFromThePageIsRecorded() throws Exception {
        grantStorage();
        loggedIn("13800138005");
        WebActivity web = page(1);
        View view = web.findViewById(R.id.fl_webview);
        // With share 1 the more button only runs shareBox() in the page; the popup opens when the
        // page answers.
        web.findViewById(R.id.iv_more).performClick();
        assertEquals("shareBox()", lastScript(view));
        // The type 3 link carries the URL, title, icon, summary and id to share.
        follow(view, qk(3, "{\"url\":\"" + base() + "bsu-article?id=101\",\"share_title\":\"花展\",\"icon\":\"\",\"msg\":\"摘要\",\"id\":\"101\"}"));
        SharePop pop = pop(web);
        assertTrue(pop.isShowing());

        // The link row copies the page URL to the clipboard.
        pop.getContentView().findViewById(R.id.rl_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(base() + "bsu-article?id=101", clipboard.getText().toString());
        assertEquals("分享链接复制成功", ShadowToast.getTextOfLatestToast());

        pop.getContentView().findViewById(R.id.rl_qq).performClick();
        // The share result arrives later, so the test waits for its toast; by then the popup is
        // closed.
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pop.isShowing());
        assertEquals(SHARE_MEDIA.QQ, ShareAction.getLastShared().platform);
        assertEquals("花展", ShareAction.getLastShared().web.getTitle());
    }

    @Test
    public void outsideLinkSharesThePagesMetaData() throws Exception {
        grantStorage();
        WebActivity web = page(2);
        android.webkit.WebView view = systemView(web.findViewById(R.id.fl_webview));
        // With share 2 the app asks the page for its share data as soon as the load finishes.
        assertEquals("cmsGetShareData()", shadowOf(view).getLastEvaluatedJavascript());
        // The script result is a JSON string whose first comma-separated field, "春季花展", becomes
        // the shared title, while the page URL becomes the shared link.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"春季花展,http://img/a.png,五十余种花卉\"");
        web.findViewById(R.id.iv_more).performClick();
        pop(web).getContentView().findViewById(R.id.rl_wechat).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShared().platform);
        assertEquals("春季花展", ShareAction.getLastShared().web.getTitle());
        assertEquals(base() + "bsu-article?id=101", ShareAction.getLastShared().web.getUrl());
    }

    /** The page asks for a picture; the picker answers with a file. */
    private static void pick(WebActivity web) throws Exception {
        // A type 8 link with state 1 and count 1 asks for one picture, which starts a content
        // picker for a result.
        follow(web.findViewById(R.id.fl_webview), qk(8, "{\"state\":1,\"count\":1}"));
        Intent picker = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picture = new File(web.getCacheDir(), "picked.png");
        // A few bytes are enough, since the test checks only the upload and not the image.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The picker answers with RESULT_OK and the file's URI, as a gallery would.
        shadowOf(web).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void pictureIsUploadedAndHandedToThePage() throws Exception {
        WebActivity web = page(0);
        pick(web);
        View view = web.findViewById(R.id.fl_webview);
        // The upload reply reaches the page as setImageUrl, with a server URL and '1' as the
        // second argument.
        waitFor(() -> lastScript(view).startsWith("setImageUrl('http://127.0.0.1:"));
        assertTrue(lastScript(view).endsWith("','1')"));
    }

    @Test
    public void failedUploadIsToasted() throws Exception {
        WebActivity web = page(0);
        // The server is stopped after the page is open, so only the upload fails.
        server.stop();
        try {
            pick(web);
            waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
            // "null" means no script reached the page after the failed upload.
            assertEquals("null", lastScript(web.findViewById(R.id.fl_webview)));
        } finally {
            serve(data -> { });
        }
    }
}
