package androidx.viewpager;

public final class R {
    private R() {}

    public static final class attr {
        public static int alpha = 0x7f03002a;
        public static int font = 0x7f0300a2;
        public static int fontProviderAuthority = 0x7f0300a4;
        public static int fontProviderCerts = 0x7f0300a5;
        public static int fontProviderFetchStrategy = 0x7f0300a7;
        public static int fontProviderFetchTimeout = 0x7f0300a8;
        public static int fontProviderPackage = 0x7f0300a9;
        public static int fontProviderQuery = 0x7f0300aa;
        public static int fontStyle = 0x7f0300ac;
        public static int fontVariationSettings = 0x7f0300ad;
        public static int fontWeight = 0x7f0300ae;
        public static int ttcIndex = 0x7f03014f;

        private attr() {}
    }

    public static final class color {
        public static int notification_action_color_filter = 0x7f0500d5;
        public static int notification_icon_bg_color = 0x7f0500d6;
        public static int ripple_material_light = 0x7f0500e1;
        public static int secondary_text_default_material_light = 0x7f0500e3;

        private color() {}
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 0x7f06006c;
        public static int compat_button_inset_vertical_material = 0x7f06006d;
        public static int compat_button_padding_horizontal_material = 0x7f06006e;
        public static int compat_button_padding_vertical_material = 0x7f06006f;
        public static int compat_control_corner_material = 0x7f060070;
        public static int compat_notification_large_icon_max_height = 0x7f060071;
        public static int compat_notification_large_icon_max_width = 0x7f060072;
        public static int notification_action_icon_size = 0x7f0600bc;
        public static int notification_action_text_size = 0x7f0600bd;
        public static int notification_big_circle_margin = 0x7f0600be;
        public static int notification_content_margin_start = 0x7f0600bf;
        public static int notification_large_icon_height = 0x7f0600c0;
        public static int notification_large_icon_width = 0x7f0600c1;
        public static int notification_main_column_padding_top = 0x7f0600c2;
        public static int notification_media_narrow_margin = 0x7f0600c3;
        public static int notification_right_icon_size = 0x7f0600c4;
        public static int notification_right_side_padding_top = 0x7f0600c5;
        public static int notification_small_icon_background_padding = 0x7f0600c6;
        public static int notification_small_icon_size_as_large = 0x7f0600c7;
        public static int notification_subtext_size = 0x7f0600c8;
        public static int notification_top_pad = 0x7f0600c9;
        public static int notification_top_pad_large_text = 0x7f0600ca;

        private dimen() {}
    }

    public static final class drawable {
        public static int notification_action_background = 0x7f07019a;
        public static int notification_bg = 0x7f07019b;
        public static int notification_bg_low = 0x7f07019c;
        public static int notification_bg_low_normal = 0x7f07019d;
        public static int notification_bg_low_pressed = 0x7f07019e;
        public static int notification_bg_normal = 0x7f07019f;
        public static int notification_bg_normal_pressed = 0x7f0701a0;
        public static int notification_icon_background = 0x7f0701a1;
        public static int notification_template_icon_bg = 0x7f0701a3;
        public static int notification_template_icon_low_bg = 0x7f0701a4;
        public static int notification_tile_bg = 0x7f0701a5;
        public static int notify_panel_notification_icon_bg = 0x7f0701a6;

        private drawable() {}
    }

    public static final class id {
        public static int action_container = 0x7f08002f;
        public static int action_divider = 0x7f080031;
        public static int action_image = 0x7f080032;
        public static int action_text = 0x7f080039;
        public static int actions = 0x7f08003a;
        public static int async = 0x7f080061;
        public static int blocking = 0x7f080069;
        public static int chronometer = 0x7f080080;
        public static int forever = 0x7f0800a8;
        public static int icon = 0x7f0800da;
        public static int icon_group = 0x7f0800db;
        public static int info = 0x7f0800e4;
        public static int italic = 0x7f0800e9;
        public static int line1 = 0x7f0800f1;
        public static int line3 = 0x7f0800f2;
        public static int normal = 0x7f0801c8;
        public static int notification_background = 0x7f0801c9;
        public static int notification_main_column = 0x7f0801ca;
        public static int notification_main_column_container = 0x7f0801cb;
        public static int right_icon = 0x7f0801dd;
        public static int right_side = 0x7f0801de;
        public static int tag_transition_group = 0x7f08020b;
        public static int tag_unhandled_key_event_manager = 0x7f08020c;
        public static int tag_unhandled_key_listeners = 0x7f08020d;
        public static int text = 0x7f08020f;
        public static int text2 = 0x7f080210;
        public static int time = 0x7f080214;
        public static int title = 0x7f080215;

        private id() {}
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 0x7f090007;

        private integer() {}
    }

    public static final class layout {
        public static int notification_action = 0x7f0b0086;
        public static int notification_action_tombstone = 0x7f0b0087;
        public static int notification_template_custom_big = 0x7f0b008e;
        public static int notification_template_icon_group = 0x7f0b008f;
        public static int notification_template_part_chronometer = 0x7f0b0093;
        public static int notification_template_part_time = 0x7f0b0094;

        private layout() {}
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 0x7f0f0109;

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 0x7f100106;
        public static int TextAppearance_Compat_Notification_Info = 0x7f100107;
        public static int TextAppearance_Compat_Notification_Line2 = 0x7f100109;
        public static int TextAppearance_Compat_Notification_Time = 0x7f10010c;
        public static int TextAppearance_Compat_Notification_Title = 0x7f10010e;
        public static int Widget_Compat_NotificationActionContainer = 0x7f10017c;
        public static int Widget_Compat_NotificationActionText = 0x7f10017d;

        private style() {}
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem = {
            0x010101a5, 0x0101031f, 0x01010647, 0x7f03002a,
            0x7f0300c1
        };
        public static int[] FontFamily = {
            0x7f0300a4, 0x7f0300a5, 0x7f0300a6, 0x7f0300a7,
            0x7f0300a8, 0x7f0300a9, 0x7f0300aa, 0x7f0300ab
        };
        public static int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
            0x01010570, 0x7f0300a2, 0x7f0300ac, 0x7f0300ad,
            0x7f0300ae, 0x7f03014f
        };
        public static int[] GradientColor = {
            0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
            0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
            0x01010510, 0x01010511, 0x01010512, 0x01010513
        };
        public static int[] GradientColorItem = {
            0x010101a5, 0x01010514
        };

        private styleable() {}
    }
}
