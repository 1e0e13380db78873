/*
 * Holds display metrics, fixed ARGB colors and drawable resource IDs for the call screen, plus
 * small static helpers for pixel conversion, duration text and rounded or gradient backgrounds.
 * init must run before the other members are relied on: it captures density and screen width from
 * the context and looks up each drawable ID by name through UZResourcesIDFinder. Until init runs,
 * dipToPix uses a density of 1 and widthPixels stays at 720. All members are static, so every view
 * that reads them sees the same values.
 */
package com.uzmap.uzmodules.agora.openvcall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public final class ResourcesId {

    /**
     * Display density captured by init; it stays at 1 until then, so dipToPix returns dips
     * unchanged before init.
     */
    private static float density = 1f;

    /**
     * Screen width in pixels, 720 until init overwrites it; callers use it to size layouts.
     */
    public static int widthPixels = 720;
    public static int color_mo_colorAccent = 0xFFFF4081;
    public static int color_mo_colorPrimary = 0xFF3F51B5;
    public static int color_mo_colorPrimaryDark = 0xFF303F9F;

    public static int color_mo_ad_bg = 0xFF000000;
    public static int color_mo_ad_item_bg = 0xFF27282E;
    public static int color_mo_dark_gray = 0xFF55585A;
    public static int color_mo_transparent_75_white = 0xACFFFFFF;
    public static int color_mo_op_bg = 0xFF212227;
    public static int color_mo_dark_black = 0xCC262626;
    public static int color_mo_agora_blue = 0xFFFF584A;

    /**
     * Each drawable ID is filled in by init and stays 0 until then, or when the named resource is
     * not found.
     */
    public static int drawable_mo_agora_btn_endcall;
    public static int drawable_mo_agora_btn_voice_mute;
    public static int drawable_mo_agora_btn_voice_mute_on;
    public static int drawable_mo_agora_btn_free;
    public static int drawable_mo_agora_btn_free_on;
    public static int drawable_mo_agora_btn_camera;
    public static int drawable_mo_agora_btn_camera_on;
    public static int drawable_mo_agora_icon_default_avatar;
    public static int drawable_mo_agora_icon_speak;

    /*
     * retrieve resources
     */
    public static boolean init(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        boolean valid = true;
        // The non-short-circuit & keeps every lookup running after one fails, so all IDs get
        // assigned and valid ends false if any came back 0.
        valid = valid
                & ((drawable_mo_agora_btn_endcall = UZResourcesIDFinder
                .getResDrawableID("mo_agora_btn_endcall")) != 0);
        valid = valid
                & ((drawable_mo_agora_btn_voice_mute = UZResourcesIDFinder
                .getResDrawableID("mo_agora_btn_voice_mute")) != 0);
        valid = valid
                & ((drawable_mo_agora_btn_voice_mute_on = UZResourcesIDFinder
                .getResDrawableID("mo_agora_btn_voice_mute_on")) != 0);
        valid = valid
                & ((drawable_mo_agora_btn_free = UZResourcesIDFinder
                .getResDrawableID("mo_agora_btn_free")) != 0);
        valid = valid
                & ((drawable_mo_agora_btn_free_on = UZResourcesIDFinder
                .getResDrawableID("mo_agora_btn_free_on")) != 0);
        valid = valid
                & ((drawable_mo_agora_btn_camera = UZResourcesIDFinder
                .getResDrawableID("mo_agora_btn_camera")) != 0);
        valid = valid
                & ((drawable_mo_agora_btn_camera_on = UZResourcesIDFinder
                .getResDrawableID("mo_agora_btn_camera_on")) != 0);
        valid = valid
                & ((drawable_mo_agora_icon_default_avatar = UZResourcesIDFinder
                .getResDrawableID("mo_agora_icon_default_avatar")) != 0);
        valid = valid
                & ((drawable_mo_agora_icon_speak = UZResourcesIDFinder
                .getResDrawableID("mo_agora_icon_speak")) != 0);

        // True only when all nine drawables were found.
        return valid;
    }

    public static int dipToPix(int dip) {
        // Rounds to the nearest pixel: at density 1.5, 15 dip gives 22.5, which becomes 23.
        return Math.round(density * dip);
    }

    public static String formatDuration(int second) {
        String result;
        String hour;
        String minutes;
        String seconds;
        // Each part is zero-padded to at least two digits and hours are not wrapped, so 3725
        // seconds gives 01:02:05 and 360000 gives 100:00:00.
        hour = second / 3600 > 9 ? (second / 3600) + "" : "0" + (second / 3600);
        minutes = (second % 3600) / 60 > 9 ? ((second % 3600) / 60) + ""
                : "0" + ((second % 3600) / 60);
        seconds = (second % 3600) % 60 > 9 ? ((second % 3600) % 60) + ""
                : "0" + (second % 3600) % 60;
        result = hour + ":" + minutes + ":" + seconds;
        return result;
    }

    public static Drawable makeColorDrawable(int color) {
        PaintDrawable bgColor = new PaintDrawable(color);
        // A 100-pixel corner radius rounds the corners of the filled shape.
        bgColor.setCornerRadius(100);
        return bgColor;
    }

    public static Drawable makeShaderDrawable(int color) {
        int[] colors;
        colors = new int[3];
        // Two opaque stops, then a fully transparent one, are laid out bottom to top, so the fill
        // fades out toward one end.
        colors[0] = 0xFFFF0000;
        colors[1] = 0xFFFF0000;
        colors[2] = 0;
        GradientDrawable shader = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, colors);
        // Places the middle color stop at 0.97 along the vertical axis.
        shader.setGradientCenter(.5f, .97f);
        shader.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return shader;
    }

}
