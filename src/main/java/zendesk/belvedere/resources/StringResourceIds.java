/*
 * Holds a flat table of public int constants, one per string key, which other code reads by name.
 * Most are initialized where they are declared, so they are compile-time constants that the Java
 * compiler copies into any class that reads them. Thirteen are blank finals set in the static
 * initializer, so readers fetch those at run time, after the class has initialized.
 */
package zendesk.belvedere.resources;

/**
 * Declared final so it cannot be subclassed; it holds only static fields and no instance state.
 */
public final class StringResourceIds {

    public static final int abc_action_bar_home_description = 2131820544;

    public static final int abc_action_bar_up_description = 2131820545;

    public static final int abc_action_menu_overflow_description = 2131820546;

    public static final int abc_action_mode_done = 2131820547;

    public static final int abc_activity_chooser_view_see_all = 2131820548;

    public static final int abc_activitychooserview_choose_application = 2131820549;

    public static final int abc_capital_off = 2131820550;

    public static final int abc_capital_on = 2131820551;

    public static final int abc_search_hint = 2131820562;

    public static final int abc_searchview_description_clear = 2131820563;

    public static final int abc_searchview_description_query = 2131820564;

    public static final int abc_searchview_description_search = 2131820565;

    public static final int abc_searchview_description_submit = 2131820566;

    public static final int abc_searchview_description_voice = 2131820567;

    public static final int abc_shareactionprovider_share_with = 2131820568;

    public static final int abc_shareactionprovider_share_with_application = 2131820569;

    public static final int abc_toolbar_collapse_description = 2131820570;

    public static final int appbar_scrolling_view_behavior = 2131820627;

    public static final int belvedere_dialog_camera = 2131820646;

    public static final int belvedere_dialog_gallery = 2131820647;

    /**
     * Has no initializer here because the static block sets it. That makes it not a constant
     * expression, so unlike the fields above it cannot be used as a switch case label or an
     * annotation argument.
     */
    public static final int belvedere_fam_desc_collapse_fam;

    public static final int belvedere_fam_desc_expand_fam;

    public static final int belvedere_fam_desc_open_gallery;

    public static final int belvedere_fam_desc_open_google_photos;

    public static final int belvedere_image_stream_file_too_large;

    public static final int belvedere_image_stream_title;

    public static final int belvedere_image_stream_unknown_app;

    public static final int belvedere_permissions_denied;

    /**
     * Initialized inline although its neighbours are not, so it stays a compile-time constant.
     * Values rise with the names' alphabetical order across both styles: 2131820656 for
     * belvedere_permissions_denied, then 2131820660 here, then 2131820662 for
     * belvedere_stream_item_select_file_desc in the static block.
     */
    public static final int belvedere_sdk_fpa_suffix_v2 = 2131820660;

    public static final int belvedere_stream_item_camera_tile_desc = 2131820661;

    public static final int belvedere_stream_item_select_file_desc;

    public static final int belvedere_stream_item_select_image_desc;

    public static final int belvedere_stream_item_unselect_file_desc;

    public static final int belvedere_stream_item_unselect_image_desc;

    public static final int belvedere_toolbar_desc_collapse;

    public static final int bottom_sheet_behavior = 2131820671;

    public static final int character_counter_pattern = 2131820783;

    public static final int password_toggle_content_description = 2131821299;

    public static final int path_password_eye = 2131821300;

    public static final int path_password_eye_mask_strike_through = 2131821301;

    public static final int path_password_eye_mask_visible = 2131821302;

    public static final int path_password_strike_through = 2131821303;

    public static final int search_menu_title = 2131821580;

    public static final int status_bar_notification_info_overflow = 2131821629;

    static {
        // Java requires every blank final static field to be assigned exactly once before the
        // initializer ends. Each of the thirteen fields left open above is set here once, and
        // dropping any line is a compile error.
        belvedere_fam_desc_collapse_fam = 2131820649;
        belvedere_fam_desc_expand_fam = 2131820650;
        belvedere_fam_desc_open_gallery = 2131820651;
        belvedere_fam_desc_open_google_photos = 2131820652;
        belvedere_image_stream_file_too_large = 2131820653;
        belvedere_image_stream_title = 2131820654;
        belvedere_image_stream_unknown_app = 2131820655;
        belvedere_permissions_denied = 2131820656;
        belvedere_stream_item_select_file_desc = 2131820662;
        belvedere_stream_item_select_image_desc = 2131820663;
        belvedere_stream_item_unselect_file_desc = 2131820664;
        belvedere_stream_item_unselect_image_desc = 2131820665;
        // Last assignment; once it runs the class finishes initializing and every field holds its
        // final value.
        belvedere_toolbar_desc_collapse = 2131820666;
    }
}
