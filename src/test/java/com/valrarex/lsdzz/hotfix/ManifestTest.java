/*
 * Checks JsonFile and ProjectManifest parsing and diffing with no network. It covers versions and
 * asset entries read from JSON, which entries a diff returns, null for a diff against null, and
 * how each parser treats null or broken input.
 */
package com.valrarex.lsdzz.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    private static JsonFile jsonFile(String assets) {
        // JsonFile's assets value is JSON text inside a string, so the helper escapes the quotes
        // and wraps them; ProjectManifest, below, takes a plain object.
        return new JsonFile("{\"version\": \"5\", \"assets\": \"" + assets.replace("\"", "\\\"") + "\"}");
    }

    private static <T> List<String> sortedKeys(List<T> assets, Function<T, String> key) {
        List<String> keys = new ArrayList<>();
        for (T asset : assets) {
            keys.add(key.apply(asset));
        }
        // Sorted so that the assertion doesn't depend on the order in which the diff returns
        // entries.
        Collections.sort(keys);
        return keys;
    }

    @Test
    public void jsonFileParsesAndDiffsAgainstTheLocalVersion() {
        HotfixDownload.localVersion = "3";
        JsonFile here = jsonFile("{\"a.txt\": \"5\", \"b.txt\": \"3\"}");
        JsonFile newer = jsonFile("{\"a.txt\": \"6\", \"b.txt\": \"6\", \"c.txt\": \"6\"}");

        assertEquals("5", here.version);
        assertEquals("5", here.assetMap.get("a.txt").fVersion);
        // Against newer, a.txt moves from 5 to 6 and c.txt is new, so both come back at 6; b.txt,
        // listed here at 3, does not.
        assertEquals(List.of("a.txt@6", "c.txt@6"), sortedKeys(here.diff(newer), a -> a.name + "@" + a.fVersion));
        assertNull(here.diff(null));

        JsonFile none = new JsonFile(null);
        assertNull(none.version);
        assertTrue(none.assetMap.isEmpty());

        // Assets that aren't JSON leave an empty map but keep the version.
        JsonFile broken = new JsonFile("{\"version\": \"5\", \"assets\": \"not json\"}");
        assertEquals("5", broken.version);
        assertTrue(broken.assetMap.isEmpty());
    }

    @Test
    public void projectManifestParsesAndDiffsByMd5() {
        ProjectManifest here = new ProjectManifest("{\"version\": \"2\", \"assets\": {"
                + "\"a\": {\"size\": 3, \"md5\": \"aa\"}, \"b\": {\"size\": 4, \"md5\": \"bb\"}}}");
        ProjectManifest other = new ProjectManifest("{\"version\": \"3\", \"assets\": {"
                + "\"a\": {\"size\": 3, \"md5\": \"aa\"}, \"b\": {\"size\": 4, \"md5\": \"BB\"}, \"c\": {\"size\": 1, \"md5\": \"cc\"}}}");

        assertEquals("2", here.version);
        assertEquals(4, here.assetMap.get("b").size);
        // Entries are compared by md5: a matches, b differs (bb against BB, so case counts), and c
        // is new.
        assertEquals(List.of("b@BB", "c@cc"), sortedKeys(here.diff(other), a -> a.name + "@" + a.md5));
        assertNull(here.diff(null));

        // A size that isn't a number drops only that entry; a stays.
        ProjectManifest broken = new ProjectManifest("{\"version\": \"2\", \"assets\": {"
                + "\"a\": {\"size\": 3, \"md5\": \"aa\"}, \"b\": {\"size\": \"x\"}}}");
        assertEquals("2", broken.version);
        assertEquals(Set.of("a"), broken.assetMap.keySet());
        assertNull(new ProjectManifest(null).version);
    }
}
