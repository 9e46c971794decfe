/*
 * Integer view identifiers, one static final constant per name, listed in name order; as
 * compile-time constants they are copied into any class that uses them, so a changed value takes
 * effect there only after that class is recompiled. Values rise with the sorted names but leave
 * gaps, so no constant can be derived from another by an offset.
 */
package ui.resources;

public final class ViewIds {

  public static final int accessibility_action_clickable_span = 2131296274;

  /**
   * Ids follow the string order of the names, not numeric order: _1 is one above _0, but the next
   * value belongs to _10, so adding 2 to the _0 value gives _10, not _2, which comes only after
   * _19.
   */
  public static final int accessibility_custom_action_0 = 2131296275;

  public static final int accessibility_custom_action_1 = 2131296276;

  public static final int accessibility_custom_action_10 = 2131296277;

  public static final int accessibility_custom_action_11 = 2131296278;

  public static final int accessibility_custom_action_12 = 2131296279;

  public static final int accessibility_custom_action_13 = 2131296280;

  public static final int accessibility_custom_action_14 = 2131296281;

  public static final int accessibility_custom_action_15 = 2131296282;

  public static final int accessibility_custom_action_16 = 2131296283;

  public static final int accessibility_custom_action_17 = 2131296284;

  public static final int accessibility_custom_action_18 = 2131296285;

  public static final int accessibility_custom_action_19 = 2131296286;

  public static final int accessibility_custom_action_2 = 2131296287;

  public static final int accessibility_custom_action_20 = 2131296288;

  public static final int accessibility_custom_action_21 = 2131296289;

  public static final int accessibility_custom_action_22 = 2131296290;

  public static final int accessibility_custom_action_23 = 2131296291;

  public static final int accessibility_custom_action_24 = 2131296292;

  public static final int accessibility_custom_action_25 = 2131296293;

  public static final int accessibility_custom_action_26 = 2131296294;

  public static final int accessibility_custom_action_27 = 2131296295;

  public static final int accessibility_custom_action_28 = 2131296296;

  public static final int accessibility_custom_action_29 = 2131296297;

  /**
   * _3 follows _29, and _30 and _31 follow it, so the thirty-two custom actions fill one unbroken
   * run from _0 through _9.
   */
  public static final int accessibility_custom_action_3 = 2131296298;

  public static final int accessibility_custom_action_30 = 2131296299;

  public static final int accessibility_custom_action_31 = 2131296300;

  public static final int accessibility_custom_action_4 = 2131296301;

  public static final int accessibility_custom_action_5 = 2131296302;

  public static final int accessibility_custom_action_6 = 2131296303;

  public static final int accessibility_custom_action_7 = 2131296304;

  public static final int accessibility_custom_action_8 = 2131296305;

  public static final int accessibility_custom_action_9 = 2131296306;

  /**
   * A gap follows the custom action run; the next id starts several values later.
   */
  public static final int action_container = 2131296315;

  public static final int action_divider = 2131296317;

  public static final int action_image = 2131296318;

  public static final int action_text = 2131296324;

  public static final int actions = 2131296325;

  public static final int async = 2131296339;

  public static final int blocking = 2131296349;

  public static final int chronometer = 2131296402;

  public static final int dialog_button = 2131296435;

  public static final int forever = 2131296485;

  public static final int fragment_container_view_tag = 2131296486;

  public static final int icon = 2131296501;

  public static final int icon_group = 2131296503;

  public static final int info = 2131296522;

  public static final int italic = 2131296526;

  /**
   * line1 and line3 are adjacent values; no line2 constant sits between them.
   */
  public static final int line1 = 2131296535;

  public static final int line3 = 2131296536;

  public static final int normal = 2131296612;

  public static final int notification_background = 2131296613;

  public static final int notification_main_column = 2131296614;

  public static final int notification_main_column_container = 2131296615;

  public static final int right_icon = 2131296659;

  public static final int right_side = 2131296660;

  public static final int special_effects_controller_view_tag = 2131296702;

  /**
   * The tag_ ids are not one closed run: 2131296732 to 2131296734 and 2131296736 belong to no
   * constant here.
   */
  public static final int tag_accessibility_actions = 2131296728;

  public static final int tag_accessibility_clickable_spans = 2131296729;

  public static final int tag_accessibility_heading = 2131296730;

  public static final int tag_accessibility_pane_title = 2131296731;

  public static final int tag_screen_reader_focusable = 2131296735;

  public static final int tag_transition_group = 2131296737;

  public static final int tag_unhandled_key_event_manager = 2131296738;

  public static final int tag_unhandled_key_listeners = 2131296739;

  public static final int text = 2131296746;

  public static final int text2 = 2131296747;

  public static final int time = 2131296767;

  public static final int title = 2131296768;

  /**
   * The view_tree ids skip 2131296822 between the lifecycle owner and saved-state registry
   * entries.
   */
  public static final int view_tree_lifecycle_owner = 2131296821;

  public static final int view_tree_saved_state_registry_owner = 2131296823;

  public static final int view_tree_view_model_store_owner = 2131296824;

  public static final int visible_removing_fragment_view_tag = 2131296826;
}
