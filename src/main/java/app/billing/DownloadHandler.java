/*
 * Handles downloads started from the WebView, choosing the path by URL scheme. Blob URLs only get
 * a retry hint. Data URLs are decoded into text and saved as a timestamped .txt file. Everything
 * else is handed to the system DownloadManager. The data-URL path keeps the decoded text in the
 * activity's fileContent field, then either writes it straight to the public Downloads folder
 * below API level 30 or opens a document picker with request code 1 on newer levels. Every path
 * ends with a toast, and no path returns a value or throws to the caller.
 */
package app.billing;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import util.FileUtils;

import com.app.writecream.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.Date;

public final class DownloadHandler implements DownloadListener {
    /**
     * Activity used as the Context for toasts and system services, and as the holder of the shared
     * fileContent text.
     */
    public final MainActivity activity;

    public DownloadHandler(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        MainActivity mainActivity;
        // Blob URLs are not fetched at all; the user is only asked to retry later.
        if (url.startsWith("blob")) {
            Toast.makeText(this.activity, "Please wait for 5 seconds and try downloading the file again. It should work!", Toast.LENGTH_SHORT).show();
        } else {
            if (url.startsWith("data")) {
                // Below API level 30 the text is written with File APIs directly into the public
                // Downloads directory. On 30 and above the document picker path after this block
                // is used instead.
                if (Build.VERSION.SDK_INT < 30) {
                    String prefix = "Article_Writer_";
                    String pattern = DateFormat.getDateTimeInstance().format(new Date());
                    String suffix = ".txt";
                    // Built from a fixed prefix, the current localized date-time text and a .txt
                    // suffix.
                    String nameOfNewFile = FileUtils.generateFileName(prefix, pattern, suffix);
                    // Escapes lone percent signs and all plus signs before decoding. For example,
                    // '100%' becomes '100%25' and 'a+b' becomes 'a%2Bb', so URLDecoder returns
                    // '100%' and 'a+b' instead of rejecting the bad escape or turning '+' into a
                    // space.
                    String myUrl = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                    myUrl = myUrl.replaceAll("\\+", "%2B");

                    mainActivity = this.activity;
                    try {
                        // If decoding throws, fileContent keeps whatever value it held before this
                        // call.
                        mainActivity.fileContent = URLDecoder.decode(myUrl, "UTF-8");
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                    String dataUrl = "data:text/plain;charset=UTF-8,";
                    // Strips the plain-text data URL header so only the payload remains. The
                    // pattern contains no regex metacharacters, so it matches literally.
                    mainActivity.fileContent = mainActivity.fileContent.replaceAll(dataUrl, "");
                    String FILE_NAME = nameOfNewFile;
                    String toWrite = mainActivity.fileContent;

                    File myFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), FILE_NAME);

                    // try-with-resources closes the writer even when append fails; an IOException
                    // becomes a failure toast rather than being rethrown.
                    try (FileWriter fileWriter = new FileWriter(myFile)) {
                        fileWriter.append(toWrite);
                        fileWriter.flush();
                        Toast.makeText(mainActivity, "Document saved to Internal Storage/Downloads", Toast.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(mainActivity, "Document could not be saved", Toast.LENGTH_SHORT).show();
                    }
                    // Returns so that the API 30+ picker path below does not also run.
                    return;
                }
                mainActivity = this.activity;
                String prefix = "Article_Writer_";
                String pattern = DateFormat.getDateTimeInstance().format(new Date());
                String suffix = ".txt";
                String nameOfNewFile = FileUtils.generateFileName(prefix, pattern, suffix);
                // Same escaping and decoding as the branch above, so both API paths yield
                // identical text in fileContent.
                String myUrl = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                myUrl = myUrl.replaceAll("\\+", "%2B");

                try {
                    mainActivity.fileContent = URLDecoder.decode(myUrl, "UTF-8");
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
                String dataUrl = "data:text/plain;charset=UTF-8,";
                mainActivity.fileContent = mainActivity.fileContent.replaceAll(dataUrl, "");
                File myFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), nameOfNewFile);

                // On API 30 and above nothing is written here. The user picks a destination, and
                // the decoded text waits in the activity's fileContent field meanwhile.
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

                // Filter to only show results that can be "opened", such as a
                // file (as opposed to a list of contacts or timezones).
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                // Create a file with the requested MIME type.
                intent.setType("application/txt");

                intent.putExtra(Intent.EXTRA_TITLE, "Article_Writer_" + DateFormat.getDateTimeInstance().format(new Date()) + ".txt");

                // No initial directory is suggested to the document picker.
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, (Parcelable) null);

                // Request code 1 identifies this picker's result when it returns to the activity.
                mainActivity.startActivityForResult(intent, 1);
                Toast.makeText(mainActivity, "Document saved to the chosen location", Toast.LENGTH_SHORT).show();

                return;
            }
            // Ordinary URLs are downloaded with the WebView's cookies and user agent attached, so
            // the server sees the same session the page used.
            DownloadManager.Request request = (new DownloadManager.Request(Uri.parse(url)));
            request.setMimeType(mimetype);
            String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
            request.addRequestHeader("cookie", cookies);
            request.addRequestHeader("User-Agent", userAgent);
            request.setDescription("Downloading File...");
            // Title and destination file name are guessed from the same URL, Content-Disposition
            // and MIME type, so the two always agree.
            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(1);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));

            mainActivity = this.activity;
            String serviceName = Context.DOWNLOAD_SERVICE;
            DownloadManager downloadManager = (DownloadManager) mainActivity.getSystemService(serviceName);
            downloadManager.enqueue(request);
            Toast.makeText(this.activity.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
            Toast.makeText(this.activity, "File saved to Internal Storage/Downloads", Toast.LENGTH_SHORT).show();
        }
    }

}
