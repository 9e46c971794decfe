package text;

/**
 * Starts a file path from a folder, for StringUtils.buildFilePath to finish.
 */
public final class PathBuilder {
    private PathBuilder() {}

    public static StringBuilder create(String folder) {
        return new StringBuilder(folder);
    }
}
