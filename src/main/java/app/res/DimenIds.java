/*
 * Declares named int constants whose values form two runs, each rising by one per line, with the
 * names listed alphabetically so that name order and value order agree.
 */
package app.res;

/**
 * These are compile-time constants inlined into their readers, so editing a value needs those
 * readers recompiled.
 */
public final class DimenIds {
	/**
	 * The seven compat_ entries occupy 2131165273 through 2131165279 with no gaps.
	 */
	public static final int compat_button_inset_horizontal_material = 2131165273;
	public static final int compat_button_inset_vertical_material = 2131165274;
	public static final int compat_button_padding_horizontal_material = 2131165275;
	public static final int compat_button_padding_vertical_material = 2131165276;
	public static final int compat_control_corner_material = 2131165277;
	public static final int compat_notification_large_icon_max_height = 2131165278;
	public static final int compat_notification_large_icon_max_width = 2131165279;
	/**
	 * The fifteen notification_ entries run from 2131165739 through 2131165753, so an entry
	 * inserted mid-run would break the one-step sequence.
	 */
	public static final int notification_action_icon_size = 2131165739;
	public static final int notification_action_text_size = 2131165740;
	public static final int notification_big_circle_margin = 2131165741;
	public static final int notification_content_margin_start = 2131165742;
	public static final int notification_large_icon_height = 2131165743;
	public static final int notification_large_icon_width = 2131165744;
	public static final int notification_main_column_padding_top = 2131165745;
	public static final int notification_media_narrow_margin = 2131165746;
	public static final int notification_right_icon_size = 2131165747;
	public static final int notification_right_side_padding_top = 2131165748;
	public static final int notification_small_icon_background_padding = 2131165749;
	public static final int notification_small_icon_size_as_large = 2131165750;
	public static final int notification_subtext_size = 2131165751;
	public static final int notification_top_pad = 2131165752;
	public static final int notification_top_pad_large_text = 2131165753;
}
