/*
 * Image view for category icons that looks up a drawable by name at runtime and tints it with a
 * colour string. setImageState resolves the icon, falls back to a default, resets and reapplies
 * the tint, then redraws. reset clears both the image and the tint so the view can be reused.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lormevio.accounting.R;

/**
 * Shows a category icon by drawable name, tinted with the category colour.
 */
public class JZImageView extends AppCompatImageView {

    public JZImageView(Context context) {
        super(context);
    }

    public JZImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JZImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the icon and its tint.
     */
    public void reset() {
        clearColorFilter();
        setImageDrawable(null);
    }

    public void setImageColor(int colorInt) {
        // SRC_IN keeps the icon's shape and alpha but paints every pixel in the given colour.
        setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Unknown icon names show ic_category; a missing colour leaves the icon untinted.
     */
    public void setImageState(ImageStateBuilder state) {
        int resId = 0;
        if (state.icon != null) {
            // getIdentifier returns 0 when no drawable has that name, and that 0 selects the
            // fallback below.
            resId = getResources().getIdentifier(state.icon, "drawable", getContext().getPackageName());
        }
        setImageResource(resId != 0 ? resId : R.drawable.ic_category);
        // Cleared first so that a tint from an earlier state does not stay on an icon whose new
        // state has no colour.
        clearColorFilter();
        if (state.color != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as hex digits without a leading #.
            setImageColor(Color.parseColor(state.color));
        }
        refresh();
    }

    public static class ImageStateBuilder {
        private String icon;
        private String color;

        public ImageStateBuilder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public ImageStateBuilder setColor(String color) {
            this.color = color;
            return this;
        }
    }
}
