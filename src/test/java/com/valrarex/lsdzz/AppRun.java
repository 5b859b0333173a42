package com.valrarex.lsdzz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start, as the launcher starts it: Robolectric runs MainActivity, and this prints what
 * the screen shows once the update has finished or a dialog asks something.
 * Run: mvn -q test -Dtest=AppRun (with the CDN stand-in running).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws InterruptedException {
        String status = waitShown(start());
        System.out.println("Screen: " + status);
        AlertDialog dialog = shownDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        }
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Runs the main looper until the status tells that the update finished or a dialog shows, for
     * 30 seconds at most, and returns the status.
     */
    public static String waitShown(Activity app) throws InterruptedException {
        TextView status = (TextView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (status.getText().toString().endsWith("finished") || shownDialog() != null) {
                break;
            }
            Thread.sleep(50);
        }
        return status.getText().toString();
    }
}
