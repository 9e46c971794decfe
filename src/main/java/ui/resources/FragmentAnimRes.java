/*
 * Integer identifiers for the fragment open, close and fade animations: six consecutive
 * compile-time constants that are inlined into the classes that use them.
 */
package ui.resources;

public final class FragmentAnimRes {

  public static final int fragment_close_enter = 2130837509;

  public static final int fragment_close_exit = 2130837510;

  public static final int fragment_fade_enter = 2130837511;

  public static final int fragment_fade_exit = 2130837512;

  public static final int fragment_open_enter = 2130837513;

  public static final int fragment_open_exit = 2130837514;
}
