package app.callbacks;

import android.util.Base64;

// The bytes that a Base64 text stands for.
public final class Base64Decoder {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
