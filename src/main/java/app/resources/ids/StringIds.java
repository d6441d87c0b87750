/*
 * Maps string names to int ids in static final fields. Literal fields are compile-time constants,
 * while the blank finals are set in the static block. Ids ascend in name order.
 */
package app.resources.ids;

/**
 * Holds constants only, with no instance state.
 */
public final class StringIds {

    public static final int abc_action_bar_home_description = 2131755009;

    /**
     * Gets 2131755010 in the static block, which sits between its literal neighbours 2131755009
     * and 2131755011.
     */
    public static final int abc_action_bar_up_description;

    public static final int abc_action_menu_overflow_description = 2131755011;

    public static final int abc_action_mode_done = 2131755012;

    public static final int abc_activity_chooser_view_see_all = 2131755013;

    public static final int abc_activitychooserview_choose_application = 2131755014;

    public static final int abc_capital_off = 2131755015;

    public static final int abc_capital_on = 2131755016;

    public static final int abc_menu_alt_shortcut_label;

    public static final int abc_menu_ctrl_shortcut_label;

    public static final int abc_menu_delete_shortcut_label;

    public static final int abc_menu_enter_shortcut_label;

    public static final int abc_menu_function_shortcut_label;

    public static final int abc_menu_meta_shortcut_label;

    public static final int abc_menu_shift_shortcut_label;

    public static final int abc_menu_space_shortcut_label;

    public static final int abc_menu_sym_shortcut_label;

    public static final int abc_prepend_shortcut_label;

    public static final int abc_search_hint = 2131755027;

    public static final int abc_searchview_description_clear = 2131755028;

    public static final int abc_searchview_description_query = 2131755029;

    public static final int abc_searchview_description_search;

    public static final int abc_searchview_description_submit = 2131755031;

    public static final int abc_searchview_description_voice = 2131755032;

    public static final int abc_shareactionprovider_share_with = 2131755033;

    public static final int abc_shareactionprovider_share_with_application = 2131755034;

    public static final int abc_toolbar_collapse_description = 2131755035;

    /**
     * The sequence jumps from 2131755035 to 2131755200 here, and then to 2131755221 on the next
     * field.
     */
    public static final int search_menu_title = 2131755200;

    public static final int status_bar_notification_info_overflow = 2131755221;

    static {
        // Runs once at class initialization and gives each blank final its single allowed
        // assignment.
        abc_action_bar_up_description = 2131755010;
        abc_menu_alt_shortcut_label = 2131755017;
        abc_menu_ctrl_shortcut_label = 2131755018;
        abc_menu_delete_shortcut_label = 2131755019;
        abc_menu_enter_shortcut_label = 2131755020;
        abc_menu_function_shortcut_label = 2131755021;
        abc_menu_meta_shortcut_label = 2131755022;
        abc_menu_shift_shortcut_label = 2131755023;
        abc_menu_space_shortcut_label = 2131755024;
        abc_menu_sym_shortcut_label = 2131755025;
        abc_prepend_shortcut_label = 2131755026;
        // Sets the last blank final, 2131755030, between abc_searchview_description_query
        // (2131755029) and abc_searchview_description_submit (2131755031).
        abc_searchview_description_search = 2131755030;
    }
}
