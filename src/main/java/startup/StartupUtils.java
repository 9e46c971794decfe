/*
 * Unrelated static helpers: argument checks, name mappings for numeric priorities and focus modes,
 * Kotlin runtime helpers for results, arrays, classes and progressions, theme attribute lookups,
 * colour blending and a one-time move of the androidx.work database into the no-backup directory.
 * An instance also acts as a SupportSQLiteOpenHelper factory built on the framework helper and as
 * a camera Logger whose log writes nothing; ensureInstance creates the shared one on first call.
 * No helper keeps state between calls apart from that instance.
 */
package startup;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.LifecycleOwner;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import com.google.android.material.resources.MaterialAttributes;

import io.fotoapparat.hardware.orientation.Orientation;
import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.FocusMode;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public class StartupUtils implements SupportSQLiteOpenHelper.Factory, Logger {

  /**
   * Appends the simple class name, '{' and the identity hash in hex, e.g. "MainFragment{" plus hex
   * digits; null appends only "null", with no brace. Anonymous classes have an empty simple name,
   * so the full name is cut after its last dot, turning "a.b.Outer$1" into "Outer$1".
   */
  public static void appendObjectName(LifecycleOwner obj, StringBuilder stringBuilder) {
    String name = "null";
    String identityHashCode;
    if (obj == null) {
      identityHashCode = name;
    } else {
      name = obj.getClass().getSimpleName();
      if (name.length() <= 0) {
        name = obj.getClass().getName();
        int i = name.lastIndexOf('.');
        if (i > 0) {
          name = name.substring(i + 1);
        }
      }
      stringBuilder.append(name);
      stringBuilder.append('{');
      identityHashCode = Integer.toHexString(System.identityHashCode(obj));
    }
    stringBuilder.append(identityHashCode);
  }

  public static void checkArgument(String errorMessage, boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException(errorMessage);
    }
  }

  public static void checkNonNegative(int x) {
    if (x < 0) {
      throw new IllegalArgumentException();
    }
  }

  public static void checkNotNull(Object reference, String errorMessage) {
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
  }

  /**
   * Each failed test moves to the next name before testing again, so 104 passes the 100 and 102
   * checks and returns LOW_POWER; anything besides 100, 102, 104 and 105 throws
   * IllegalArgumentException.
   */
  public static String priorityToString(int priority) {
    String str;
    if (priority != 100) {
      str = "BALANCED_POWER_ACCURACY";
      if (priority != 102) {
        str = "LOW_POWER";
        if (priority != 104) {
          str = "PASSIVE";
          if (priority != 105) {
            throw new IllegalArgumentException();
          }
        }
      }
    } else {
      str = "HIGH_ACCURACY";
    }
    return str;
  }

  /**
   * Wraps the exception as the failed form of a Result; throwIfFailure rethrows it.
   */
  public static final Result.Failure failure(Throwable exception) {
    Intrinsics.checkNotNullParameter(exception, "exception");
    return new Result.Failure(exception);
  }

  public static final Object[] createArray(int i) {
    // A negative capacity throws with a message rather than NegativeArraySizeException; zero gives
    // an empty array.
    if (i >= 0) {
      return new Object[i];
    }
    throw new IllegalArgumentException("capacity must be non-negative.");
  }

  public void focusAt(float x, float y, q1.m_2 point) {
    throw null;
  }

  public static void logSerializable(Serializable argument) {
    logCallerInfo();
    String.valueOf(argument);
    logCallerInfo();
    String.valueOf(argument);
  }

  public static void logCaller(String methodName) {
    logCallerInfo();
  }

  /**
   * Resolves against the view's own context; a missing attribute throws, naming the view's
   * canonical class in the message.
   */
  public static int getViewAttrValue(View view, int styleAttr) {
    Context context = view.getContext();
    return MaterialAttributes.resolveOrThrow(context, styleAttr, view.getClass().getCanonicalName());
  }

  public static void ensureInstance() {
    if (instance == null) {
      instance = new StartupUtils();
    }
  }

  /**
   * Returns the boxed class for a primitive KClass, e.g. int gives Integer.class, and any
   * non-primitive class unchanged; the cast requires a class-based KClass.
   */
  public static final Class wrapPrimitiveClass(KClass kClass) {
    Intrinsics.checkNotNullParameter(kClass, "<this>");
    Class<?> javaClass = ((ClassBasedDeclarationContainer) kClass).getJClass();
    if (!javaClass.isPrimitive()) {
      return javaClass;
    }
    String className = javaClass.getName();
    switch (className) {
      case "boolean":
        return java.lang.Boolean.class;
      case "int":
        return java.lang.Integer.class;
      case "double":
        return java.lang.Double.class;
      case "long":
        return java.lang.Long.class;
      case "char":
        return java.lang.Character.class;
      case "byte":
        return java.lang.Byte.class;
      case "float":
        return java.lang.Float.class;
      case "short":
        return java.lang.Short.class;
      case "void":
        return java.lang.Void.class;
      default:
        break;
    }
    return javaClass;
  }

  /** Returns the last value reached when stepping from start towards end by step. */
  public static final int progressionLastElement(int start, int end, int step) {
    // Moves end toward start to the last value the progression reaches, using remainders made
    // non-negative because Java's % keeps the dividend's sign. For start 0, end 10, step 3 the
    // difference is 1, giving 9 (0, 3, 6, 9); for start 10, end 0, step -3 it gives 1. When start
    // does not precede end in the stepping direction, end comes back unchanged, and step 0 throws.
    if (step > 0) {
      if (start < end) {
        int endMod = end % step;
        int endPositive = endMod < 0 ? endMod + step : endMod;
        int startMod = start % step;
        int difference = (endPositive - (startMod < 0 ? startMod + step : startMod)) % step;
        end -= difference < 0 ? difference + step : difference;
      }
    } else {
      if (step >= 0) {
        throw new IllegalArgumentException("Step is zero.");
      }
      if (start > end) {
        int stride = -step;
        int startMod = start % stride;
        int startPositive = startMod < 0 ? startMod + stride : startMod;
        int endMod = end % stride;
        int difference = (startPositive - (endMod < 0 ? endMod + stride : endMod)) % stride;
        end += difference < 0 ? difference + stride : difference;
      }
    }
    return end;
  }

  /**
   * Accepts only 0, 90, 180, 270 and 360 degrees, with 360 mapped like 0; any other value,
   * negatives included, throws IllegalArgumentException.
   */
  public static final Orientation orientationFromDegrees(int degrees) {
    if (degrees == 0) {
      return Orientation.Vertical.Portrait.INSTANCE;
    } else if (degrees == 90) {
      return Orientation.Horizontal.Landscape.INSTANCE;
    } else if (degrees == 180) {
      return Orientation.Vertical.ReversePortrait.INSTANCE;
    } else if (degrees == 270) {
      return Orientation.Horizontal.ReverseLandscape.INSTANCE;
    } else if (degrees == 360) {
      return Orientation.Vertical.Portrait.INSTANCE;
    } else {
      throw new IllegalArgumentException(Strings.concat("Cannot convert ", degrees, " to absolute Orientation."));
    }
  }

  /**
   * Rethrows the exception held by a Result.Failure without wrapping it; any other value returns
   * normally. The catch routes the throwable through sneakyThrow so checked exceptions need no
   * throws clause.
   */
  public static final void throwIfFailure(Object $this$throwIfFailure) {
    try {
      if ($this$throwIfFailure instanceof Result.Failure) {
        throw ((Result.Failure) $this$throwIfFailure).exception;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Runs only while the database still exists in the default database directory, so once it has
   * moved, later calls do nothing.
   */
  public static final void migrateWorkDatabase(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    File oldDb = context.getDatabasePath("androidx.work.workdb");
    Intrinsics.checkNotNullExpressionValue(oldDb, "context.getDatabasePath(WORK_DATABASE_NAME)");
    if (oldDb.exists()) {
      File databasePath = context.getDatabasePath("androidx.work.workdb");
      Intrinsics.checkNotNullExpressionValue(databasePath, "context.getDatabasePath(WORK_DATABASE_NAME)");
      File newDb = new File(context.getNoBackupFilesDir(), "androidx.work.workdb");
      // SQLite's side files: the rollback journal, the shared memory index and the write-ahead log.
      String[] suffixes = {"-journal", "-shm", "-wal"};
      int expectedSize = MapsKt.mapCapacity(suffixes.length);
      // mapCapacity sizes the map for three entries without rehashing, and the floor keeps the
      // capacity at least 16.
      int capacity = expectedSize < 16 ? 16 : expectedSize;
      LinkedHashMap linkedHashMap = new LinkedHashMap<>(capacity);
      for (String suffix : suffixes) {
        File source = new File(databasePath.getPath() + suffix);
        File target = new File(newDb.getPath() + suffix);
        Pair pair = new Pair<>(source, target);
        linkedHashMap.put(pair.getFirst(), pair.getSecond());
      }
      // The main file is added after the three side files and iteration follows insertion order,
      // so the side files move first and the main file last; any that do not exist are skipped.
      for (Map.Entry entry : (Set<Map.Entry>) MapsKt.plus(linkedHashMap, new Pair<>(databasePath, newDb)).entrySet()) {
        File source = (File) entry.getKey();
        File target = (File) entry.getValue();
        if (source.exists()) {
          source.renameTo(target);
        }
      }
    }
  }

  private static void logCallerInfo() {
    // Index 2 skips this method's own frame and its direct caller, selecting the frame that called
    // logSerializable or logCaller.
    StackTraceElement stackTraceElement = new java.lang.Throwable().getStackTrace()[2];
    stackTraceElement.getMethodName();
    String className = stackTraceElement.getClassName();
    stackTraceElement.getLineNumber();
    int i = className.lastIndexOf('.');
    className.substring(i + 1);
  }

  /**
   * Returns the resolved value's raw data, or defaultValue when the theme lacks the attribute;
   * unlike getViewAttrValue it does not throw.
   */
  public static int getThemeAttrValue(Context context, int attr, int defaultValue) {
    TypedValue typedValue = MaterialAttributes.resolve(context, attr);
    if (typedValue != null) {
      return typedValue.data;
    }
    return defaultValue;
  }

  public static final void checkFrame(Continuation frame) {
    Intrinsics.checkNotNullParameter(frame, "frame");
  }

  public static final Cursor queryCursor(SupportSQLiteDatabase db, SupportSQLiteQuery query) {
    Intrinsics.checkNotNullParameter(db, "db");
    return db.query(query, null);
  }

  /**
   * Nulls slots from fromIndex inclusive to toIndex exclusive; an empty or reversed range changes
   * nothing, and an index outside the array throws.
   */
  public static final void clearRange(int fromIndex, int toIndex, Object[] objArr) {
    Intrinsics.checkNotNullParameter(objArr, "<this>");
    while (fromIndex < toIndex) {
      objArr[fromIndex] = null;
      fromIndex++;
    }
  }

  /**
   * Maps each FocusMode singleton to a lowercase string, e.g. ContinuousFocusPicture to
   * "continuous-picture"; a mode not listed throws NoWhenBranchMatchedException.
   */
  public static final String afModeName(FocusMode $this$afModeName) {
    Intrinsics.checkParameterIsNotNull($this$afModeName, "receiver$0");
    String name;
    if (Intrinsics.areEqual($this$afModeName, FocusMode.Edof.INSTANCE)) {
      name = "edof";
    } else if (Intrinsics.areEqual($this$afModeName, FocusMode.Auto.INSTANCE)) {
      name = "auto";
    } else if (Intrinsics.areEqual($this$afModeName, FocusMode.Macro.INSTANCE)) {
      name = "macro";
    } else if (Intrinsics.areEqual($this$afModeName, FocusMode.Fixed.INSTANCE)) {
      name = "fixed";
    } else if (Intrinsics.areEqual($this$afModeName, FocusMode.Infinity.INSTANCE)) {
      name = "infinity";
    } else if (Intrinsics.areEqual($this$afModeName, FocusMode.ContinuousFocusVideo.INSTANCE)) {
      name = "continuous-video";
    } else if (Intrinsics.areEqual($this$afModeName, FocusMode.ContinuousFocusPicture.INSTANCE)) {
      name = "continuous-picture";
    } else {
      throw new NoWhenBranchMatchedException();
    }
    return name;
  }

  /**
   * Scales color2's alpha by ratio and composites it over color1, so ratio 0 leaves color1, and an
   * opaque color2 at 0.5 gets alpha 128, from rounding 127.5.
   */
  public static int blendColor(int color1, int color2, float ratio) {
    return ColorUtils.compositeColors(
        ColorUtils.setAlphaComponent(color2, Math.round(Color.alpha(color2) * ratio)), color1);
  }

  @Override
  public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
    // Every configuration field is passed through, so no-backup-directory use and data loss on
    // recovery follow the caller's configuration.
    return new FrameworkSQLiteOpenHelper(configuration.context, configuration.name, configuration.callback, configuration.useNoBackupDirectory, configuration.allowDataLossOnRecovery);
  }

  @Override
  public void log(String message) {
    Intrinsics.checkParameterIsNotNull(message, "message");
  }

  @Override
  public void recordMethod() {
    Logger.DefaultImpls.recordMethod(this);
  }

  private static StartupUtils instance;

  /** Rethrows any throwable without declaring it. */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast to T is erased, so the original throwable propagates as is; the
    // RuntimeException return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
