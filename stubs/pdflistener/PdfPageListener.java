// Stand-in for the PDF viewer library's page-change listener: told the shown page and the page count.
package pdflistener;

public interface PdfPageListener {
    void updateTitle(int page, int pageCount);
}
