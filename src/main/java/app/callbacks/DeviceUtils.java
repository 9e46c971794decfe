/*
 * Static helpers and process-wide mutable fields shared across the app: device identification, a
 * user-info line built from preferences and build data, digests, XOR-plus-Base64 string
 * transforms, random code generators, and connectivity and location checks. Static initialisers
 * run in declaration order, so serialNumber is generated on class load and the static block then
 * fills randomSalt and hashKey through xorBase64Decode, which reads xorKey set above it.
 * buildUserInfo writes an updated timestamp back to preferences on every call. Most failures are
 * caught and turned into a returned string rather than thrown.
 */
package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import preferences.PreferencesProvider;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

public abstract class DeviceUtils {
    public static boolean debugMode = false;
    public static String appVersion = "1.8.32";
    public static String buildMode = "Normal";
    public static int versionCode = 266;
    public static Bitmap cachedBitmap = null;
    public static String photoPath;
    public static String randomSalt;
    public static String cachedText1 = "";
    public static String linkComment = "";
    public static String linkEmail = "";
    public static int rotationDegrees = 0;
    public static String linkPassword = "";
    /**
     * Evaluated when the class loads, so it holds one 24-digit Luhn-valid number for the life of
     * the process.
     */
    public static String serialNumber = generateLuhnNumber();
    public static String zeroCode = "000";
    public static final String defaultEncoded = new String(Base64.decode("", 0));
    public static String hashKey;
    public static boolean enabled = false;
    public static double latitude = 0.0d;
    public static double longitude = 0.0d;
    public static double altitude = 0.0d;
    public static int fixAccuracy = 0;
    public static long startTime = 0;
    public static String fixProvider = "";
    public static boolean flagR = false;
    private static final String xorKey = new String(Base64.decode("", 0), StandardCharsets.UTF_8);
    public static long lastTime = 0;
    public static int minAccuracy = 50;
    public static int maxFixAge = 20;
    public static int timeoutSeconds = 180;
    public static float accelY = 0.0f;
    public static float accelZ = 0.0f;
    public static float accelX = 0.0f;
    public static String logo = "";
    public static String showLogo = "";
    public static String cellInfo = "";
    public static String networkName = "Unknown";
    public static boolean online = true;
    public static int maxCredits = 200 * 1000;
    public static boolean codeDialogPending = false;
    public static String passwordPrefix = "";

    static {
        new String(Base64.decode("", 0));
        randomSalt = xorBase64Decode("");
        xorBase64Decode("");
        randomNumericCode(32);
        hashKey = xorBase64Decode("");
    }

    // Base64-decodes the input and XORs it with xorKey.
    public static String xorBase64Decode(String str) {
        // Null or empty input returns an empty string without touching the key; any failure during
        // decoding, including malformed Base64, also yields an empty string.
        if (str != null && !str.isEmpty()) {
            try {
                byte[] decode = Base64.decode(str, 0);
                byte[] bytes = xorKey.getBytes();
                byte[] result = new byte[decode.length];
                for (int i = 0; i < decode.length; i++) {
                    // Key bytes repeat cyclically, byte i using key byte i mod key length; since
                    // XOR is its own inverse, this reverses xorBase64Encode when the same key and
                    // default charset are used.
                    result[i] = (byte) (decode[i] ^ bytes[i % bytes.length]);
                }
                // trim strips leading and trailing whitespace or control characters the XOR may
                // have produced.
                return new String(result).trim();
            } catch (Exception unused) {
                return "";
            }
        }
        return "";
    }

    // XORs the input with xorKey and Base64-encodes the result.
    public static String xorBase64Encode(String str) {
        if (str != null && !str.isEmpty()) {
            try {
                byte[] bytes = str.getBytes();
                byte[] keyBytes = xorKey.getBytes();
                byte[] result = new byte[bytes.length];
                for (int i = 0; i < bytes.length; i++) {
                    result[i] = (byte) (bytes[i] ^ keyBytes[i % keyBytes.length]);
                }
                // Base64 flag 0 is DEFAULT, which appends a newline; trim removes it.
                return Base64.encodeToString(result, 0).replaceAll("", "").trim();
            } catch (Exception unused) {
                return "";
            }
        }
        return "";
    }

