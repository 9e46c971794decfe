package text;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers shared by the screens and the trace helper.
 */
public final class StringUtils {
    private StringUtils() {}

    /** The path that base holds, followed by name and extension. */
    public static String buildFilePath(StringBuilder base, String name, String extension) {
        return base.append(name).append(extension).toString();
    }

    /** The pieces of text between the delimiters, empty pieces included. */
    public static List<String> split(String text, char[] delimiters) {
        List<String> pieces = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            for (char delimiter : delimiters) {
                if (text.charAt(i) == delimiter) {
                    pieces.add(text.substring(start, i));
                    start = i + 1;
                    break;
                }
            }
        }
        pieces.add(text.substring(start));
        return pieces;
    }
}
