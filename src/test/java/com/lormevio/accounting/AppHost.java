/*
 * Drives the real app end to end under Robolectric against a local stub server and prints the text
 * of every screen it reaches. run starts the server and points the API URL property at it,
 * launches StartActivity, waits for the screen that activity starts, and builds MainActivity from
 * that intent. It then clicks each of five entries and builds whatever screen each one opens.
 * settle and waitForNextActivity pump the main looper so that replies from io threads reach the
 * screens, while print and collect walk each window's views.
 */
package com.lormevio.accounting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.jz.MainActivity;
import com.lormevio.accounting.jz.StartActivity;
import com.lormevio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: the stub server on localhost, then StartActivity as the launcher
 * starts it, followed to the main screen and each screen the main screen opens. Prints what each
 * screen shows. Run: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        int port = Integer.getInteger("stub.port", 8090);
        StubServer server = StubServer.start(port, new File(System.getProperty("stub.activities", "stubs/data/activities.tsv")));
        // Set before any screen is built, so every request made below goes to the stub.
        System.setProperty("lormevio.api.url", "http://localhost:" + server.getPort() + "/");
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
            print(start);
            Intent next = waitForNextActivity(start);
            System.out.println("StartActivity -> " + next.getComponent().getShortClassName());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            print(main);
            for (int id : new int[]{R.id.all_activities, R.id.joined_activities, R.id.category_setup, R.id.wallet, R.id.pocket_money}) {
                main.findViewById(id).performClick();
                // getNextStartedActivity takes the intent off the queue, so each click's screen is
                // read exactly once.
                Intent screen = shadowOf(main).getNextStartedActivity();
                Activity activity = Robolectric.buildActivity(
                        Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
                // Gives the new screen's network loads time to finish before its text is printed.
                settle(1500);
                print(activity);
            }
        } finally {
            server.stop();
        }
    }

    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        // Polls up to 100 times at about 50 ms each, roughly five seconds in all. It peeks first,
        // so the intent is taken only once one exists.
        for (int i = 0; i < 100; i++) {
            settle(50);
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no next screen");
    }

    /** Lets network replies (on io threads) reach the main looper. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs any work posted just before the deadline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        System.out.println("== " + activity.getClass().getSimpleName() + out);
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible view hides its whole subtree, since its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
