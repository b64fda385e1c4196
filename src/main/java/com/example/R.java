package com.example;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f040019;
    public static int purple_200 = 0x7f04002d;
    public static int purple_500 = 0x7f04002e;
    public static int purple_700 = 0x7f04002f;
    public static int teal_200 = 0x7f040030;
    public static int teal_700 = 0x7f040031;
    public static int white = 0x7f040034;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_apk_editor_logo = 0x7f060057;
    public static int ic_launcher_background = 0x7f06005e;
    public static int ic_launcher_foreground = 0x7f06005f;
  }

  public static final class id {
    private id() {}

    public static int ad_advertiser = 0x7f070027;
    public static int ad_app_icon = 0x7f070028;
    public static int ad_body = 0x7f070029;
    public static int ad_call_to_action = 0x7f07002a;
    public static int ad_headline = 0x7f07002d;
    public static int ad_media = 0x7f07002e;
  }

  public static final class layout {
    private layout() {}

    public static int ad_unified = 0x7f090000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0b0000;
    public static int ic_launcher_foreground = 0x7f0b0001;
    public static int ic_launcher_round = 0x7f0b0002;
  }

  public static final class string {
    private string() {}

    public static int action_analyze_apk = 0x7f0d0000;
    public static int action_build_and_save = 0x7f0d0001;
    public static int action_delete = 0x7f0d0002;
    public static int action_edit_resources = 0x7f0d0003;
    public static int action_extract_apk = 0x7f0d0004;
    public static int action_filter_all = 0x7f0d0005;
    public static int action_filter_system = 0x7f0d0006;
    public static int action_filter_user = 0x7f0d0007;
    public static int action_generate_key = 0x7f0d0008;
    public static int action_install_apk = 0x7f0d0009;
    public static int action_reward_unlocked = 0x7f0d000a;
    public static int action_search_hint = 0x7f0d000b;
    public static int action_share_apk = 0x7f0d000c;
    public static int action_sign_apk = 0x7f0d000d;
    public static int action_watch_reward_ad = 0x7f0d000e;
    public static int admob_app_id = 0x7f0d000f;
    public static int admob_app_open_id = 0x7f0d0010;
    public static int admob_banner_id = 0x7f0d0011;
    public static int admob_interstitial_id = 0x7f0d0012;
    public static int admob_native_id = 0x7f0d0013;
    public static int admob_rewarded_id = 0x7f0d0014;
    public static int app_name = 0x7f0d0016;
    public static int nav_apk_analyzer = 0x7f0d0083;
    public static int nav_apk_manager = 0x7f0d0084;
    public static int nav_build_sign = 0x7f0d0085;
    public static int nav_resource_editor = 0x7f0d0086;
    public static int tab_backups = 0x7f0d00a5;
    public static int tab_build_tasks = 0x7f0d00a6;
    public static int tab_dex_viewer = 0x7f0d00a7;
    public static int tab_images_assets = 0x7f0d00a8;
    public static int tab_installed_apps = 0x7f0d00a9;
    public static int tab_keystore_mgr = 0x7f0d00aa;
    public static int tab_manifest_edit = 0x7f0d00ab;
    public static int tab_manifest_view = 0x7f0d00ac;
    public static int tab_raw_editor = 0x7f0d00ad;
    public static int tab_res_breakdown = 0x7f0d00ae;
    public static int tab_security_audit = 0x7f0d00af;
    public static int tab_storage_apks = 0x7f0d00b0;
    public static int tab_string_editor = 0x7f0d00b1;
  }

  public static final class style {
    private style() {}

    public static int Theme_MyApplication = 0x7f0e000c;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f100000;
    public static int data_extraction_rules = 0x7f100001;
    public static int file_paths = 0x7f100002;
  }
}
