package com.devspark.sidenavigation;

public final class R {
	public static final class anim {
		public static final int side_navigation_fade_in = 0x7f04001a;
		public static final int side_navigation_fade_out = 0x7f04001b;
		public static final int side_navigation_in_from_left = 0x7f04001c;
		public static final int side_navigation_in_from_right = 0x7f04001d;
		public static final int side_navigation_out_to_left = 0x7f04001e;
		public static final int side_navigation_out_to_right = 0x7f04001f;
	}
	public static final class color {
		public static final int side_navigation_background = 0x7f0b004f;
		public static final int side_navigation_item_text_color = 0x7f0b0050;
		public static final int side_navigation_list_divider_color = 0x7f0b0051;
		public static final int side_navigation_outside_background = 0x7f0b0052;
	}
	public static final class dimen {
		public static final int side_navigation_item_image_height = 0x7f080038;
		public static final int side_navigation_item_image_padding = 0x7f080039;
		public static final int side_navigation_item_image_width = 0x7f08003a;
		public static final int side_navigation_item_padding_leftright = 0x7f08003b;
		public static final int side_navigation_item_padding_topbottom = 0x7f08003c;
		public static final int side_navigation_item_text_padding_left = 0x7f08003d;
		public static final int side_navigation_item_text_size = 0x7f08003e;
		public static final int side_navigation_width = 0x7f08003f;
	}
	public static final class drawable {
		public static final int side_navigation_shadow_left = 0x7f02006e;
		public static final int side_navigation_shadow_right = 0x7f02006f;
	}
	public static final class id {
		public static final int shadow = 0x7f0c006a;
		public static final int side_navigation_item_icon = 0x7f0c0065;
		public static final int side_navigation_item_text = 0x7f0c0066;
		public static final int side_navigation_listview = 0x7f0c0069;
		public static final int side_navigation_menu = 0x7f0c0068;
		public static final int side_navigation_outside_view = 0x7f0c0067;
	}
	public static final class layout {
		public static final int side_navigation_item = 0x7f030025;
		public static final int side_navigation_left = 0x7f030026;
		public static final int side_navigation_right = 0x7f030027;
	}
}
