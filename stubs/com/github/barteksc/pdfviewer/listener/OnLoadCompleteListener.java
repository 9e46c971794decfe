// Stand-in for the PDF viewer library's load-complete listener: told the page count.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
