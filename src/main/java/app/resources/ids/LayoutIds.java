/*
 * Maps layout names to int ids in one holder of static final fields. Most are blank finals filled
 * in by the static initializer, the rest are literal constants, and together they ascend in name
 * order.
 */
package app.resources.ids;

/**
 * Only static constants, so there is nothing to construct or keep in order.
 */
public final class LayoutIds {

    /**
     * A blank final set to 2131427328 in the static block. Because it is not a constant
     * expression, it cannot be a switch case label.
     */
    public static final int abc_action_bar_title_item;

    /**
     * A literal, so it is inlined into the classes that read it.
     */
    public static final int abc_action_bar_up_container = 2131427329;

    public static final int abc_action_menu_item_layout;

    public static final int abc_action_menu_layout;

    public static final int abc_action_mode_bar = 2131427332;

    public static final int abc_action_mode_close_item_material;

    public static final int abc_activity_chooser_view = 2131427334;

    public static final int abc_activity_chooser_view_list_item = 2131427335;

    public static final int abc_alert_dialog_button_bar_material = 2131427336;

    public static final int abc_alert_dialog_material = 2131427337;

    public static final int abc_alert_dialog_title_material = 2131427338;

    public static final int abc_cascading_menu_item_layout;

    public static final int abc_dialog_title_material;

    public static final int abc_expanded_menu_layout;

    public static final int abc_list_menu_item_checkbox;

    public static final int abc_list_menu_item_icon;

    public static final int abc_list_menu_item_layout;

    public static final int abc_list_menu_item_radio;

    public static final int abc_popup_menu_header_item_layout;

    public static final int abc_popup_menu_item_layout;

    public static final int abc_screen_content_include = 2131427348;

    public static final int abc_screen_simple;

    public static final int abc_screen_simple_overlay_action_mode;

    public static final int abc_screen_toolbar;

    public static final int abc_search_dropdown_item_icons_2line;

    public static final int abc_search_view;

    public static final int abc_select_dialog_material = 2131427354;

    public static final int abc_tooltip;

    /**
     * This id jumps from 2131427354 past several values to 2131427359. Ids here ascend but leave
     * gaps.
     */
    public static final int custom_dialog = 2131427359;

    public static final int notification_action = 2131427426;

    public static final int notification_action_tombstone = 2131427427;

    public static final int notification_template_custom_big = 2131427428;

    public static final int notification_template_icon_group = 2131427429;

    public static final int notification_template_part_chronometer = 2131427430;

    public static final int notification_template_part_time = 2131427431;

    public static final int select_dialog_item_material = 2131427450;

    public static final int select_dialog_multichoice_material = 2131427451;

    public static final int select_dialog_singlechoice_material = 2131427452;

    /**
     * Assigned 2131427456 in the static block. That is four above
     * select_dialog_singlechoice_material (2131427452), so the name order still matches the id
     * order.
     */
    public static final int support_simple_spinner_dropdown_item;

    static {
        // Assigns each blank final exactly once at class initialization. The compiler rejects the
        // class if any assignment is missing or repeated.
        abc_action_bar_title_item = 2131427328;
        abc_action_menu_item_layout = 2131427330;
        abc_action_menu_layout = 2131427331;
        abc_action_mode_close_item_material = 2131427333;
        abc_cascading_menu_item_layout = 2131427339;
        abc_dialog_title_material = 2131427340;
        abc_expanded_menu_layout = 2131427341;
        abc_list_menu_item_checkbox = 2131427342;
        abc_list_menu_item_icon = 2131427343;
        abc_list_menu_item_layout = 2131427344;
        abc_list_menu_item_radio = 2131427345;
        abc_popup_menu_header_item_layout = 2131427346;
        abc_popup_menu_item_layout = 2131427347;
        abc_screen_simple = 2131427349;
        abc_screen_simple_overlay_action_mode = 2131427350;
        abc_screen_toolbar = 2131427351;
        abc_search_dropdown_item_icons_2line = 2131427352;
        abc_search_view = 2131427353;
        abc_tooltip = 2131427355;
        // The only late blank final. It comes after the select_dialog run, so it is set here
        // rather than next to abc_tooltip.
        support_simple_spinner_dropdown_item = 2131427456;
    }
}
