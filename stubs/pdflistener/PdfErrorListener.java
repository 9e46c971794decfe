// Stand-in for the PDF viewer library's error listener: told when a file cannot be opened or read.
package pdflistener;

public interface PdfErrorListener {
    void onError(Throwable error);
}
