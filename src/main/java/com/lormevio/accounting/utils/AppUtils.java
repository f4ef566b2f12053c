/*
 * Static helpers used across the app: unit conversion, network state, money formatting and input
 * filtering, rounded and skin drawables, stream reading, and opening web pages, browsers or other
 * apps by intent. The methods are independent of one another; the web helpers build on
 * getViewIntent and on the current user id from JZApp.
 */
package com.lormevio.accounting.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.WebActivity;
import com.skin.theme.ThemeManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AppUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel; for example, 8 dp at density 2.75 gives 22 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Fills the %s of format with highlight, shown in the accent colour.
     */
    public static CharSequence formatText(Context context, String format, String highlight) {
        // The colour span covers the first place where highlight appears in the filled text.
        String text = String.format(format, highlight);
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(highlight);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)),
                start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static String formatMoney(double money) {
        return formatMoney(money, false, false);
    }

    /**
     * @param withSymbol   puts "¥" in front
     * @param fixedDecimal always two decimals ("12.50"); otherwise at most two ("12.5")
     */
    public static String formatMoney(double money, boolean withSymbol, boolean fixedDecimal) {
        // Locale.US fixes the decimal point whatever the device locale is. For 12.5 the two
        // patterns give "12.5" or "12.50", and for 3.0 they give "3" or "3.00".
        DecimalFormat format = new DecimalFormat(fixedDecimal ? "0.00" : "0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return (withSymbol ? "¥" : "") + format.format(money);
    }

    public static String formatInputMoney(double money) {
        return formatMoney(money);
    }

    /**
     * Lets the field take at most two decimals.
     */
    public static void setMoneyInputFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would read after the edit: the part before the change,
                // then the inserted characters, then the part after it.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                // Returning null accepts the edit, and returning "" drops the inserted text. The
                // pattern allows an empty field, plain digits, or digits with a point and up to
                // two decimals, so "12.34" passes while "12.345" and ".5" are refused.
                return result.matches("(\\d+(\\.\\d{0,2})?)?") ? null : "";
            }
        }});
    }

    public static Drawable getRoundDrawable(Context context, int colorRes, int topRadiusDp, int bottomRadiusDp) {
        float top = dpToPx(context, topRadiusDp);
        float bottom = dpToPx(context, bottomRadiusDp);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(context, colorRes));
        // Radii go in x/y pairs, starting top-left and running clockwise. The first four values
        // therefore round the two top corners and the last four round the two bottom corners.
        drawable.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        return drawable;
    }

    public static Drawable getSkinDrawable(Context context, int drawableRes) {
        // The skin's drawable is matched by the resource's entry name rather than by its numeric
        // id.
        return ThemeManager.getInstance().getSkinResources()
                .getDrawable(context.getResources().getResourceEntryName(drawableRes));
    }

    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // All bytes are collected before decoding, so a multi-byte character split across two
            // reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed on every path, including when a read fails.
            in.close();
        }
    }

    public static Intent getViewIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) {
            // A context that is not an activity has no task to start into, so the new activity
            // needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void openWebPage(Context context, String title, String url, boolean withUserId) {
        openWebPage(context, title, url, withUserId, true);
    }

    /**
     * @param withUserId adds the current user's id to the url
     * @param showTitle  shows title on the page's bar
     */
    public static void openWebPage(Context context, String title, String url, boolean withUserId, boolean showTitle) {
        if (withUserId) {
            // appendQueryParameter keeps any existing query and encodes the id.
            url = Uri.parse(url).buildUpon().appendQueryParameter("userId", JZApp.getCurrentUserId()).toString();
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        if (showTitle) {
            intent.putExtra(WebActivity.EXTRA_TITLE, title);
        }
        context.startActivity(intent);
    }

    public static boolean isDownloadUrl(String url) {
        String path = Uri.parse(url).getPath();
        // Only the path is checked, in any letter case, so a query string after ".apk" does not
        // hide the match.
        return path != null && path.toLowerCase(Locale.US).endsWith(".apk");
    }

    public static void openInBrowser(Context context, String url) {
        try {
            context.startActivity(getViewIntent(context, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When no app can view the link, the failure is only logged.
            new Logger().error("no browser for " + url, e);
        }
    }

    /**
     * Starts the app that handles a non-http link (an intent: or app scheme url).
     *
     * @return false when no app takes it
     */
    public static boolean tryOpenExternalApp(Context context, String url) {
        try {
            // URI_INTENT_SCHEME accepts both intent: urls with their extras and plain scheme urls.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Checking first means an unhandled link returns false without starting anything. The
            // catch covers a malformed url, and a handler that goes away between the check and the
            // start.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (URISyntaxException | ActivityNotFoundException e) {
            return false;
        }
    }
}
