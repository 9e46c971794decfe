// Stand-in for the camera library's selectors: picks a value among those a camera offers.
package io.fotoapparat.selector;

import kotlin.jvm.functions.Function1;

public final class SelectorsKt {
  public static <T> Function1<Iterable<T>, T> single(T preference) {
    return available -> {
      for (T candidate : available) {
        if (candidate.equals(preference)) return candidate;
      }
      return null;
    };
  }
}
