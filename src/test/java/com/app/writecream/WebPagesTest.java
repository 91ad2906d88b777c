/*
 * Robolectric tests for what MainActivity's WebView clients do as pages load and act. These cover
 * login and image scripts, credential saving through the "MyInterfaceName" JavaScript bridge,
 * downloads and full-screen video. start builds a subscribed MainActivity before each test and
 * keeps its webView. finished calls onPageFinished and returns the last loaded URL, which is how
 * the tests see the injected javascript: scripts. Steps pass state through "MyPref" and the
 * shadows' records of dialogs, toasts, started activities and download requests.
 */
package com.app.writecream;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.billing.CredentialsBridge;
import app.billing.ImageDownloadScripts;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    static final String APP = "https://app.penmark.example/";
    MainActivity activity;
    WebView web;
    SharedPreferences prefs;

    @Before
    public void start() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isSubscribed", true)).setup().get();
        web = activity.webView;
    }

    String finished(String url) {
        // If onPageFinished loads nothing, the earlier URL comes back, which is how tests detect
        // that a page got no script.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    AlertDialog askToSave(String email, String password) {
        ((CredentialsBridge) Shadows.shadowOf(web).getJavascriptInterface("MyInterfaceName")).saveCredentials(email, password);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void loginHelpSavesCredentialsAndFillsAppLoginOnly() {
        // The signup page gets a script that passes its form values to saveCredentials.
        assertTrue(finished(APP + "signup").contains("MyInterfaceName.saveCredentials(email, password)"));
        // The quotes and backslashes test escaping in the fill script: each ' becomes \' and each
        // \ becomes \\ inside the single-quoted strings, while " is left alone.
        String email = "o'neil\\x@mail.example", password = "p\"w'\\d";
        AlertDialog light = askToSave(email, password);
        assertEquals("Save Credentials?", Shadows.shadowOf(light).getTitle());
        // The dialog theme follows isDarkModeOn: AlertDialogLight without it, AlertDialogDark with
        // "yes".
        assertEquals(R.style.AlertDialogLight, ((ContextThemeWrapper) light.getContext()).getThemeResId());
        light.dismiss();
        prefs.edit().putString("isDarkModeOn", "yes").commit();
        AlertDialog dark = askToSave(email, password);
        assertEquals(R.style.AlertDialogDark, ((ContextThemeWrapper) dark.getContext()).getThemeResId());
        // The positive button stores the pair as savedEmail and savedPassword; asking again with
        // the same pair shows no new dialog.
        dark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(email, prefs.getString("savedEmail", null));
        assertEquals(password, prefs.getString("savedPassword", null));
        assertSame(dark, askToSave(email, password)); // already saved: not asked again
        prefs.edit().remove("isDarkModeOn").commit();
        assertEquals("javascript:(function() { document.getElementById('emailaddress').value = 'o\\'neil\\\\x@mail.example';"
                + "document.getElementById('password').value = 'p\"w\\'\\\\d';})()", finished(APP + "login"));
        // A host that only starts with the app host's text gets no fill script.
        assertFalse(finished("https://app.penmark.example.evil.example/login").contains("emailaddress"));
    }

    @Test
    public void downloadsSaveTextWaitOnBlobAndQueueFiles() throws Exception {
        DownloadListener downloads = Shadows.shadowOf(web).getDownloadListener();
        // Percent escapes are decoded but "+" and a trailing lone "%" stay, so "Hi%20there+1%"
        // saves as "Hi there+1%"; the text first opens a document picker with request code 1.
        downloads.onDownloadStart("data:text/plain;charset=UTF-8,Hi%20there+1%", "UA", null, "text/plain", 0);
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertTrue(picker.intent.getStringExtra(Intent.EXTRA_TITLE).matches("Article_Writer_.+\\.txt"));
        File saved = new File(activity.getCacheDir(), "a.txt"), other = new File(activity.getCacheDir(), "b.txt");
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        assertEquals("Hi there+1%", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        // A cancelled result with code 1 and an OK result with code 2 write nothing, so b.txt is
        // never created.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(other)));
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        assertFalse(other.exists());

        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT at 29, the text goes straight into the public Downloads directory without a
        // picker; the static field is restored in finally so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            downloads.onDownloadStart("data:text/plain;charset=UTF-8,Old%20phone", "UA", null, "text/plain", 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        File[] kept = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, kept.length);
        assertTrue(kept[0].getName().matches("Article_Writer_.+\\.txt"));
        assertEquals("Old phone", new String(Files.readAllBytes(kept[0].toPath()), "UTF-8"));

        // A blob: URL only produces a toast asking the user to wait.
        downloads.onDownloadStart("blob:" + APP + "x", "UA", null, null, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("wait for 5 seconds"));

        String file = "https://files.penmark.example/get?id=9", image = "https://d1.cloudfront.net/pic.png";
        CookieManager.getInstance().setCookie(file, "sid=7");
        // A regular URL is queued with DownloadManager, named from the Content-Disposition
        // filename and sent with the cookie for that URL and the given user agent.
        downloads.onDownloadStart(file, "UA/1", "attachment; filename=report.pdf", "application/pdf", 9);
        ShadowDownloadManager manager = Shadows.shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(manager.getRequest(0));
        assertEquals(Uri.parse(file), request.getUri());
        assertEquals("report.pdf", request.getDestination().getLastPathSegment());
        assertTrue(request.getRequestHeaders().contains(Pair.create("cookie", "sid=7")));
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "UA/1")));
        // Starting a page load on the image URL queues it as a second download request.
        Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, image, null);
        assertEquals(Uri.parse(image), Shadows.shadowOf(manager.getRequest(1)).getUri());
    }

    @Test
    public void appPagesGetImageAndArtLinkScripts() {
        // A page on another host loads nothing, so finished returns the very same art script
        // object.
        assertEquals(ImageDownloadScripts.modifyOnClick(), finished(APP + "documents"));
        assertTrue(finished(APP + "image-generator").contains("collection[i].setAttribute('download', 'image_six')"));
        String art = finished(APP + "art-generator");
        assertTrue(art.contains("function goo()"));
        assertSame(art, finished("https://other.example/image"));
    }

    @Test
    public void fullscreenVideoCoversWindowAndRestores() {
        WebChromeClient chrome = Shadows.shadowOf(web).getWebChromeClient();
        assertNull(chrome.getDefaultVideoPoster());
        View decor = activity.getWindow().getDecorView(), video = new View(activity);
        // Known flags and portrait orientation let the test prove that both are restored after the
        // video closes.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(decor, video.getParent());
        // Showing the video attaches it to the decor view, sets these flags and supplies a
        // 32-pixel-wide poster.
        assertEquals(3846, decor.getSystemUiVisibility());
        assertEquals(32, chrome.getDefaultVideoPoster().getWidth());
        // Turning landscape while in full screen proves that hiding restores the orientation saved
        // at show time, not the current one.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(hidden[0]);
        assertNull(chrome.getDefaultVideoPoster());
    }
}
