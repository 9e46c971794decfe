// Stand-in for the PDF renderer view (native pdfium is not run here): opens the file, counts its pages and reports to the listeners.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    /**
     * Pages are counted by matching page dictionaries in the raw bytes, not with pdfium; the
     * lookahead skips "/Type /Pages", and objects inside compressed streams are not seen.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private String header = "";

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public String getDocumentMeta() {
        return header;
    }

    // The stand-in reads no outline, so the table of contents is empty.
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    public final class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener pageListener;
        private OnLoadCompleteListener loadListener;
        private OnErrorListener errorListener;
        private OnPageErrorListener pageErrorListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            pageErrorListener = listener;
            return this;
        }

        // Rendering options (annotations, spacing) that the stand-in does not draw.
        public Configurator d() {
            return this;
        }

        public Configurator j() {
            return this;
        }

        /**
         * Runs on the caller's thread and calls the listeners before returning, whereas the
         * library decodes in a background task.
         */
        public void load() {
            String text;
            try {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                if (errorListener != null) errorListener.onError(e);
                return;
            }
            if (!text.startsWith("%PDF-") || !text.contains("%%EOF")) {
                if (errorListener != null) errorListener.onError(new IOException("not a PDF file: " + file));
                return;
            }
            header = text.substring(1, text.indexOf('\n') > 0 ? text.indexOf('\n') : 8).trim();
            int count = 0;
            Matcher m = PAGE.matcher(text);
            while (m.find()) count++;
            if (count == 0) {
                if (pageErrorListener != null) pageErrorListener.onPageError(0, new IOException("no page in " + file));
                return;
            }
            if (loadListener != null) loadListener.loadComplete(count);
            if (pageListener != null) pageListener.onPageChanged(Math.min(Math.max(defaultPage, 0), count - 1), count);
        }
    }
}
