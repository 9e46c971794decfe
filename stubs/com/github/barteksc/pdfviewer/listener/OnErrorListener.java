// Stand-in for the PDF viewer library's error listener: told when a file cannot be opened or read.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable error);
}
