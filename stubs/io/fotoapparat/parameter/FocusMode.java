// Stand-in for the camera library's focus modes: one instance of each mode.
package io.fotoapparat.parameter;

/**
 * Unlike the library's FocusMode, this one does not implement Parameter.
 */
public abstract class FocusMode {
  private FocusMode() {}

  public static final class Auto extends FocusMode { public static final Auto INSTANCE = new Auto(); }

  public static final class ContinuousFocusPicture extends FocusMode { public static final ContinuousFocusPicture INSTANCE = new ContinuousFocusPicture(); }

  public static final class ContinuousFocusVideo extends FocusMode { public static final ContinuousFocusVideo INSTANCE = new ContinuousFocusVideo(); }

  public static final class Edof extends FocusMode { public static final Edof INSTANCE = new Edof(); }

  public static final class Fixed extends FocusMode { public static final Fixed INSTANCE = new Fixed(); }

  public static final class Infinity extends FocusMode { public static final Infinity INSTANCE = new Infinity(); }

  public static final class Macro extends FocusMode { public static final Macro INSTANCE = new Macro(); }
}
