/*
 * Represents an inclusive integer range as a camera Parameter. The plain min and max ints serve
 * the getters, equality and hashing, while a Kotlin IntRange built from the same pair answers the
 * ClosedRange queries.
 */
package camera.zoom;

import io.fotoapparat.parameter.Parameter;

import kotlin.ranges.ClosedRange;
import kotlin.ranges.IntRange;

public final class FpsRange implements Parameter, ClosedRange<Integer> {
  private final int max;
  private final int min;
  private final IntRange range;

  public FpsRange(int min, int max) {
    this.range = new IntRange(min, max);
    this.min = min;
    this.max = max;
  }

  public final int getMax() {
    return this.max;
  }

  public final int getMin() {
    return this.min;
  }

  public final boolean isFixed() {
    return this.max == this.min;
  }

  @Override
  public final Integer getStart() {
    return this.range.getStart();
  }

  @Override
  public final boolean equals(Object other) {
    return this == other || ((other instanceof FpsRange) && this.min == ((FpsRange) other).min && this.max == ((FpsRange) other).max);
  }

  @Override
  public final Integer getEndInclusive() {
    return this.range.getEndInclusive();
  }

  @Override
  public final boolean contains(Integer value) {
    return this.range.contains(value);
  }

  /**
   * Nothing orders the arguments, so FpsRange(30, 15) is empty yet not fixed, and contains returns
   * false for every value.
   */
  @Override
  public final boolean isEmpty() {
    return this.range.isEmpty();
  }

  /**
   * For FpsRange(15, 30) this gives 15 * 31 + 30 = 495, and it uses the same two fields as equals,
   * so equal ranges hash alike.
   */
  @Override
  public final int hashCode() {
    return (Integer.hashCode(this.min) * 31) + Integer.hashCode(this.max);
  }

  @Override
  public final String toString() {
    return "FpsRange(min=" + this.min + ", max=" + this.max + ")";
  }
}
