/*
 * Handles the reply for one asset request. A transport failure hands the asset to
 * HotfixDownload.retryAsset. A non-2xx status marks the shared Progress as failed, clears downing
 * and reports the counts to HotfixPanel. A good reply is streamed into dlPath plus the asset name,
 * and its byte count is added to finishSize before onAssetOK is called.
 */
package com.valrarex.lsdzz.hotfix;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * Writes one downloaded asset into the download folder.
 */
public class DlCallBack implements Callback {

    private final HotfixDownload download;
    private final JsonFile.Asset asset;

    public DlCallBack(HotfixDownload download, JsonFile.Asset asset) {
        this.download = download;
        this.asset = asset;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("hotfix", "download fail: " + asset.name + ", " + e.getMessage());
        download.retryAsset(asset);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Progress progress = download.progress;
        if (!response.isSuccessful()) {
            Log.e("hotfix", "download fail: " + asset.name + ", code " + response.code());
            response.close();
            progress.error = true;
            download.downing = false;
            HotfixPanel.onHotfixProgress(progress.finishSize, progress.totalSize,
                    progress.finishFile, progress.totalFile, false, true);
            return;
        }
        File file = new File(download.dlPath + asset.name);
        // Creates any folders in the asset's path before the sink opens, such as ui/ for ui/x.png;
        // dlPath must end with a separator for the join to work.
        file.getParentFile().mkdirs();
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        long size = sink.writeAll(response.body().source());
        sink.close();
        response.close();
        progress.finishSize += size;
        download.onAssetOK(asset);
    }
}
