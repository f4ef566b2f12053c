/*
 * Ad slot view that shows a themed title and, when allowed, a unified banner ad from the com.qq.e
 * library, sized to the screen width. updateData uses the first data item to update the title,
 * then, if the needed permissions are granted and the current user is not a VIP, reads the pos id
 * from the item's target and loads the banner. getBanner reuses the banner while the pos id is
 * unchanged and otherwise replaces it in the container. Detaching from the window or closing the
 * ad destroys the banner and clears the field, so the next load builds a new one. The context is
 * cast to Activity, so the view must live in an Activity.
 */
package com.lormevio.accounting.adgdt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.AdGDTFragment;
import com.lormevio.accounting.jz.JZApp;
import com.runtime.permissions.PermissionChecker;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.youyu.yyad.AdShower;
import com.youyu.yyad.addata.AdCommonData;
import com.youyu.yyad.adview.AdThemeTitle;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdGdtView extends LinearLayout implements UnifiedBannerADListener, AdShower<AdCommonData> {
    public static final String TAG = "AdGdtView";
    /**
     * Holds at most one banner; null before the first load and after detach or close.
     */
    UnifiedBannerView banner;
    /**
     * Set by setPosId and null when the target has no matching key.
     */
    String posId;
    private FrameLayout adContainer;
    private Context context;
    private AdThemeTitle titleView;

    public AdGdtView(Context context) {
        super(context);
        initView(context);
    }

    public AdGdtView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdGdtView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ad_third_view, this, true);
        titleView = this.findViewById(R.id.theme_title);
        adContainer = this.findViewById(R.id.ad_layout);
    }

    @Override
    public void updateData(List<AdCommonData> data, String statPrefix, String showType) {
        // The list must hold at least one item, since an empty list throws here; only the first
        // item is used.
        AdCommonData adContent = data.get(0);
        titleView.updateTitle(adContent, statPrefix);
        // The title is still updated for VIP users or missing permissions, but no banner request
        // is made and any existing banner stays as it is.
        if (!hasRequiredPermissions() || JZApp.getCurrentUser().isVipUser()) {
            return;
        }
        setPosId(adContent);
        getBanner().loadAD();
    }

    private boolean hasRequiredPermissions() {
        //6.0以下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PermissionChecker checker = new PermissionChecker((Activity) getContext());
        // All four permissions must be granted; if any one is missing, no ad is loaded.
        return checker.isGranted(Manifest.permission.READ_PHONE_STATE)
                && checker.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                && checker.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && checker.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // Target is a comma separated list of "key_posId" pairs
    private void setPosId(AdCommonData commonData) {
        // Example: "com.jizhang_123, other_456" gives the map {com.jizhang: 123, other: 456}, so
        // posId becomes "123". Each entry must contain an underscore, only the first two pieces
        // are kept, and a repeated key keeps the later value.
        String[] targets = commonData.getTarget().split(",");
        Map<String, String> target = new HashMap<>(targets.length);
        for (String s : targets) {
            String[] split = s.split("_");
            target.put(split[0].trim(), split[1].trim());
        }
        posId = target.get("com.jizhang");
    }

    private String getPosId() {
        return posId;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (banner != null) {
            // Releases the banner when the view leaves the window, so a later updateData makes
            // a new one.
            adContainer.removeView(banner);
            banner.destroy();
            banner = null;
        }
    }

    private UnifiedBannerView getBanner() {
        String posId = getPosId();
        // An existing banner for the same pos id is reused, and otherwise the old one is detached
        // and destroyed before a new one is created.
        if (banner != null && TextUtils.equals(banner.getPosId(), posId)) {
            // A reused banner is simply asked to load again by updateData.
            return banner;
        }
        if (banner != null) {
            adContainer.removeView(banner);
            banner.destroy();
        }
        // The app id comes from AdGDTFragment, and this view receives the banner's callbacks.
        banner = new UnifiedBannerView((Activity) getContext(), AdGDTFragment.getAppId(), posId, this);
        adContainer.addView(banner, getUnifiedBannerLayoutParams());
        return banner;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point point = new Point();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getSize(point);
        // The height is the width divided by 6.4, so a 1080 px screen gives round(168.75) = 169
        // px.
        return new FrameLayout.LayoutParams(point.x,
                Math.round(point.x / 6.4f));
    }

    @Override
    public void onNoAD(AdError adError) {
        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg());
        // A failed load is shown to the user as a long toast with the error code and message.
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
        // A closed banner is removed and released, and the relayout lets the container collapse.
        adContainer.removeAllViews();
        banner.destroy();
        banner = null;
        requestLayout();
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");
    }
}
