// Stand-in for the PDF viewer library's page-error handler: passes a page that cannot be shown to the error listener.
package viewer;

import pdflistener.PdfErrorListener;

public final class PdfErrorHandler {
    private final PdfErrorListener listener;

    public PdfErrorHandler(PdfErrorListener listener) {
        this.listener = listener;
    }

    public void onPageError(int page, Throwable error) {
        listener.onError(new IllegalStateException("page " + page + " cannot be shown", error));
    }
}
