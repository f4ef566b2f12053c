/* Stand-in for the skin library's ThemeManager (the library is not served by any registry): written
   from the app's calls. It has one default skin: skin colours and drawables are the app's own
   resources, looked up by name. */
package com.skin.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ThemeManager {
    private static ThemeManager sInstance;

    private final SkinResources skinResources;

    private ThemeManager(Context context) {
        skinResources = new SkinResources(context.getApplicationContext());
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new ThemeManager(context);
        }
    }

    public static synchronized ThemeManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("ThemeManager.init was not called");
        }
        return sInstance;
    }

    public SkinResources getSkinResources() {
        return skinResources;
    }

    public static class SkinResources {
        private final Context context;

        SkinResources(Context context) {
            this.context = context;
        }

        public int getColor(String name) {
            return ContextCompat.getColor(context, getId(name, "color"));
        }

        public Drawable getDrawable(String name) {
            return ContextCompat.getDrawable(context, getId(name, "drawable"));
        }

        private int getId(String name, String type) {
            int id = context.getResources().getIdentifier(name, type, context.getPackageName());
            if (id == 0) {
                throw new Resources.NotFoundException("No skin " + type + " named " + name);
            }
            return id;
        }
    }
}
