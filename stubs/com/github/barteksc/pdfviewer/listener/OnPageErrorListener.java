// Stand-in for the PDF viewer library's page-error listener: told of a page that cannot be shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable error);
}
