/*
 * Runs the resource update as the app opens: onCreate shows a status line, installs a new
 * HotfixDownload on HotfixPanel and calls CheckHotfix, and the static updatePro and updateFinish
 * later change that line through the activity kept in app.
 */
package com.valrarex.lsdzz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valrarex.lsdzz.hotfix.HotfixDownload;
import com.valrarex.lsdzz.hotfix.HotfixPanel;

public class MainActivity extends Activity {

    public static MainActivity app;

    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        status = new TextView(this);
        status.setText("Checking for updates...");
        setContentView(status);
        HotfixPanel.download = new HotfixDownload(this);
        HotfixPanel.CheckHotfix();
    }

    public static void updatePro(final int totalFile) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.status.setText("Updating resources: " + totalFile + " files");
            }
        });
    }

    public static void updateFinish() {
        // Sets the text directly, so callers must already be on the UI thread; updatePro posts its
        // change instead.
        app.status.setText("Update finished");
    }
}
