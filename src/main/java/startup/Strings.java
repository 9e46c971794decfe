package startup;

/** String building shared by the start-up helpers and the screens. */
public final class Strings {
    private Strings() {}

    /** The pieces one after another, each as String.valueOf gives it. */
    public static String concat(Object... pieces) {
        StringBuilder text = new StringBuilder();
        for (Object piece : pieces) {
            text.append(piece);
        }
        return text.toString();
    }
}
