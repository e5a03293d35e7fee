package com.dravilor.kota;

public final class R {
  public R() {
  }

  public static final class attr {
    public static final int font = 2130968824;
    public static final int fontProviderAuthority = 2130968826;
    public static final int fontProviderCerts = 2130968827;
    public static final int fontProviderFetchStrategy = 2130968828;
    public static final int fontProviderFetchTimeout = 2130968829;
    public static final int fontProviderPackage = 2130968830;
    public static final int fontProviderQuery = 2130968831;
    public static final int fontStyle = 2130968832;
    public static final int fontWeight = 2130968833;

    public attr() {
    }
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;

    public bool() {
    }
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131100180;
    public static final int notification_icon_bg_color = 2131100181;
    public static final int ripple_material_light = 2131100198;
    public static final int secondary_text_default_material_light = 2131100201;

    public color() {
    }
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165296;
    public static final int compat_button_inset_vertical_material = 2131165297;
    public static final int compat_button_padding_horizontal_material = 2131165298;
    public static final int compat_button_padding_vertical_material = 2131165299;
    public static final int compat_control_corner_material = 2131165300;
    public static final int notification_action_icon_size = 2131165467;
    public static final int notification_action_text_size = 2131165468;
    public static final int notification_big_circle_margin = 2131165469;
    public static final int notification_content_margin_start = 2131165470;
    public static final int notification_large_icon_height = 2131165471;
    public static final int notification_large_icon_width = 2131165472;
    public static final int notification_main_column_padding_top = 2131165473;
    public static final int notification_media_narrow_margin = 2131165474;
    public static final int notification_right_icon_size = 2131165475;
    public static final int notification_right_side_padding_top = 2131165476;
    public static final int notification_small_icon_background_padding = 2131165477;
    public static final int notification_small_icon_size_as_large = 2131165478;
    public static final int notification_subtext_size = 2131165479;
    public static final int notification_top_pad = 2131165480;
    public static final int notification_top_pad_large_text = 2131165481;

    public dimen() {
    }
  }

  public static final class drawable {
    public static final int notification_action_background = 2131231212;
    public static final int notification_bg = 2131231213;
    public static final int notification_bg_low = 2131231214;
    public static final int notification_bg_low_normal = 2131231215;
    public static final int notification_bg_low_pressed = 2131231216;
    public static final int notification_bg_normal = 2131231217;
    public static final int notification_bg_normal_pressed = 2131231218;
    public static final int notification_icon_background = 2131231219;
    public static final int notification_template_icon_bg = 2131231220;
    public static final int notification_template_icon_low_bg = 2131231221;
    public static final int notification_tile_bg = 2131231222;
    public static final int notify_panel_notification_icon_bg = 2131231223;

    public drawable() {
    }
  }

  public static final class id {
    public static final int action_container = 2131296294;
    public static final int action_divider = 2131296298;
    public static final int action_image = 2131296301;
    public static final int action_text = 2131296309;
    public static final int actions = 2131296310;
    public static final int async = 2131296348;
    public static final int blocking = 2131296375;
    public static final int chronometer = 2131296422;
    public static final int forever = 2131296630;
    public static final int icon = 2131296658;
    public static final int icon_group = 2131296659;
    public static final int info = 2131296672;
    public static final int italic = 2131296684;
    public static final int line1 = 2131296698;
    public static final int line3 = 2131296699;
    public static final int normal = 2131296760;
    public static final int notification_background = 2131296761;
    public static final int notification_main_column = 2131296764;
    public static final int notification_main_column_container = 2131296765;
    public static final int right_icon = 2131296831;
    public static final int right_side = 2131296833;
    public static final int text = 2131296934;
    public static final int text2 = 2131296935;
    public static final int time = 2131296960;
    public static final int title = 2131296973;

    public id() {
    }
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131361803;

    public integer() {
    }
  }

  public static final class layout {
    public static final int notification_action = 2131427542;
    public static final int notification_action_tombstone = 2131427543;
    public static final int notification_template_custom_big = 2131427550;
    public static final int notification_template_icon_group = 2131427551;
    public static final int notification_template_part_chronometer = 2131427555;
    public static final int notification_template_part_time = 2131427556;

    public layout() {
    }
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131755621;

    public string() {
    }
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131820896;
    public static final int TextAppearance_Compat_Notification_Info = 2131820897;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131820899;
    public static final int TextAppearance_Compat_Notification_Time = 2131820902;
    public static final int TextAppearance_Compat_Notification_Title = 2131820904;
    public static final int Widget_Compat_NotificationActionContainer = 2131821029;
    public static final int Widget_Compat_NotificationActionText = 2131821030;

    public style() {
    }
  }

  public static final class styleable {
    public static final int[] FontFamily = new int[]{2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831};
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;
    public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130968824, 2130968832, 2130968833};
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;

    public styleable() {
    }
  }
}
