// Stand-in for the camera library's selectors: picks a value among those a camera offers.
package selectors;

import kotlin.jvm.functions.Function1;

public final class Selectors {
  public static <T> Function1<Iterable<T>, T> of(T value) {
    return available -> {
      for (T candidate : available) {
        if (candidate.equals(value)) return candidate;
      }
      return null;
    };
  }
}
