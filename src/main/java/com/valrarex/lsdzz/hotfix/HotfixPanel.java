/*
 * Connects the updater to the UI through static methods around one shared HotfixDownload, which
 * must be assigned to download before any of them runs. CheckHotfix runs the version check on a
 * worker thread and chooses one outcome: a reconnect dialog that calls CheckHotfix again, the
 * update dialog, MainActivity.updateFinish, or updateAction. onHotfixProgress turns the updater's
 * reports into these same dialogs and MainActivity calls.
 */
package com.valrarex.lsdzz.hotfix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.valrarex.lsdzz.MainActivity;

public class HotfixPanel {
    public static HotfixDownload download;
    private static AlertDialog netDlg;

    /**
     * StartCheck runs on the calling thread before the network check, so a batch finished in an
     * earlier run is applied first.
     */
    public static void CheckForceUpdate() {
        download.StartCheck();
        //检查最新版本
        new Thread(new Runnable() {
            public void run() {
                try {
                    CheckRes res = download.CheckForceUpdate();
                    if (res.netError) {
                        // 网络异常时提示重连
                        TipNoNet();
                        return;
                    }
                    if (res.flag) {
                        download.OpenForceUpdateDlg();
                    }
                } catch (Exception e) {
                    Log.e("check force update", String.valueOf(e.getMessage()));
                }
            }
        }).start();

    }

    /**
     * netDlg stays non-null while the dialog is shown, so errors reported by several callbacks
     * open only one dialog; Reconnect clears it before checking again.
     */
    private static void TipNoNet() {
        MainActivity.app.runOnUiThread(new Runnable() {
            public void run() {
                if (netDlg != null) return;
                AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.app);
                dlg.setMessage("Abnormal network connection, please try again later.")
                        .setPositiveButton("Reconnect", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                netDlg = null;
                                CheckHotfix();
                            }
                        })
                        .setCancelable(false);
                netDlg = dlg.show();
            }
        });
    }

    /**
     * Returns 1 at once; the whole check runs on a new thread.
     */
    public static int CheckHotfix() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    CheckRes res = download.CheckForceUpdate();
                    if (res.netError) {
                        // 网络异常时提示重连
                        TipNoNet();
                        return;
                    }
                    if (res.flag) {
                        download.OpenForceUpdateDlg();
                        return;
                    }
                    // False means there is no newer version and no pending copy, so the game
                    // continues.
                    if (!download.CheckHotfix()) {
                        MainActivity.app.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.updateFinish();
                            }
                        });
                        return;
                    }
                    //update action
                    updateAction();
                }catch (Exception e){
                    Log.e("check hotfix", String.valueOf(e.getMessage()));
                }
            }
        }).start();
        return 1;
    }

    /**
     * Runs Update on the calling thread; a null netVersion afterwards means the manifest fetch
     * failed.
     */
    public static void updateAction() {
        download.Update();
        if (download.netVersion == null) {
            //download update json error, ask to reconnect
            TipNoNet();
        }
    }

    /**
     * Called from both UI and worker threads. error takes precedence over isFinish; progress
     * updates pass only totalFile to MainActivity.updatePro.
     */
    public static void onHotfixProgress(long finishSize, long totalSize, int finishFile, int totalFile, boolean isFinish, boolean error) {
        if(error){
            TipNoNet();
            return;
        }
        if (isFinish) {
            MainActivity.app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.updateFinish();
                }
            });
            return;
        }
        MainActivity.updatePro(totalFile);
    }
}
