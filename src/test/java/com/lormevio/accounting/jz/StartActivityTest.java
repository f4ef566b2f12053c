/*
 * Checks where the splash screen goes. The splash extra chooses the ad fragment, MainActivity
 * starts exactly once after the splash delay, the VIP link opens on top of main, and the baidu and
 * gdt splashes request permissions first. Time is advanced on the main looper, so all delays are
 * counted in simulated time.
 */
package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lormevio.accounting.AppTest;
import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.vip.VipRechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTest {
    /**
     * The four permissions the baidu and gdt splashes request, in the order they are requested.
     */
    private static final String[] PERMS = {"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final List<String> MAIN = Collections.singletonList(MainActivity.class.getName());

    /**
     * Passes the splash choice as EXTRA_SPLASH_AD; null gives the csj splash.
     */
    private static ActivityController<StartActivity> build(String splash) {
        return Robolectric.buildActivity(StartActivity.class, new Intent().putExtra(StartActivity.EXTRA_SPLASH_AD, splash));
    }

    private static StartActivity start(String splash) {
        return build(splash).setup().get();
    }

    private static Object fragment(StartActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Runs 3 s of simulated time, past the splash delay, then drains every started activity;
     * inserting at the front returns them to start order, as the expected
     * MainActivity-then-VipRechargeActivity list in vipLinkOpensVipOverMain shows.
     */
    private static List<String> started(Activity a) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            names.add(0, i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void csjSplashGoesToMainOnce() {
        StartActivity a = start(null);
        assertTrue(fragment(a) instanceof AdCsjFragment);
        assertEquals(MAIN, started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void vipLinkOpensVipOverMain() {
        // The splash is only created and started, not resumed, so the VIP link is tapped before
        // the splash moves on by itself.
        StartActivity a = build(null).create().start().get();
        a.findViewById(R.id.tv_vip).performClick();
        assertEquals(Arrays.asList(MainActivity.class.getName(), VipRechargeActivity.class.getName()), started(a));
    }

    @Test
    public void baiduAndGdtSplashesGoToMainOnceWhenPermitted() {
        start("baidu");
        start("gdt");
        idle();
        // Starts left over from the runs made before permissions were granted are discarded, so
        // they cannot be counted later.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        StartActivity baidu = start("baidu");
        assertTrue(fragment(baidu) instanceof AdBaiduFragment);
        assertEquals(MAIN, started(baidu));
        StartActivity gdt = start("gdt");
        assertTrue(fragment(gdt) instanceof AdGDTFragment);
        // At 1.9 s nothing has started yet: with no ad loaded, the gdt splash still waits its full
        // 2 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull("no ad still shows the splash for 2 s", shadowOf(gdt).peekNextStartedActivity());
        assertEquals(MAIN, started(gdt));
    }

    @Test
    public void deniedPermissionsAreRequestedThenMain() {
        for (String splash : new String[]{"baidu", "gdt"}) {
            StartActivity a = start(splash);
            idle();
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            assertEquals(Arrays.asList(PERMS), Arrays.asList(request.requestedPermissions));
            assertFalse(a.isFinishing());
            // The request appears as the system permission screen, and the splash stays open while
            // it is shown.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
            // -1 denies all four permissions, and main must still start exactly once.
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1, -1});
            assertEquals(splash, MAIN, started(a));
        }
    }
}
