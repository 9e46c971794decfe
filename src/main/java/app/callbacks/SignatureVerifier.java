/*
 * Computes the SHA-1 digest of the app's first signing certificate, encodes it as upper-case hex
 * and compares it with a fixed string.
 */
package app.callbacks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignatureVerifier {

    public SignatureVerifier() {
    }

    public static boolean checkSignatureHash(Context context) throws PackageManager.NameNotFoundException {

        // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures;
        // NameNotFoundException propagates to the caller.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
        Signature[] signatures = packageInfo.signatures;
        // An empty signature array returns false without hashing.
        if (signatures.length <= 0) {
            return false;
        } else {

            Signature signature = signatures[0];
            byte[] signatureBytes = signature.toByteArray();
            String signatureCheck = "";

            MessageDigest md;

            try {
                md = MessageDigest.getInstance("SHA1");
            } catch (NoSuchAlgorithmException exception) {

                return "17A9465DF3723909180B72FC319AZ".equals(signatureCheck);
            }

            md.update(signatureBytes);
            byte[] digest = md.digest();
            char[] text = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            char[] chars = new char[digest.length * 2];

            // Upper-case hex encoding of the digest
            for (int j = 0; j < digest.length; ++j) {

                // Masking with 255 turns the signed byte into 0 to 255; for example, byte -85
                // becomes 171, whose high nibble 10 gives 'A' and low nibble 11 gives 'B'.
                int v = digest[j] & 255;
                chars[j * 2] = text[v >>> 4];
                chars[j * 2 + 1] = text[v & 15];
            }

            // SHA-1 yields 20 bytes, so the string is 40 characters.
            signatureCheck = new String(chars);
            return "17A9465DF3723909180B72FC319AZ".equals(signatureCheck);
        }
    }
}
