/*
 * Holds int constants, one per view name, with values that rise in declaration order and leave
 * gaps. Most are initialized where they are declared, which makes them compile-time constants that
 * the compiler copies into any class using them. The nine assigned in the static block at the end
 * are not, so other classes read them at run time, and reading one first initializes this class.
 * The class has no methods and is final, so it cannot be extended.
 */
package app.resources;

public final class ResourceIds {
  /**
   * Inlined into callers at compile time, so changing a value here needs every user recompiled to
   * take effect.
   */
  public static final int action0 = 2131230830;

  public static final int action_bar = 2131230831;

  public static final int action_bar_activity_content = 2131230832;

  public static final int action_bar_container = 2131230833;

  public static final int action_bar_root = 2131230834;

  public static final int action_bar_spinner = 2131230835;

  public static final int action_bar_subtitle = 2131230836;

  public static final int action_bar_title = 2131230837;

  public static final int action_container = 2131230838;

  public static final int action_context_bar = 2131230839;

  public static final int action_divider = 2131230840;

  public static final int action_image = 2131230841;

  public static final int action_menu_divider = 2131230842;

  public static final int action_menu_presenter = 2131230843;

  public static final int action_mode_bar = 2131230844;

  public static final int action_mode_bar_stub = 2131230845;

  public static final int action_mode_close_button = 2131230846;

  /**
   * Values are not consecutive: this one comes after a gap following action_mode_close_button.
   */
  public static final int action_text = 2131230853;

  public static final int actions = 2131230854;

  public static final int activity_chooser_view_content = 2131230855;

  public static final int add = 2131230856;

  public static final int alertTitle = 2131230858;

  public static final int always = 2131230863;

  public static final int beginning = 2131230887;

  public static final int bottom = 2131230923;

  public static final int buttonPanel = 2131230932;

  public static final int cancel_action = 2131230934;

  public static final int checkbox = 2131230945;

  public static final int chronometer = 2131230952;

  public static final int collapseActionView = 2131230962;

  public static final int contentPanel = 2131230980;

  public static final int custom = 2131230984;

  public static final int customPanel = 2131230985;

  public static final int decor_content_parent = 2131230990;

  public static final int default_activity_button = 2131230991;

  public static final int disableHome = 2131231007;

  public static final int edit_query = 2131231025;

  public static final int end = 2131231027;

  public static final int end_padder = 2131231028;

  public static final int expand_activities_button = 2131231047;

  public static final int expanded_menu = 2131231048;

  /**
   * home and homeAsUp hold adjacent values, as do several neighbours such as the search_ group.
   */
  public static final int home = 2131231104;

  public static final int homeAsUp = 2131231105;

  public static final int icon = 2131231113;

  public static final int iconCheck = 2131231114;

  public static final int iconHide = 2131231115;

  public static final int iconShow = 2131231116;

  public static final int iconSwitch = 2131231117;

  public static final int icon_group = 2131231118;

  public static final int ifRoom = 2131231119;

  public static final int image = 2131231123;

  public static final int info = 2131231138;

  /**
   * Declared blank final; the static block gives it its single value, and the compiler checks it
   * is assigned exactly once before initialization ends.
   */
  public static final int iv_lefticon;

  public static final int iv_righticon;

  public static final int line1 = 2131231160;

  public static final int line3 = 2131231161;

  public static final int listMode = 2131231183;

  public static final int list_item = 2131231185;

  public static final int media_actions = 2131231211;

  public static final int middle = 2131231213;

  public static final int multiply = 2131231248;

  public static final int never = 2131231266;

  public static final int none = 2131231273;

  public static final int normal = 2131231274;

  public static final int notification_background = 2131231277;

  public static final int notification_main_column = 2131231278;

  public static final int notification_main_column_container = 2131231279;

  public static final int parentPanel = 2131231301;

  public static final int progress_circular = 2131231342;

  public static final int progress_horizontal = 2131231343;

  public static final int radio = 2131231345;

  public static final int right_icon = 2131231362;

  public static final int right_side = 2131231363;

  /**
   * Like the other blank finals, this cannot serve as a case label in a switch, because it is not
   * a constant variable.
   */
  public static final int rightcheck;

  public static final int rightlayout;

  public static final int rightswitch;

  public static final int rootLayout;

  /**
   * Initialized inline with a literal, so unlike the four fields above it, it is a constant
   * expression usable in a switch case.
   */
  public static final int screen = 2131231375;

  public static final int scrollIndicatorDown = 2131231377;

  public static final int scrollIndicatorUp = 2131231378;

  public static final int scrollView = 2131231379;

  public static final int search_badge = 2131231383;

  public static final int search_bar = 2131231384;

  public static final int search_button = 2131231385;

  public static final int search_close_btn = 2131231386;

  public static final int search_edit_frame = 2131231387;

  public static final int search_go_btn = 2131231389;

  public static final int search_mag_icon = 2131231390;

  public static final int search_plate = 2131231392;

  public static final int search_src_text = 2131231394;

  public static final int search_voice_btn = 2131231399;

  public static final int select_dialog_listview = 2131231400;

  public static final int shortcut = 2131231421;

  public static final int showCustom = 2131231422;

  public static final int showHome = 2131231423;

  public static final int showTitle = 2131231424;

  public static final int spacer = 2131231435;

  public static final int split_action_bar = 2131231439;

  public static final int src_atop = 2131231443;

  public static final int src_in = 2131231444;

  public static final int src_over = 2131231445;

  public static final int status_bar_latest_event_content = 2131231458;

  public static final int submenuarrow = 2131231461;

  public static final int submit_area = 2131231462;

  public static final int tabMode = 2131231466;

  public static final int text = 2131231482;

  public static final int text2 = 2131231484;

  public static final int textSpacerNoButtons = 2131231486;

  /**
   * Beyond textSpacerNoButtons the values jump; nothing in this class relies on them being
   * contiguous.
   */
  public static final int time = 2131231561;

  public static final int title = 2131231562;

  public static final int title_template = 2131231565;

  public static final int top = 2131231567;

  public static final int topPanel = 2131231569;

  /**
   * Also assigned in the static block; reading it from another class triggers this class's static
   * initialization if it has not yet run.
   */
  public static final int tv_lefttext;

  public static final int tv_righttext;

  public static final int underline;

  public static final int up = 2131231591;

  public static final int useLogo = 2131231592;

  public static final int withText = 2131231605;

  /**
   * Last and largest of the values; a new entry with a higher value keeps the ascending order by
   * going after it.
   */
  public static final int wrap_content = 2131231608;

  static {
    // Runs once when the class is initialized; each assignment here is the only write to its
    // field, in the same ascending order as the declarations.
    iv_lefticon = 2131231148;
    iv_righticon = 2131231149;
    rightcheck = 2131231364;
    rightlayout = 2131231365;
    rightswitch = 2131231366;
    rootLayout = 2131231367;
    tv_lefttext = 2131231582;
    tv_righttext = 2131231583;
    // The last of the nine blank finals; leaving any of them unassigned here would be a compile
    // error.
    underline = 2131231588;
  }
}
