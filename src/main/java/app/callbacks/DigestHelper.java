/*
 * Keeps one MessageDigest created at class load and uses it to turn a string into a hexadecimal
 * digest; if the algorithm is unavailable, the field stays null and digestHex returns null.
 */
package app.callbacks;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestHelper {
    /**
     * Shared across calls; digest() resets it after each use, so one call's input does not carry
     * over into the next.
     */
    private static final MessageDigest digest;

    static {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException unused) {
            messageDigest = null;
        }
        digest = messageDigest;
    }

    // Hex digest of the input, left-padded with zeros to at least 32 characters.
    public static String digestHex(String str) {
        MessageDigest messageDigest = digest;
        if (messageDigest == null) {
            return null;
        }
        // getBytes without an argument encodes with the platform default charset.
        messageDigest.update(str.getBytes());
        // Signum 1 keeps the value positive so no minus sign appears; leading zero bytes are lost
        // here and restored by the padding loop.
        String bigInteger = new BigInteger(1, messageDigest.digest()).toString(16);
        while (bigInteger.length() < 32) {
            bigInteger = "0" + bigInteger;
        }
        return bigInteger;
    }
}
