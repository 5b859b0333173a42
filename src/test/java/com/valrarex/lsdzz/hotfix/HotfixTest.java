package com.valrarex.lsdzz.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valrarex.lsdzz.AppRun;
import com.valrarex.lsdzz.MainActivity;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.robolectric.RobolectricTestRunner;

/**
 * The hot update run from MainActivity, with a MockWebServer standing for the CDN at the address
 * that the shipped assets name.
 */
@RunWith(RobolectricTestRunner.class)
public class HotfixTest {

    private final MockWebServer cdn = new MockWebServer();
    private final Map<String, MockResponse> files = new HashMap<>();
    private final List<String> requested = new ArrayList<>();

    @Before
    public void serveCdn() throws Exception {
        HotfixDownload.localVersion = null;
        HotfixDownload.nVersion = null;
        cdn.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                requested.add(path);
                MockResponse response = files.get(path);
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
        cdn.start(InetAddress.getByName("127.0.0.1"), 8081);
        serve("/lsdzz.json", "{\"taptap\": \"5\"}");
        serve("/5/5.json", "{\"a.txt\": \"5\", \"b.txt\": \"2\"}");
        serve("/5/a.txt", "new a");
    }

    @After
    public void stopCdn() throws Exception {
        cdn.shutdown();
    }

    private void serve(String path, String body) {
        files.put(path, new MockResponse().setBody(body));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void startDownloadsNewerFilesIntoPatch() throws Exception {
        MainActivity app = AppRun.start();

        assertEquals("Update finished", AppRun.waitShown(app));
        assertEquals("new a", read(new File(app.getFilesDir(), "patch/a.txt")));
        assertFalse(new File(app.getFilesDir(), "patch/b.txt").exists());
        assertEquals(List.of("/lsdzz.json", "/5/5.json", "/5/a.txt"), requested);
        assertEquals("5", app.getSharedPreferences("rVersion", 0).getString("nowVersion", null));
    }
}
