package app.callbacks;

import android.util.Base64;

import java.io.IOException;

// Base64 of the first length bytes, on one line.
public final class Base64Encoder {
    public static String encode(int length, byte[] data) throws IOException {
        return Base64.encodeToString(data, 0, length, Base64.NO_WRAP);
    }
}
