/*
 * Walks the app's opening screens in Robolectric. It resolves the launcher activity from the
 * package manager, waits out the splash delay and taps the Get Started text. Unless MainActivity
 * has already opened, it taps Allow Location and answers the permission request as granted. It
 * prints the visible texts of each activity it reaches, and because Robolectric does not open
 * started activities itself, each next screen is built from the intent the previous one recorded.
 */
package com.example.routetracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android would, with Robolectric as the host: the manifest's launcher activity,
 * 2 s for the splash, a tap on Get Started, Allow on the location request, and prints each screen
 * it reaches. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        // Advances the main looper's clock by 2 seconds so delayed splash work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print(activity);

        tap(activity.getWindow().getDecorView(), "Get Started");
        shadowOf(Looper.getMainLooper()).idle();
        activity = launch(shadowOf(activity).getNextStartedActivity());
        print(activity);

        // Any screen other than MainActivity is treated as the permission screen.
        if (!(activity.getClass().getSimpleName().equals("MainActivity"))) {
            tap(activity.getWindow().getDecorView(), "Allow Location");
            // The system dialog's Allow.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // No system dialog runs here, so the result the dialog would send is delivered by
            // hand, using the request code of the activity's last permission request.
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
            activity = launch(shadowOf(activity).getNextStartedActivity());
            print(activity);
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Needs an intent with an explicit component; a null intent or component fails with
        // NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text; a match whose
     * click has no listener returns false, so the search goes on.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Only visible, non-empty texts are printed, one per line under the activity's name.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
