/*
 * Holds one photo's display data as strings plus a bitmap. The constructor sets every text field
 * once, and only the bitmap can change afterwards, through setBitmap.
 */
package com.telvoto.certiphoto;

import android.graphics.Bitmap;

public final class PhotoData {
    private String date;
    private Bitmap bitmap;
    private String place;
    private String size;
    private String sizeBytes;
    private String certificateId;
    private String comment;

    /**
     * Arguments are in a different order from the fields, so check callers: date, place,
     * comment, certificateId, size, sizeBytes.
     */
    PhotoData(String date, String place, String comment, String certificateId, String size, String sizeBytes) {
        // The bitmap starts as null and stays null until setBitmap is called, so getBitmap callers
        // must handle null.
        this.bitmap = null;
        this.date = date;
        this.place = place;
        this.comment = comment;
        this.certificateId = certificateId;
        this.size = size;
        this.sizeBytes = sizeBytes;
    }

    final String getComment() {
        return this.comment;
    }

    final String getDate() {
        return this.date;
    }

    final Bitmap getBitmap() {
        return this.bitmap;
    }

    final String getPlace() {
        return this.place;
    }

    final String getSize() {
        return this.size;
    }

    final String getSizeBytes() {
        return this.sizeBytes;
    }

    final String getCertificateId() {
        return this.certificateId;
    }

    final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
