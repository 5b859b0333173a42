package com.valrarex.lsdzz;

import android.content.Context;

import com.valrarex.lsdzz.hotfix.HotfixDownload;

public class AssetsUtil {

    /**
     * The asset's text as UTF-8, or null when it can't be read.
     */
    public static String readStringFromAssets(Context context, String assetsFilePath) {
        return HotfixDownload.readAssetsAsString(context, assetsFilePath, "UTF-8");
    }
}
