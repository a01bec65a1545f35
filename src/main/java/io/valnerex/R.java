package io.valnerex;

public final class R {
  private R() {}

  public static final class color {
    public static int ink=0x7f0600a6;
    public static int teal=0x7f060440;
    private color() {}
  }

  public static final class drawable {
    public static int ic_stat_valnerex=0x7f0800b5;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon=0x7f0800f2;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask=0x7f0800f3;
    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon=0x7f0800f4;
    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon=0x7f0800f5;
    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon=0x7f0800f6;
    public static int rn_edit_text_material=0x7f080108;
    private drawable() {}
  }

  public static final class font {
    public static int inter=0x7f090000;
    public static int inter_bold=0x7f090001;
    public static int inter_medium=0x7f090002;
    public static int inter_regular=0x7f090003;
    public static int inter_semibold=0x7f090004;
    public static int jetbrains_mono=0x7f090005;
    public static int jetbrainsmono_bold=0x7f090006;
    public static int jetbrainsmono_medium=0x7f090007;
    public static int jetbrainsmono_regular=0x7f090008;
    private font() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port=0x7f0b0046;
    private integer() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f0f0000;
    public static int ic_launcher_background=0x7f0f0001;
    public static int ic_launcher_foreground=0x7f0f0002;
    public static int ic_launcher_monochrome=0x7f0f0003;
    public static int ic_launcher_round=0x7f0f0004;
    private mipmap() {}
  }

  public static final class raw {
    public static int keep=0x7f110001;
    public static int outgoing_call_tone=0x7f110002;
    private raw() {}
  }

  public static final class string {
    public static int app_name=0x7f12001d;
    public static int gcm_defaultSenderId=0x7f120076;
    public static int google_api_key=0x7f12007a;
    public static int google_app_id=0x7f12007b;
    public static int google_crash_reporting_api_key=0x7f12007c;
    public static int google_storage_bucket=0x7f12007d;
    public static int project_id=0x7f1200fc;
    public static int react_native_dev_server_ip=0x7f1200fe;
    private string() {}
  }

  public static final class style {
    public static int AppTheme=0x7f13000d;
    private style() {}
  }

  public static final class xml {
    public static int file_paths=0x7f150000;
    public static int network_security_config=0x7f150006;
    private xml() {}
  }
}
