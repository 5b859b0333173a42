/*
 * Drives the whole update from a real MainActivity under Robolectric, against a MockWebServer that
 * serves /lsdzz.json, then /5/5.json, then each listed file. Each test sets what the server
 * answers per path and may seed the files folder or the rVersion preferences. It then waits
 * through AppRun until the status says finished or a dialog shows. Finally it checks the patch and
 * download folders, the saved nowVersion and the exact list of requested paths. The port is fixed,
 * so these tests can't run in parallel.
 */
package com.valrarex.lsdzz.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import com.valrarex.lsdzz.AppRun;
import com.valrarex.lsdzz.MainActivity;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The hot update run from MainActivity, with a MockWebServer standing for the CDN at the address
 * that the shipped assets name. The app ships resource version 3; the CDN offers version 5.
 */
@RunWith(RobolectricTestRunner.class)
public class HotfixTest {

    /**
     * Shown when the version file, the file list or an asset can't be fetched, as the tests below
     * trigger.
     */
    private static final String NO_NET = "Abnormal network connection, please try again later.";

    private final MockWebServer cdn = new MockWebServer();
    private final Map<String, List<MockResponse>> files = new HashMap<>();
    /**
     * Every path the server was asked for, in order of arrival. It is synchronized because the
     * dispatcher adds to it from the server's threads while the test reads it.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    private final File filesDir = RuntimeEnvironment.getApplication().getFilesDir();

    @Before
    public void serveCdn() throws Exception {
        // Cleared so that a version cached by an earlier test doesn't carry into this one.
        HotfixDownload.localVersion = null;
        HotfixDownload.nVersion = null;
        cdn.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                requested.add(path);
                List<MockResponse> answers = files.get(path);
                // Unknown paths get a 404, as b.txt does in the first test.
                if (answers == null) {
                    return new MockResponse().setResponseCode(404);
                }
                // While more than one answer is left, the first is taken; the last one then stays
                // for every later request.
                return answers.size() > 1 ? answers.remove(0) : answers.get(0);
            }
        });
        cdn.start(InetAddress.getByName("127.0.0.1"), 8081);
        // The channel key taptap names version 5, above the shipped 3, so an update starts; 5.json
        // lists a.txt at 5 and b.txt at 2.
        serve("/lsdzz.json", "{\"taptap\": \"5\"}");
        serve("/5/5.json", "{\"a.txt\": \"5\", \"b.txt\": \"2\"}");
        serve("/5/a.txt", "new a");
    }

    @After
    public void stopCdn() throws Exception {
        cdn.shutdown();
    }

    /** Serves the answers in turn, the last one from then on. */
    private void serve(String path, Object... answers) {
        List<MockResponse> list = new ArrayList<>();
        for (Object answer : answers) {
            list.add(answer instanceof MockResponse ? (MockResponse) answer : new MockResponse().setBody((String) answer));
        }
        files.put(path, list);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(filesDir, name).toPath()), "UTF-8");
    }

    private void write(String name, String text) throws Exception {
        File file = new File(filesDir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private String nowVersion() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rVersion", 0).getString("nowVersion", null);
    }

    private static String dialogMessage() {
        return String.valueOf(shadowOf(AppRun.shownDialog()).getMessage());
    }

    private static void clickOk() {
        AppRun.shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the test reads the next state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
    }

    @Test
    public void startDownloadsNewerFilesIntoPatch() throws Exception {
        MainActivity app = AppRun.start();

        assertEquals("Update finished", AppRun.waitShown(app));
        assertEquals("new a", read("patch/a.txt"));
        // b.txt, at 2, is not above the shipped 3, so it is neither fetched nor copied.
        assertFalse(new File(filesDir, "patch/b.txt").exists());
        // Exactly three fetches, in this order: the version file, the file list, then the one
        // newer file.
        assertEquals(List.of("/lsdzz.json", "/5/5.json", "/5/a.txt"), requested);
        assertEquals("5", nowVersion());
    }

    /** Tells whether the version is saved on the UI thread. */
    public static class Watched extends MainActivity {
        static volatile boolean prefsOnUiThread;

        @Override
        public SharedPreferences getSharedPreferences(String name, int mode) {
            // Only calls made on the main looper set the flag; calls from other threads pass
            // through unmarked.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                prefsOnUiThread = true;
            }
            return super.getSharedPreferences(name, mode);
        }
    }

    @Test
    public void filesMoveOffTheUiThread() throws Exception {
        assertEquals("Update finished", AppRun.waitShown(Robolectric.buildActivity(Watched.class).setup().get()));
        assertEquals("5", nowVersion());
        // The version was saved on a worker thread: no preference access reached this override on
        // the UI thread.
        assertFalse(Watched.prefsOnUiThread);
    }

    @Test
    public void upToDateFinishesAtOnceAndGivesVersions() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("rVersion", 0).edit().putString("nowVersion", "5").commit();
        // A patch already in place with nowVersion 5 matches the CDN's 5, so nothing is fetched
        // beyond the version file.
        write("patch/a.txt", "new a");
        assertEquals("0", HotfixDownload.getNetVersion());

        assertEquals("Update finished", AppRun.waitShown(AppRun.start()));
        assertEquals(List.of("/lsdzz.json"), requested);
        assertEquals("5", HotfixDownload.getLocalVersion());
        // getRVersion gives the shipped 3, while getLocalVersion gives the saved 5.
        assertEquals("3", HotfixDownload.getRVersion());
        assertEquals("5", HotfixDownload.getNetVersion());

        // clearPatchFolder empties patch but keeps the folder itself, so list() returns an empty
        // array rather than null.
        HotfixPanel.download.clearPatchFolder();
        assertEquals(0, new File(filesDir, "patch").list().length);
    }

    @Test
    public void versionFileWithoutChannelKeyGivesNoUpdate() throws Exception {
        // With no taptap key, the net version stays 0 and no file list is fetched.
        serve("/lsdzz.json", "{\"other\": \"9\"}");

        assertEquals("Update finished", AppRun.waitShown(AppRun.start()));
        assertEquals(List.of("/lsdzz.json"), requested);
        assertEquals("0", HotfixDownload.getNetVersion());
    }

    @Test
    public void networkTroubleAsksToReconnect() throws Exception {
        // Each path fails once with a 404 and then works. The first run stops at the version file,
        // the retry after OK stops at 5.json, and the next retry completes.
        serve("/lsdzz.json", status(404), "{\"taptap\": \"5\"}");
        serve("/5/5.json", status(404), "{\"a.txt\": \"5\"}");
        MainActivity app = AppRun.start();

        AppRun.waitShown(app);
        assertEquals(NO_NET, dialogMessage());
        clickOk();
        AppRun.waitShown(app);
        assertEquals(NO_NET, dialogMessage());
        assertEquals(List.of("/lsdzz.json", "/lsdzz.json", "/5/5.json"), requested);
        clickOk();

        assertEquals("Update finished", AppRun.waitShown(app));
        assertEquals("new a", read("patch/a.txt"));
    }

    @Test
    public void failedDownloadIsRetried() throws Exception {
        // A broken status line makes OkHttp fail the call itself. That takes the retryAsset path
        // and shows no dialog, unlike a bad status code.
        serve("/5/a.txt", new MockResponse().setStatus("broken status line"), "new a");

        assertEquals("Update finished", AppRun.waitShown(AppRun.start()));
        assertEquals("new a", read("patch/a.txt"));
        assertEquals(2, Collections.frequency(requested, "/5/a.txt"));
    }

    @Test
    public void badStatusShowsTipAndReconnectResumes() throws Exception {
        serve("/5/5.json", "{\"a.txt\": \"5\", \"c.txt\": \"5\"}");
        // c.txt answers 500 first: the non-2xx reply shows the dialog, and OK resumes with c.txt
        // only.
        serve("/5/c.txt", status(500), "new c");
        MainActivity app = AppRun.start();

        AppRun.waitShown(app);
        assertEquals(NO_NET, dialogMessage());
        clickOk();

        assertEquals("Update finished", AppRun.waitShown(app));
        assertEquals("new a", read("patch/a.txt"));
        assertEquals("new c", read("patch/c.txt"));
        // a.txt, fetched before the failure, is kept and not asked for again.
        assertEquals(1, Collections.frequency(requested, "/5/a.txt"));
        assertEquals(2, Collections.frequency(requested, "/5/c.txt"));
    }

    @Test
    public void resumeKeepsFilesOfTheSameVersion() throws Exception {
        serve("/5/5.json", "{\"a.txt\": \"5\", \"c.txt\": \"5\"}");
        serve("/5/c.txt", "new c");
        // A download left at version 5 with its manifest: the resume keeps a.txt and fetches only
        // c.txt.
        write("download/project.manifest", "{\"version\": \"5\", \"assets\": \"{}\"}");
        write("download/a.txt", "kept a");

        assertEquals("Update finished", AppRun.waitShown(AppRun.start()));
        assertEquals("kept a", read("patch/a.txt"));
        assertEquals("new c", read("patch/c.txt"));
        assertFalse(requested.contains("/5/a.txt"));
    }

    @Test
    public void resumeOfAnotherVersionClearsDownload() throws Exception {
        // The manifest is at 4, not the CDN's 5, so the download folder is wiped: old.txt never
        // reaches patch and a.txt is fetched anew.
        write("download/project.manifest", "{\"version\": \"4\", \"assets\": \"{}\"}");
        write("download/a.txt", "old a");
        write("download/old.txt", "old");

        assertEquals("Update finished", AppRun.waitShown(AppRun.start()));
        assertEquals("new a", read("patch/a.txt"));
        assertFalse(new File(filesDir, "patch/old.txt").exists());
    }

    @Test
    public void checkForceUpdateMovesAWaitingDownload() throws Exception {
        // The CDN offers 3, equal to the shipped version, so the first start ends without
        // downloading.
        serve("/lsdzz.json", "{\"taptap\": \"3\"}");
        assertEquals("Update finished", AppRun.waitShown(AppRun.start()));
        write("download/project.manifest", "{\"version\": \"5\", \"assets\": \"{}\"}");
        write("download/a.txt", "new a");
        // The folder is seeded as a finished download at version 5: manifest, file and the
        // downloadOk.dat marker.
        write("download/downloadOk.dat", "1");
        HotfixDownload.localVersion = null;

        // The move is checked right after the call, so it happens before CheckForceUpdate returns.
        // The second version request comes later and is waited for, up to 100 times 50 ms.
        HotfixPanel.CheckForceUpdate();
        assertEquals("new a", read("patch/a.txt"));
        assertEquals(0, new File(filesDir, "download").list().length);
        assertEquals("5", nowVersion());
        for (int i = 0; i < 100 && requested.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("/lsdzz.json", "/lsdzz.json"), requested);
    }

    @Test
    public void forceUpdateDialogEndsTheProcess() throws Exception {
        assertEquals("Update finished", AppRun.waitShown(AppRun.start()));

        HotfixPanel.download.OpenForceUpdateDlg();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = AppRun.shownDialog();
        assertEquals("版本更新！", shadowOf(dialog).getTitle());
        clickOk();
        // Pressing OK kills the app's own process, which ShadowProcess records in place of ending
        // the JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
