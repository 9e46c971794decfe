/*
 * Integer resource identifiers, one static final constant per named resource; as compile-time
 * constants their values are copied into any class that reads them, so a changed value takes
 * effect there only after that class is recompiled.
 */
package signin.resources;

public final class SignInResources {

  /**
   * The first nineteen constants run consecutively, in the order their names sort: dark variants,
   * then disabled, then light.
   */
  public static final int common_full_open_on_phone = 2131230849;

  public static final int common_google_signin_btn_icon_dark = 2131230850;

  public static final int common_google_signin_btn_icon_dark_focused = 2131230851;

  public static final int common_google_signin_btn_icon_dark_normal = 2131230852;

  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230853;

  public static final int common_google_signin_btn_icon_disabled = 2131230854;

  public static final int common_google_signin_btn_icon_light = 2131230855;

  public static final int common_google_signin_btn_icon_light_focused = 2131230856;

  public static final int common_google_signin_btn_icon_light_normal = 2131230857;

  public static final int common_google_signin_btn_icon_light_normal_background = 2131230858;

  public static final int common_google_signin_btn_text_dark = 2131230859;

  public static final int common_google_signin_btn_text_dark_focused = 2131230860;

  public static final int common_google_signin_btn_text_dark_normal = 2131230861;

  public static final int common_google_signin_btn_text_dark_normal_background = 2131230862;

  public static final int common_google_signin_btn_text_disabled = 2131230863;

  public static final int common_google_signin_btn_text_light = 2131230864;

  public static final int common_google_signin_btn_text_light_focused = 2131230865;

  public static final int common_google_signin_btn_text_light_normal = 2131230866;

  public static final int common_google_signin_btn_text_light_normal_background = 2131230867;

  /**
   * The last two skip ahead of the sequence above, so code cannot reach them by counting on from
   * an earlier constant.
   */
  public static final int googleg_disabled_color_18 = 2131230889;

  public static final int googleg_standard_color_18 = 2131230890;
}
