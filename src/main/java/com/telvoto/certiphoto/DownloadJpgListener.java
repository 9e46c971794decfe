package com.telvoto.certiphoto;

import android.content.DialogInterface;

/**
 * Downloads the certificate as a JPG. getSizeBytes() is passed as the "bytes" argument of the
 * downloader.
 */
final class DownloadJpgListener implements DialogInterface.OnClickListener {
    private final InfoClickListener infoListener;

    DownloadJpgListener(InfoClickListener infoListener) {
        this.infoListener = infoListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InfoClickListener info = infoListener;
        PhotoData photo = info.certificate;
        // Plain execute() runs on the default serial executor.
        info.adapter.new CertificateDownloader(photo.getCertificateId(), photo.getSizeBytes(), "jpg").execute();
    }
}
