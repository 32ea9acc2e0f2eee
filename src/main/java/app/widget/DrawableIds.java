package app.widget;

/**
 * Drawable resource ids. Each decimal value equals the hex in its comment, e.g. 0x7f0800e8 is
 * 2131230952.
 */
public final class DrawableIds {
    // aapt resource value: 0x7f0800e7
    public static final int rotate;
    // aapt resource value: 0x7f0800e8
    public static final int roundrect = 2131230952;

    // aapt resource value: 0x7f0800cd
    public static final int notification_action_background = 2131230925;

    // aapt resource value: 0x7f0800ce
    public static final int notification_bg = 2131230926;

    // aapt resource value: 0x7f0800cf
    public static final int notification_bg_low = 2131230927;

    // aapt resource value: 0x7f0800d0
    public static final int notification_bg_low_normal = 2131230928;

    // aapt resource value: 0x7f0800d1
    public static final int notification_bg_low_pressed = 2131230929;

    // aapt resource value: 0x7f0800d2
    public static final int notification_bg_normal = 2131230930;

    // aapt resource value: 0x7f0800d3
    public static final int notification_bg_normal_pressed = 2131230931;

    // aapt resource value: 0x7f0800d4
    public static final int notification_icon_background = 2131230932;

    // aapt resource value: 0x7f0800d5
    public static final int notification_template_icon_bg = 2131230933;

    // aapt resource value: 0x7f0800d6
    public static final int notification_template_icon_low_bg = 2131230934;

    // aapt resource value: 0x7f0800d7
    public static final int notification_tile_bg = 2131230935;

    // aapt resource value: 0x7f0800d8
    public static final int notify_panel_notification_icon_bg = 2131230936;

    static {
        // Because rotate is assigned here and not at its declaration, it is not a compile-time
        // constant, so users read it at run time instead of inlining the number.
        rotate = 2131230951;
    }
}
