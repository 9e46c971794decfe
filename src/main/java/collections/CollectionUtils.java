package collections;

import java.util.List;
import java.util.NoSuchElementException;

/** List helpers shared by the trace helper. */
public final class CollectionUtils {
    private CollectionUtils() {}

    /** The last element; an empty list has none. */
    public static <T> T last(List<T> list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(list.size() - 1);
    }
}
