/*
 * Opens the detail dialog for one certificate, which is captured when the row is bound. The click
 * handler substitutes default strings for an empty place or comment and builds a verification link
 * from the lowercased id, the size in bytes and the UI language. It then places these, together
 * with the id, date and size, into an HTML string resource shown in a TextView whose link responds
 * to taps. The three buttons either close the dialog or start a JPG or PDF download through the
 * adapter's CertificateDownloader.
 */
package com.telvoto.certiphoto;

import android.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class InfoClickListener implements View.OnClickListener {
    final CertificateAdapter adapter;
    final PhotoData certificate;

    InfoClickListener(CertificateAdapter adapter, int i) {
        this.adapter      = adapter;
        this.certificate = adapter.certificates.get(i);
    }

    @Override
    public void onClick(View view) {
        final PhotoData certificate = this.certificate;
        final String place;
        final String comment;
        AlertDialog.Builder builder;
        // prepare message
        if (certificate.getPlace().isEmpty()) place = adapter.context.getString(R.string.t251);
        else place = certificate.getPlace();
        if (certificate.getComment().isEmpty()) comment = adapter.context.getString(R.string.t1224);
        else comment = certificate.getComment();
        String lang = adapter.context.getResources().getString(R.string.lang);
        String params = "";
        // An empty lang adds nothing; otherwise it is lowercased. For example, id AB12, size bytes
        // 3456 and lang EN give a link ending ?id=ab12&3456&o=app&hl=en.
        if (!"".equals(lang)) params = "&hl=" + lang.toLowerCase();
        // The size in bytes is appended as a raw query segment after the id.
        String url = "https://verify.example/e?id=" + certificate.getCertificateId().toLowerCase() + "&" + certificate.getSizeBytes() + "&o=app" + params;
        // The URL is escaped for both the href and the visible text, because ampersands must be
        // entities inside HTML.
        String link = "<a href='" + escapeHtml(url) + "'>" + escapeHtml(url) + "</a>";
        // Build layout
        builder = new AlertDialog.Builder(adapter.context);
        builder.setIcon(R.drawable.certiphotowhite64x64);
        // The dialog is not cancelable, so only one of its three buttons closes it.
        builder.setCancelable(false);
        builder.setTitle(adapter.context.getResources().getString(R.string.t1325));
        TextView textView = new TextView(adapter.context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(50,20,50,20);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Without LinkMovementMethod, the anchor from Html.fromHtml would be displayed but would
        // not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Values from the user are escaped before the HTML is built. The size and the
        // prepared link are passed as they are.
        textView.setText(Html.fromHtml(adapter.context.getResources().getString(R.string.t1084, escapeHtml(certificate.getCertificateId()), escapeHtml(certificate.getDate()), escapeHtml(place), escapeHtml(comment), certificate.getSize(), link)));
        builder.setView(textView);
        // neutral
        builder.setNeutralButton(R.string.t0110, new NeutralListener());
        // Download JPG
        builder.setNegativeButton(R.string.t044, new DownloadJpgListener(this));
        // Download PDF
        builder.setPositiveButton(R.string.t043, new DownloadPdfListener(this));
        // show
        try {
            if (!((Activity_MesCertificats) adapter.context).isDestroyed())
                builder.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * String.valueOf turns null into the text "null" instead of throwing, and htmlEncode escapes
     * characters such as <, > and &.
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
