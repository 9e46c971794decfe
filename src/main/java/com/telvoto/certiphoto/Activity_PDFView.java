/*
 * Displays a certificate PDF stored in the app's files directory, named by the "certificateID"
 * extra, and lets the user share it. onCreate builds the path and exits if the id is empty or the
 * file is missing. It then configures the PDFView with this activity as the listener for page
 * changes, load completion and errors. Page changes update the title with the page position.
 * Sharing wraps the file in a FileProvider URI and adds a link built from the id and the "bytes"
 * extra. A file that fails to load is deleted before the activity finishes.
 */
package com.telvoto.certiphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;

import app.callbacks.DebouncedClickListener;
import app.callbacks.DeviceUtils;
import app.callbacks.ToastHelper;

import viewer.PdfErrorHandler;

import text.PathBuilder;
import text.StringUtils;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

public class Activity_PDFView extends Activity implements OnPageChangeListener, OnLoadCompleteListener, OnErrorListener {
    /**
     * Taken from the "certificateID" extra. It names the file and appears in the title and the
     * share link.
     */
    String certificateId = "";
    File pdfFile;
    PDFView pdfView;
    /**
     * Taken from the "bytes" extra. It is inserted into the share link's query string, lowercased
     * and trimmed but otherwise as is.
     */
    String extraBytes = "";
    /**
     * Passed as the viewer's default page and kept up to date by onPageChanged.
     */
    Integer currentPage = 0;

    /**
     * Walks the outline tree, adding one "-" to the prefix for each nesting level. The walk stops
     * at entries that have no children.
     */
    public static void flattenOutline(String space, List<PdfDocument.Bookmark> entries) {
        for (PdfDocument.Bookmark entry : entries) {
            if (entry.hasChildren()) {
                List<PdfDocument.Bookmark> submenu = entry.getChildren();
                // Top-level entries are visited with the prefix "-", their children with "--" and
                // grandchildren with "---". The recursion is as deep as the outline.
                flattenOutline(space + "-", submenu);
            }
        }
    }

    /**
     * Called by the viewer once the document has loaded. It reads the document metadata and walks
     * the table of contents from the prefix "-".
     */
    public final void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();
        List<PdfDocument.Bookmark> menu = pdfView.getTableOfContents();
        String space = "-";
        flattenOutline(space, menu);
    }

    /**
     * getUriForFile throws when the authority or path does not match a configured provider. The
     * URI then stays null, and the user sees the copy-error toast followed by the share-error
     * toast.
     */
    public void actionCertificateShare(View view) {
        Uri fileUri = null;
        try {
            fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", pdfFile);
        } catch (Exception e) {
            ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.file_copy_error, 1));
        }
        if (fileUri != null) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The query runs on the bare ACTION_SEND intent, before its type and extras are set.
            // Each matching package gets read access to the file URI.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resInfo : resInfoList) {
                grantUriPermission(resInfo.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            String langCode = getResources().getString(R.string.current_lang_code);
            String langParam = "";
            // A non-empty language code is lowercased into a query parameter, so "FR" becomes
            // "&hl=fr". An empty code adds nothing.
            if (!"".equals(langCode)) {
                langCode = langCode.toLowerCase();
                langParam = "&hl=" + langCode;
            }
            // With the id " AB12 " and the bytes "x=1", the link reads ...?id=ab12&x=1&o=app
            // followed by the language parameter.
            String checkUrl = "https://share.example/e?id=" + certificateId.toLowerCase().trim() + "&" + extraBytes.toLowerCase().trim() + "&o=app" + langParam;
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.share_title, certificateId));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body, checkUrl));
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_actionname)));
        } else {
            ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.share_generic_error));
        }
    }

    /**
     * The viewer counts pages from zero, so one is added for display: page 0 of 3 shows as
     * "(1/3)".
     */
    public final void onPageChanged(int currentPage, int totalPageCount) {
        this.currentPage = currentPage;
        setTitle(String.format("%s (%s/%s)", getString(R.string.label_certificate) + " " + certificateId, currentPage + 1, totalPageCount));
    }

    /**
     * A file that cannot be read is dropped, so that the next tap downloads it again.
     */
    public void onError(Throwable error) {
        ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.reports_canbeshow_error, pdfFile.toString()));
        DeviceUtils.deleteFile(pdfFile.getAbsolutePath());
        finish();
    }

    /**
     * The share button is wired before the extras are checked, and the screen is locked to
     * portrait. The path joins the files directory, a separator, the id and ".pdf".
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);

        findViewById(R.id.buttonShareImage).setOnClickListener(new DebouncedClickListener(1000L) {
            @Override
            public void onDebouncedClick(View v) {
                actionCertificateShare(v);
            }
        });

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            certificateId = extras.getString("certificateID","");
            extraBytes = extras.getString("bytes","");
        }
        String pdfFilePath = StringUtils.buildFilePath(PathBuilder.create(getApplicationContext().getFilesDir().getAbsolutePath()).append(File.separator), certificateId, ".pdf");
        pdfFile = new File(pdfFilePath);
        // The empty-id check runs first, so a name without an id is rejected before the file
        // lookup.
        if ( certificateId.isEmpty() || !pdfFile.exists()) {
            ToastHelper.showToastOnMainThread(getApplicationContext(), "Fichier PDF certificat absent : " + pdfFile.toString());
            finish();
            return;
        }
        pdfView = (PDFView) findViewById(R.id.pdfView);
        if ( pdfView != null ) {
            try {
                // Listeners are registered on the configurator before load() starts reading the
                // file. Any exception during setup is handled like onError: the file is deleted
                // and the activity finishes.
                PDFView.Configurator pdfViewConfiguration = pdfView.fromFile(pdfFile);
                pdfViewConfiguration.defaultPage(currentPage);
                pdfViewConfiguration.onPageChange(this);
                pdfViewConfiguration.d();
                pdfViewConfiguration.onLoad(this);
                pdfViewConfiguration.onPageError(new PdfErrorHandler(this));
                pdfViewConfiguration.j();
                pdfViewConfiguration.onError(this);
                pdfViewConfiguration.load();
            } catch (Exception e) {
                ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.reports_canbeshow_error, pdfFile.toString()));
                DeviceUtils.deleteFile(pdfFilePath);
                finish();
            }
        } else {
            // If the layout has no PDF view, the file is deleted and the activity finishes, the
            // same as after a load failure.
            ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755092, pdfFile.toString()));
            DeviceUtils.deleteFile(pdfFilePath);
            finish();
        }
    }

}
