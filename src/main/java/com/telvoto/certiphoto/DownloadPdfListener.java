package com.telvoto.certiphoto;

import android.content.DialogInterface;

/**
 * Downloads the certificate as a PDF. getSizeBytes() is passed as the "bytes" argument of the
 * downloader.
 */
final class DownloadPdfListener implements DialogInterface.OnClickListener {
    private final InfoClickListener infoListener;

    DownloadPdfListener(InfoClickListener infoListener) {
        this.infoListener = infoListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InfoClickListener info = infoListener;
        PhotoData photo = info.certificate;
        // The id is getCertificateId(), the same key used for the local file name.
        info.adapter.new CertificateDownloader(photo.getCertificateId(), photo.getSizeBytes(), "pdf").execute();
    }
}
