/*
 * Checks a remote version table for this build's channel, downloads a newer resource set into a
 * download folder, and moves it into a patch folder that holds the applied resources.
 * CheckForceUpdate fetches the table into versionInfo, CheckHotfix compares the channel's entry
 * with localVersion, and Update fetches that version's manifest, enqueues one OkHttp call per
 * asset and counts completions in onAssetOK. After the last file, a downloadOk.dat marker lets
 * StartCheck finish the move on a later launch if the copy did not run. The applied version is
 * kept under "nowVersion" in the "rVersion" preferences. The static context, localVersion,
 * nVersion and gChanelVersion are shared with HotfixPanel through static getters.
 */
package com.valrarex.lsdzz.hotfix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.valrarex.lsdzz.AssetsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class HotfixDownload {

    /**
     * Chunk size for readBytesFromInputStream: 8 * 1024 = 8192 bytes per read call.
     */
    private final static int BUFFER_SIZE = 8 * 1024;

    public OkHttpClient client;
    public Progress progress;
    /**
     * True while Update's batch of downloads is in flight; cleared by onAssetOK when the last file
     * completes, or by Update's early returns, so a second batch is not started over the first.
     */
    public boolean downing;
    /**
     * Remote table parsed from lsdzz.json, keyed by channel name with dotted version strings as
     * values; null when the fetch or parse failed.
     */
    public JSONObject versionInfo;
    /**
     * Manifest saved in the download folder, naming the version whose files are there; null after
     * clearDownloadFolder or when no manifest could be read.
     */
    public JsonFile downloadVersion;
    /**
     * Manifest fetched for the target version; null when that fetch failed, which
     * HotfixPanel.updateAction treats as a network error.
     */
    public JsonFile netVersion;
    public String patchPath;
    public String dlPath;
    /**
     * While true, onAssetOK neither reports progress nor starts the copy; setLocalVersion sets it
     * to false.
     */
    public boolean flagNew = true;
    public static String nVersion;
    public static String localVersion;
    private String serviceUrl;

    public static String gChanelVersion;

    public static Activity context;

    /**
     * Builds both working folders under the app files folder, for example ".../files" becomes
     * ".../files/patch/" and ".../files/download/"; mkdir creates only the last level, which works
     * because the files folder itself already exists.
     */
    public HotfixDownload(Activity activity) {
        context = activity;
        client = new OkHttpClient();
        dlPath = context.getFilesDir().getAbsolutePath();
        if (!dlPath.endsWith("/")) {
            dlPath += "/";
        }
        patchPath = dlPath + "patch/";
        dlPath += "download/";
        File f = new File(patchPath);
        f.mkdir();
        f = new File(dlPath);
        f.mkdir();
        downing = false;
        Log.i("hotfix", "patch path:" + patchPath.length());
    }

    /**
     * Loads serviceUrl, fills localVersion on the first call of the process, then fetches the
     * version table synchronously, so it must run off the UI thread. A null table gives netError
     * true and flag false; otherwise netError is false and flag keeps CheckRes's initial value.
     */
    public CheckRes CheckForceUpdate() {
        getAssetConfig();
        Log.i("hotfix, serviceUrl = ", serviceUrl);

        // localVersion is static, so the preference lookup and the download manifest read happen
        // only once per process.
        if (localVersion == null) {
            setLocalVersion("");
            downloadVersion = getDownloadManifest();
        }

        versionInfo = getVersionInfo(serviceUrl);

        CheckRes res = new CheckRes();
        Log.i("resresresres","res == " + res);
        if (versionInfo == null) {
            res.flag = false;
            res.netError = true;
            return res;
        }
        res.netError = false;
        Log.i("resresresres","res22222 == " + res);
        if (!versionInfo.has(gChanelVersion)){
            return res;
        }
        Log.i("resresresres","res333333 == " + res);
        return res;
    }

    //不需要判断强更情况时，开始进行补丁更新
    public boolean CheckHotfix() {
        // Reads gChanelVersion as set here, plus versionInfo and localVersion from
        // CheckForceUpdate, so it must run after that method. It also returns true when a finished
        // batch still awaits its copy, so Update can resume the copy.
        setGameChannel();

        if (downing)
            return false;
        if (progress != null && progress.finish == true)
            return true;
        if (versionInfo != null && versionInfo.has(gChanelVersion)) {
            nVersion = versionInfo.optString(gChanelVersion);

            //服务版本高于当前版本则有更新
            if (compareVersion(nVersion, localVersion) > 0)
                return true;
        }
        return false;
    }

    /**
     * True only when the download folder's manifest names the same version the server offers, so
     * files already in it can be kept. On a mismatch the folder is wiped and downloadVersion
     * reset. With no channel entry it returns false without clearing.
     */
    public boolean CheckDownloadVersion() {
        if (versionInfo != null && versionInfo.has(gChanelVersion)) {
            String nVersion = versionInfo.optString(gChanelVersion);
            if (downloadVersion != null && compareVersion(nVersion, downloadVersion.version) == 0) {
                return true;
            }
            //发现不一致时清空下载目录
            clearDownloadFolder();
        }
        return false;
    }

    public void StartCheck() {
        // Applies a batch finished in an earlier run; a missing or unreadable marker reads as
        // false and nothing happens.
        boolean downloadOk = readDownloadOk();
        if (downloadOk) {//判断是否下载完成
            Log.i("hotfix", "find hotfix download ok! move files to patch");
            // The version must be read before moveFilesToPatch, because the move carries
            // project.manifest out of the download folder.
            String version = getDownloadManifest().version;
            boolean moveOk = moveFilesToPatch(null);
            if (moveOk) {
                clearDownloadFolder();
                // Stored so the next setLocalVersion starts from this version instead of the
                // bundled one.
                setNowVersion(version);
                cleanAllNoNeedFile(new File(patchPath));
                Log.i("hotfix", "StartCheck move files ok");
            }
        }
    }

    public void Update() {
        // finish means every file has arrived, so the panel gets a full progress report and only
        // the copy is repeated.
        if (progress != null && progress.finish == true) {
            //已经完成下载，但没有完全复制，这里告诉前端进度刷新，然后复制文件
            HotfixPanel.onHotfixProgress(progress.totalSize, progress.totalSize,
                    progress.finishFile, progress.totalFile, false, progress.error);
            copyFilesToPatch();
            return;
        }

        if (downing == true) {
            HotfixPanel.onHotfixProgress(0, 0, 0, 0, true, false);
            return;
        }
        downing = true;

        // Asset base address; the manifest URL is base/version/version.json, for example "1.0.3"
        // gives base/1.0.3/1.0.3.json.
        String path = AssetsUtil.readStringFromAssets(context, "game/resPath.txt");

        //采用最新版代号替换
        String appBuild = versionInfo.optString(gChanelVersion);
        Log.i("hotfix, appBuild", appBuild);
        netVersion = getNetManifest(path + "/" + appBuild + "/" + appBuild + ".json", appBuild);
        if (netVersion == null) {
            downing = false;
            return;
        }
        List<JsonFile.Asset> downFiles = netVersion.diff(netVersion);

        // A null or empty list means nothing to fetch, and the panel is told the update is
        // finished.
        if (downFiles == null || downFiles.size() == 0) {
            HotfixPanel.onHotfixProgress(0, 0, 0, 0, true, false);
            downing = false;
            return;
        }

        // When the folder holds another version, CheckDownloadVersion has already cleared it, so
        // the new manifest is written to mark the folder as belonging to this version for a later
        // resume.
        boolean useDlFolder = CheckDownloadVersion();
        if (!useDlFolder) {
            writeDownloadManifest();
        }

        // Only the file count is set here; totalSize keeps Progress's initial value.
        progress = new Progress();
        for (JsonFile.Asset file : downFiles) {
            progress.totalFile++;
        }

        HotfixPanel.onHotfixProgress(0, progress.totalSize, 0, progress.totalFile, false, false);

        for (JsonFile.Asset file : downFiles) {
            // Each asset uses its own fVersion folder, so files of one update may come from
            // different version folders.
            file.url = path + "/" + file.fVersion + "/" + file.name;

            //下载目录与服务版本一致时，已存在的文件不再下载
            if (useDlFolder) {
                String filename = dlPath + file.name;
                File f = new File(filename);
                if (f.exists() == true) {
                    // Counts as downloaded without a network call, advancing the same counter as a
                    // finished download.
                    onAssetOK(file);
                    continue;
                }
            }
            // Only enqueues; DlCallBack reports the result later on an OkHttp thread.
            downloadAsset(file);
        }
    }

    /**
     * Shows the blocking update notice on the UI thread; confirming kills the process, so the game
     * exits.
     */
    public void OpenForceUpdateDlg() {
        context.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder dlg = new AlertDialog.Builder(context);
                dlg.setTitle("版本更新！");
                dlg.setMessage("当前游戏版本过低，已停止服务，请前往相应渠道或应用商店更新为游戏最新版本，再重新进入本游戏，感谢您的支持和配合！");
                dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                dlg.show();
            }
        });
    }

    /**
     * "1.10.2" becomes {1, 10, 2}; null or "" gives null; a non-numeric segment makes
     * Integer.parseInt throw NumberFormatException.
     */
    private int[] convertVersion(String version){
        if ( version == null || version.equals("") )
            return null;

        String[] verSet = version.split("\\.");
        int[] verInts = new int[verSet.length];
        for (int i = 0; i < verSet.length; i++){
            verInts[i] = Integer.parseInt(verSet[i]);
        }
        return verInts;

    }
    /**
     * Returns -1, 0 or 1. When the shared leading segments are equal the longer version ranks
     * higher, so "1.2.1" against "1.2" gives 1 and "1.2" against "1.2.0" gives -1.
     */
    private int compareVersion(String version1, String version2){
        int[] ver1 = convertVersion(version1);
        int[] ver2 = convertVersion(version2);
        int len = Math.min(ver1.length, ver2.length);
        for (int i = 0; i<len; i++ ){
            if ( ver1[i] > ver2[i] )
                return 1;
            else if ( ver1[i] < ver2[i] )
                return -1;
        }
        // (3 - 2) / |3 - 2| = 1 and (2 - 3) / |2 - 3| = -1, which turns the length difference into
        // its sign.
        return ver1.length == ver2.length ? 0 : ((ver1.length-ver2.length)/Math.abs(ver1.length-ver2.length));
    }

    private ProjectManifest getAssetManifest() {
        String data = readAssetsAsString(context, "game/resourceVersion.txt", "UTF-8");
        return new ProjectManifest(data);
    }

    /**
     * Returns null when the patch folder has no readable manifest.
     */
    private ProjectManifest getPatchManifest() {
        String path = patchPath + "project.manifest";
        try {
            Log.i("hotfix", "read file " + path);
            BufferedSource source = Okio.buffer(FileSystem.SYSTEM.source(new File(path)));
            String data = source.readUtf8();
            return new ProjectManifest(data);
        } catch (Exception e) {
            Log.e("hotfix", "Can not read file: " + e.toString());
            return null;
        }
    }

    private String getPatchVersion() {
        SharedPreferences sp = context.getSharedPreferences("rVersion", Context.MODE_PRIVATE);

        // "-1" is the same marker setLocalVersion reads as no patch applied yet.
        return sp.getString("nowVersion", "-1");
    }

    /**
     * Returns null when the file is missing or unparsable, for example before any download has
     * started.
     */
    private JsonFile getDownloadManifest() {
        String path = dlPath + "project.manifest";
        try {
            Log.i("hotfix", "read file " + path);
            BufferedSource source = Okio.buffer(FileSystem.SYSTEM.source(new File(path)));
            String data = source.readUtf8();
            source.close();
            return new JsonFile(data);
        } catch (Exception e) {
            Log.e("hotfix", "Can not read file: " + e.toString());
            return null;
        }
    }

    /**
     * Saves the raw text of netVersion and only then adopts it as downloadVersion; on a write
     * failure downloadVersion keeps its old value.
     */
    private void writeDownloadManifest() {
        try {
            String path = dlPath + "project.manifest";
            Log.i("hotfix", "write " + path);
            BufferedSink sink = Okio.buffer(Okio.sink(new File(path)));
            sink.writeUtf8(netVersion.rawData);
            sink.close();
            downloadVersion = netVersion;
        } catch (IOException e) {
            Log.e("hotfix", "File write failed: " + e.toString());
        }
    }

    /**
     * Synchronous request; the body is wrapped by jsonContents before parsing. A failed status or
     * any exception returns null.
     */
    public JsonFile getNetManifest(String urlStr, String appBuild) {
        try {
            Request request = new Request.Builder()
                    .url(urlStr)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String data = response.body().string();
                String manifestData = jsonContents(data, appBuild);
                Log.i("newManifest", "jsonStr == " + manifestData);
                JsonFile newManifest = new JsonFile(manifestData);
                Log.i("newManifest", "newManifest == " + newManifest);
                return newManifest;
            }
            response.close();
        } catch (Exception e) {
            Log.e("hotfix", "getNetManifest e" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds {"version": appBuild, "assets": assetJson}, with assetJson stored as a string value
     * rather than a parsed object; JSONException is rethrown unchecked.
     */
    public String jsonContents(String assetJson, String appBuild) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", appBuild);
            jsonObject.put("assets", assetJson);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonObject.toString();
    }

    public void getAssetConfig() {
        String localServiceUrl = AssetsUtil.readStringFromAssets(context, "game/serviceUrl.txt");
        // The asset file overrides the built-in base address; null means the asset is absent.
        serviceUrl = localServiceUrl == null ? "https://cdn.example/gameConfig/config/tishen_xuanze" : localServiceUrl;
    }

    private JSONObject getVersionInfo(String urlPath) {
        try {
            // The random query value makes every request URL distinct, so caches do not return an
            // older table.
            String url = urlPath + "/lsdzz.json?r=" + Math.random();

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            // No status check here; a body that is not JSON makes the JSONObject constructor
            // throw, which is caught and gives null.
            String str = response.body().string();
            Log.i("hotfix, getVersionInfo", str);
            return new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts to the UI thread, so completions arriving on OkHttp threads update progress one at a
     * time. When finishFile reaches totalFile it marks the batch done, clears downing and writes
     * the marker, and only with flagNew false does it report progress and start the copy.
     */
    public void onAssetOK(final JsonFile.Asset asset) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                progress.finishFile++;
                Log.i("hotfix", "download progress totalFile=" + progress.totalFile + ", finishFile=" + progress.finishFile + ", " + progress.finishSize + "," + progress.totalSize + "," + asset.name);
                if (progress.finishFile == progress.totalFile) {
                    progress.finish = true;
                    downing = false;
                    writeDownloadOk();
                }

                if (flagNew == false) {
                    HotfixPanel.onHotfixProgress(progress.finishSize, progress.totalSize, progress.finishFile, progress.totalFile, false, progress.error);

                    if (progress.finish)
                        copyFilesToPatch();
                }
            }
        });
    }

    /**
     * Runs the move on a new thread. On success it stores the version, clears the download folder
     * (marker included) and drops progress, so CheckHotfix stops short-circuiting. On failure
     * progress stays finished and the next Update tries the copy again.
     */
    private void copyFilesToPatch() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (moveFilesToPatch(null)) {
                    String nowVersion = versionInfo.optString(gChanelVersion);
                    setNowVersion(nowVersion);
                    clearDownloadFolder();
                    Log.i("hotfix", "copyFilesToPatch ok");
                    cleanAllNoNeedFile(new File(patchPath));
                    HotfixPanel.onHotfixProgress(progress.totalSize, progress.totalSize, progress.finishFile, progress.totalFile, true, progress.error);
                    progress = null;
                }
            }
        }).start();

    }

    /**
     * Blocks the calling thread for 2000 ms before enqueuing again; an interrupted sleep is
     * ignored.
     */
    public void retryAsset(JsonFile.Asset asset) {
        try {
            Thread.sleep(2000);
        } catch (Exception e) {

        }
        Log.i("hotfix", "retry ---> " + asset.name);
        downloadAsset(asset);
    }

    public void downloadAsset(JsonFile.Asset asset) {
        try {
            Log.i("asset.url", "asset.url: " + "\r" + asset.url);
            Request request = new Request.Builder()
                    .url(asset.url)
                    .build();
            //异步方式下载文件
            DlCallBack dl = new DlCallBack(this, asset);
            client.newCall(request).enqueue(dl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearPatchFolder() {
        Log.i("hotfix", "clearPatchFolder");
        deleteSubFolders(patchPath);
    }

    public void clearDownloadFolder() {
        Log.i("hotfix", "clearDownloadFolder");
        // Resetting downloadVersion as well keeps CheckDownloadVersion from reusing a folder that
        // is now empty.
        deleteSubFolders(dlPath);
        downloadVersion = null;
    }

    /**
     * Recurses before deleting, because File.delete fails on a non-empty folder; the folder at
     * path itself is kept.
     */
    private void deleteSubFolders(String path) {
        File[] temps = new File(path).listFiles();
        if (temps == null) return;
        for (File temp : temps) {
            if (temp.isDirectory())
                deleteSubFolders(temp.toString()); //递归调用
            temp.delete();
        }
    }


    /**
     * Null when the asset cannot be opened or read; a blank or null charset uses the platform
     * default, and an unsupported charset gives "".
     */
    public static String readAssetsAsString(Context context, String assetsFilePath, String charsetName) {
        InputStream ims = null;
        try {
            ims = context.getAssets().open(assetsFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte[] data = readBytesFromInputStream(ims);
        if (data == null) {
            return null;
        }
        if (isSpace(charsetName)) {
            return new String(data);
        }
        try {
            return new String(data, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True for null, "" and strings made only of whitespace.
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads until read returns -1 and closes the input stream in every case; null input or an
     * IOException gives null.
     */
    private static byte[] readBytesFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void cleanAllNoNeedFile(File path) {
        //当前不做清理
    }

    /**
     * Mirrors each file's path under patchPath, for example ".../download/a/b.png" becomes
     * ".../patch/a/b.png", and moves it with renameTo. An existing target is deleted first. It
     * stops at the first failure, leaving the remaining files in the download folder, and returns
     * false when a folder cannot be listed, because the exception is caught.
     */
    private boolean moveFilesToPatch(File handle) {
        File src = handle;
        if (src == null)
            src = new File(dlPath);
        File[] files = src.listFiles();
        try {
            for (int i = 0; i < files.length; ++i) {
                String srcPath = files[i].getAbsolutePath();
                // Relies on every child's absolute path beginning with dlPath, which comes from
                // getFilesDir().getAbsolutePath().
                String desPath = patchPath + srcPath.substring(dlPath.length());
                if (files[i].isFile()) {
                    File desFile = new File(desPath);
                    if (desFile.exists()) {
                        Log.e("hotfix", "move find exist file:" + desPath);
                        desFile.delete();
                    }
                    if (files[i].renameTo(desFile) == false) {
                        Log.e("hotfix", "moveFilesToPatch fail:" + desPath);
                        return false;
                    }
                }
                else if (files[i].isDirectory()) {
                    File desFolder = new File(desPath);
                    desFolder.mkdir();
                    if ( moveFilesToPatch(files[i]) == false )
                        return false;
                }
            }
        }
        catch (Exception e) {
            Log.e("hotfix", "moveFilesToPatch fail:" + e.getMessage());
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The marker lives inside the download folder, so clearing that folder also removes it.
     */
    private void writeDownloadOk() {
        String path = dlPath + "downloadOk.dat";
        try {
            BufferedSink sink = Okio.buffer(Okio.sink(new File(path)));
            sink.writeUtf8("1");
            Log.i("hotfix", "writeDownloadOk: ok");
            sink.close();
        } catch (Exception e) {
            Log.e("hotfix", "writeDownloadOk: fail:" + e.getMessage());
        }

    }

    private boolean readDownloadOk() {
        String path = dlPath + "downloadOk.dat";
        try {
            BufferedSource source = Okio.buffer(FileSystem.SYSTEM.source(new File(path)));
            String input = source.readUtf8();
            source.close();
            Log.i("hotfix", "readDownloadOk:" + input);
            return input.equals("1");
        }
        catch (Exception e) {
            Log.e("hotfix", "readDownloadOk: fail:" + e.getMessage());
        }
        return false;
    }

    /**
     * Walks a source folder and copies each file by name into the matching target path, recursing
     * into subfolders.
     */
    private static void copyFolder(File src, File des) {
        if (des.isDirectory()) {
            if (!des.exists()) {
                des.mkdirs();
            }
            File[] files = src.listFiles();
            for (File f : files) {
                if (f.isDirectory()) {
                    File s = new File(src.getAbsolutePath(), f.getName());
                    File d = new File(des.getAbsolutePath(), f.getName());
                    copyFolder(s, d);
                } else {
                    File s = new File(src.getAbsolutePath(), f.getName());
                    File d = new File(des.getAbsolutePath(), f.getName());
                    copyFile(s, d);
                }
            }
        } else {
            copyFile(src, new File(des.getAbsolutePath() + src.getName()));
        }
    }

    /**
     * Copies by decoding the whole file as UTF-8 text and writing it back as UTF-8; any exception
     * gives false.
     */
    private static boolean copyFile(File src, File des) {
        try {
            BufferedSource source = Okio.buffer(FileSystem.SYSTEM.source(src));
            String buff = source.readUtf8();
            BufferedSink sink = Okio.buffer(Okio.sink(des));
            sink.writeUtf8(buff);
            sink.close();
            source.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * A stored "-1" means no patch has been applied yet, so the bundled resourceVersion.txt
     * supplies localVersion; otherwise the stored version is used. flagNew is cleared so onAssetOK
     * reports progress.
     */
    private void setLocalVersion(String vs) {
        SharedPreferences sp = context.getSharedPreferences("rVersion", Context.MODE_PRIVATE);

        String local = sp.getString("nowVersion", "-1");
        String version = AssetsUtil.readStringFromAssets(context, "game/resourceVersion.txt");
        if (local.equals("-1")) {
            localVersion = version;
        } else {
            localVersion = local;
        }

        flagNew = false;

        Log.i("hotfix", "use flagNew: " + flagNew + "\n localVersion = " + localVersion);
    }

    private void setNowVersion(String version) {
        SharedPreferences sp = context.getSharedPreferences("rVersion", Context.MODE_PRIVATE);
        SharedPreferences.Editor speditor = sp.edit();

        // commit writes before returning, so the version is stored before callers clear the
        // download folder.
        speditor.putString("nowVersion", version).commit();
    }

    private void setGameChannel() {
        String channelKey = "game/jsonVersion.txt";
        String localChannelVersion = AssetsUtil.readStringFromAssets(context, channelKey );
        // Falls back to the key "shilaimu" when the asset is absent.
        gChanelVersion = localChannelVersion == null ? "shilaimu" : localChannelVersion;
    }

    public static String getLocalVersion() {
        return localVersion;
    }

    public static String getRVersion() {
        return AssetsUtil.readStringFromAssets(context, "game/resourceVersion.txt");
    }

    public static String getNetVersion(){
        // Gives "0" until a server version has been read.
        return (nVersion != null && !nVersion.isEmpty()) ? nVersion : "0";
    }

}
