// Stand-in for the PDF viewer's page-error handler: passes a page that cannot be shown to the error listener.
package viewer;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

public final class PdfErrorHandler implements OnPageErrorListener {
    private final OnErrorListener listener;

    public PdfErrorHandler(OnErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageError(int page, Throwable error) {
        listener.onError(new IllegalStateException("page " + page + " cannot be shown", error));
    }
}
