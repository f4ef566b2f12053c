/*
 * Checks when AdGdtView shows a banner ad. The title always shows, but the banner needs the four
 * phone permissions and a non-VIP user. The banner is replaced when the data carry a new position
 * id, and it is rebuilt after the ad closes or the view leaves the window.
 */
package com.lormevio.accounting.adgdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.AppTest;
import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.JZApp;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.youyu.yyad.addata.AdCommonData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdGdtViewTest extends AppTest {

    /**
     * Builds a fresh activity and view, feeds in one data entry, checks the title, and returns the
     * view's ad container.
     */
    private static ViewGroup showAd() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AdGdtView v = new AdGdtView(a);
        v.updateData(Collections.singletonList(new AdCommonData("记账有礼", "a_1,com.jizhang_456")), "stat", "type");
        assertEquals("记账有礼", ((TextView) v.findViewById(R.id.theme_title)).getText().toString());
        return v.findViewById(R.id.ad_layout);
    }

    @Test
    public void showsTitleAndBannerOnlyForNonVipWithPermissions() {
        // Robolectric denies these permissions until they are granted, so this first call shows no
        // banner.
        assertEquals("no permissions: no banner", 0, showAd().getChildCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        ViewGroup ads = showAd();
        assertEquals(1, ads.getChildCount());
        // The banner carries the position id found in the data entry, and the second update below
        // changes that id.
        assertEquals("456", ((UnifiedBannerView) ads.getChildAt(0)).getPosId());
        // The container sits two levels below the AdGdtView, so two getParent calls reach the view
        // itself.
        AdGdtView view = (AdGdtView) ads.getParent().getParent();
        view.updateData(Collections.singletonList(new AdCommonData("记账有礼", "com.jizhang_789")), "stat", "type");
        assertEquals("a new pos id replaces the banner", 1, ads.getChildCount());
        assertEquals("789", ((UnifiedBannerView) ads.getChildAt(0)).getPosId());
        // The flag is set on the shared current user, so it affects every later showAd call in
        // this test.
        JZApp.getCurrentUser().setVipUser(true);
        assertEquals("VIP: no banner", 0, showAd().getChildCount());
    }

    @Test
    public void aClosedOrDetachedBannerIsMadeAnew() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        ViewGroup ads = showAd();
        AdGdtView view = (AdGdtView) ads.getParent().getParent();
        List<AdCommonData> data = Collections.singletonList(new AdCommonData("记账有礼", "com.jizhang_456"));
        // The test expects that closing the ad does not stop the next update from showing a
        // banner.
        view.onADClosed();
        view.updateData(data, "stat", "type");
        assertEquals("closed: shown again", 1, ads.getChildCount());
        Activity a = (Activity) view.getContext();
        a.setContentView(view);
        View old = ads.getChildAt(0);
        // Replacing the content detaches the view. After it is attached again, the next update has
        // to build a new banner.
        a.setContentView(new View(a));
        a.setContentView(view);
        view.updateData(data, "stat", "type");
        assertEquals(1, ads.getChildCount());
        assertNotSame("detached: the destroyed banner is not reused", old, ads.getChildAt(0));
    }
}
