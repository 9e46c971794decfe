// Stand-in for the PDF viewer library's load-complete listener.
package pdflistener;

public interface PdfLoadListener {
    void loadTableOfContents();
}