    // 23 random digits followed by a Luhn check digit.
    public static String generateLuhnNumber() {
        StringBuilder sb = new StringBuilder("");
        // Seeded with wall-clock time, so two calls in the same millisecond produce the same
        // digits.
        Random random = new Random(System.currentTimeMillis());
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 23; i++) {
            digits.append(random.nextInt(10));
        }
        String digitString = digits.toString();
        int index = 0;
        int sum = 0;
        while (index < digitString.length()) {
            int next = index + 1;
            int parseInt = Integer.parseInt(digitString.substring(index, next));
            // Even indices are doubled; with 23 payload digits the check digit lands at index 23,
            // so these are exactly the positions Luhn doubles when counting from the right of the
            // full number.
            if (index % 2 == 0) {
                parseInt *= 2;
                if (parseInt > 9) {
                    // Takes the digit sum of the doubled value, e.g. 7 doubled is 14, which
                    // becomes 1 + 4 = 5.
                    parseInt = (parseInt / 10) + (parseInt % 10);
                }
            }
            sum += parseInt;
            index = next;
        }
        // Example: a sum of 67 gives remainder 7 and check digit 3, bringing the total to 70; a
        // sum already divisible by 10 gives 0.
        int remainder = sum % 10;
        int checkDigit = 0;
        if (remainder != 0) {
            checkDigit = 10 - remainder;
        }
        String result = digits.append(checkDigit).toString();
        return !result.isEmpty() ? result : sb.toString();
    }

    /**
     * Joins email, device id, model name, Android release and a timestamp with separator(); the
     * stored timestamp is reset to current epoch seconds when it is zero or its decimal form fails
     * the regex, otherwise it is advanced, and it is saved before the string is built.
     */
    public static String buildUserInfo(Context context) {
        SharedPreferences preferences = PreferencesProvider.getPreferences(context);
        long timestamp = preferences.getLong("", 0L);
        if (timestamp == 0 || !String.valueOf(timestamp).matches("/(^[0-9]{10})/")) {
            timestamp = System.currentTimeMillis() / 1000;
        } else {
            // Math.random() * 11 truncates to 0..10, so the step is 10 to 20 inclusive.
            timestamp = timestamp + 10 + ((int) (Math.random() * 11.0d));
        }
        SharedPreferences.Editor edit = preferences.edit();
        // apply writes to disk asynchronously, but later reads from these preferences see the new
        // value at once.
        edit.putLong("", timestamp);
        edit.apply();
        // Falls back to "<>" when no email is stored.
        String string = preferences.getString("email", "<>");
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        sb.append(separator());
        sb.append(getDeviceId(context));
        sb.append(separator());
        sb.append(getDeviceModelName());
        sb.append(separator());
        String str = Build.VERSION.RELEASE;
        // An empty release leaves this field blank while both separators around it remain.
        sb.append(str.isEmpty() ? "" : "Android ".concat(str));
        sb.append(separator());
        sb.append(timestamp);
        return sb.toString().trim();
    }

    /**
     * Returns the Base64 of a SHA digest of each signing certificate of this package, concatenated
     * in the order the package manager lists them; if anything fails, it returns the str fallback
     * instead.
     */
    public static String getAppSignatureHash(Context context) {
        StringBuilder sb = new StringBuilder();
        String str = "";
        try {
            if (SignatureVerifier.checkSignatureHash(context)) {
                str = "";
            }
        } catch (PackageManager.NameNotFoundException unused) {
            return str;
        }
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which is required for the signatures array
            // to be filled in.
            for (Signature signature : context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                // Flag 0 ends each Base64 chunk with a newline, so several signatures end up
                // separated by line breaks and the final trim removes only the last one.
                sb.append(Base64.encodeToString(messageDigest.digest(), 0));
            }
        } catch (Exception unused) {
            return str;
        }
        return sb.toString().trim();
    }

    /**
     * Prefers ANDROID_ID, then Build.SERIAL; when both are empty, it builds six digits from build
     * properties, prefixes "35" and returns the DigestHelper hex digest of that text.
     */
    public static String getDeviceId(Context context) {
        String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (string.isEmpty()) {
            string = Build.SERIAL;
        }
        if (string.isEmpty() || string.equals("")) {
            StringBuilder sb = new StringBuilder();
            // Each property adds one digit, its length modulo 10; for example, a 12-character
            // brand adds 2.
            sb.append(Build.BOARD.length() % 10);
            sb.append(Build.BRAND.length() % 10);
            sb.append(Build.DEVICE.length() % 10);
            sb.append(Build.MANUFACTURER.length() % 10);
            sb.append(Build.MODEL.length() % 10);
            sb.append(Build.PRODUCT.length() % 10);
            return DigestHelper.digestHex("35" + sb.toString());
        }
        return string;
    }

    public static String getDeviceModelName() {
        String str = Build.MANUFACTURER;
        String str2 = Build.MODEL;
        // The check is case-sensitive: manufacturer "Acme" with model "X1" gives "ACME X1", while
        // model "Acme X1" is returned alone as "ACME X1", uppercased as a whole.
        if (str2.startsWith(str)) {
            return str2.toUpperCase();
        }
        return str.toUpperCase() + " " + str2;
    }

    public static String randomDigitString(int i) {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        while (sb.length() < i) {
            // nextFloat lies in [0, 1), so the index stays within 0..9; a non-positive length
            // returns an empty string.
            sb.append("0123456789".charAt((int) (random.nextFloat() * 10.0f)));
        }
        return sb.toString();
    }

    /**
     * Always returns a pipe, three spaces and a pipe, i.e. "|   |".
     */
    public static String separator() {
        Character ch = '|';
        Character ch2 = ' ';
        StringBuilder sb = new StringBuilder();
        sb.append(ch);
        for (int i = 1; i <= 3; i++) {
            sb.append(ch2);
        }
        sb.append(ch);
        return sb.toString();
    }

    public static boolean isLocationEnabled(Context context) {
        boolean gpsEnabled;
        boolean networkEnabled;
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        if (locationManager != null) {
            gpsEnabled = locationManager.isProviderEnabled("gps");
            networkEnabled = locationManager.isProviderEnabled("network");
        } else {
            gpsEnabled = false;
            networkEnabled = false;
        }
        // True when either the GPS or the network provider is on; a missing LocationManager counts
        // as disabled.
        return gpsEnabled || networkEnabled;
    }

    public static Boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        try {
            activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        } catch (Exception unused) {
            activeNetworkInfo = null;
        }
        // A connection still in progress counts as connected; a missing manager, an exception or
        // no active network yields false.
        return Boolean.valueOf(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
    }

    public static String randomNumericCode(int i) {
        char[] charArray = "0123456789".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        // Produces the same shape of output as randomDigitString, picking each digit with
        // nextInt(10).
        for (int index = 0; index < i; index++) {
            char c = charArray[random.nextInt(charArray.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    public static String randomHexString(int i) {
        SecureRandom secureRandom = new SecureRandom();
        byte[] randomBytes = new byte[i];
        secureRandom.nextBytes(randomBytes);
        // Reads the bytes as an unsigned number, so leading zero nibbles are dropped: i bytes give
        // at most 2*i hex digits, and a first byte of 0x0A yields a leading "a" rather than "0a".
        return new BigInteger(1, randomBytes).toString(16);
    }

    public static void deleteFile(String str) {
        if (str != null && !str.isEmpty()) {
            File file = new File(str);
            if (file.exists()) {
                // The boolean result of delete is ignored, so a failed deletion goes unreported;
                // null, empty or nonexistent paths do nothing.
                file.delete();
                return;
            }
            return;
        }
    }

    public static String sha256Hex(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, and single-digit values are
                // zero-padded, so each byte gives exactly two characters, 64 in all.
                String hexString = Integer.toHexString(b & 0xff);
                if (hexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    public static String rot13(String str) {
        char[] charArray = str.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] >= 'a' && charArray[i] <= 'z') {
                // Letters a to m move forward 13 and n to z move back 13, so applying the method
                // twice restores the input; characters outside ASCII letters are left unchanged.
                charArray[i] = (char) (charArray[i] <= 'm' ? charArray[i] + 13 : charArray[i] - 13);
            } else if (charArray[i] >= 'A' && charArray[i] <= 'Z') {
                charArray[i] = (char) (charArray[i] <= 'M' ? charArray[i] + 13 : charArray[i] - 13);
            }
        }
        return new String(charArray);
    }
}
