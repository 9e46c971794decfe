// Stand-in for the PDF renderer view (native pdfium is not run here): opens the file, counts its pages and reports to the listeners.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shockwave.pdfium.a_2.a_3;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pdflistener.PdfErrorListener;
import pdflistener.PdfLoadListener;
import pdflistener.PdfPageListener;
import viewer.PdfErrorHandler;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private String header = "";

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public a_2 x(File file) {
        return new a_2(file);
    }

    public String getDocumentMeta() {
        return header;
    }

    // The stand-in reads no outline, so the table of contents is empty.
    public List<a_3> getTableOfContents() {
        return new ArrayList<>();
    }

    public final class a_2 {
        private final File file;
        private int defaultPage;
        private PdfPageListener pageListener;
        private PdfLoadListener loadListener;
        private PdfErrorListener errorListener;
        private PdfErrorHandler pageErrorHandler;

        a_2(File file) {
            this.file = file;
        }

        public a_2 c(int page) {
            defaultPage = page;
            return this;
        }

        public a_2 g(PdfPageListener listener) {
            pageListener = listener;
            return this;
        }

        public a_2 f(PdfLoadListener listener) {
            loadListener = listener;
            return this;
        }

        public a_2 h(PdfErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public a_2 i(PdfErrorHandler handler) {
            pageErrorHandler = handler;
            return this;
        }

        // Rendering options (annotations, spacing) that the stand-in does not draw.
        public a_2 d() {
            return this;
        }

        public a_2 j() {
            return this;
        }

        public void e() {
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
                if (pageErrorHandler != null) pageErrorHandler.onPageError(0, new IOException("no page in " + file));
                return;
            }
            if (loadListener != null) loadListener.loadTableOfContents();
            if (pageListener != null) pageListener.updateTitle(Math.min(Math.max(defaultPage, 0), count - 1), count);
        }
    }
}
