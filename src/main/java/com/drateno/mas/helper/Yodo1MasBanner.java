package com.drateno.mas.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Places a banner view in an activity and takes it out again.
 */
public class Yodo1MasBanner {

    /**
     * Puts the banner at the bottom centre of the activity's content, off any parent it had.
     */
    public static void showBanner(@NonNull Activity activity, @NonNull View banner, @Nullable JSONObject args) {
        // Detaching first lets a banner that sits in another parent be re-added; addView throws
        // for a child that already has a parent.
        removeBanner(banner);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public static void removeBanner(@NonNull View banner) {
        // A banner with no parent, or with a parent that is not a ViewGroup, is left where it is.
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
