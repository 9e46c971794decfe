package com.telvoto.certiphoto;

import android.graphics.Bitmap;

/**
 * Holds one photo's metadata. The bitmap is attached separately because it is not known at
 * construction time.
 */
public final class PhotoData {
    private String label;
    private Bitmap bitmap;
    private String description;
    private String reference;
    private String mime;
    private String date;
    private String location;

    /**
     * Arguments are in a different order from the fields, so check callers: label, description,
     * location, date, reference, mime.
     */
    PhotoData(String label, String description, String location, String date, String reference, String mime) {
        this.bitmap = null;
        this.label = label;
        this.description = description;
        this.location = location;
        this.date = date;
        this.reference = reference;
        this.mime = mime;
    }

    final String getLocation() {
        return this.location;
    }

    final String getLabel() {
        return this.label;
    }

    final Bitmap getBitmap() {
        return this.bitmap;
    }

    final String getDescription() {
        return this.description;
    }

    final String getReference() {
        return this.reference;
    }

    final String getMime() {
        return this.mime;
    }

    final String getDate() {
        return this.date;
    }

    /**
     * This is the only mutable field. getBitmap returns null until it is set.
     */
    final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
