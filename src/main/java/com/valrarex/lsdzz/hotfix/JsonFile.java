/*
 * Parses a manifest JSON text into a version string and a map of named assets, each holding a
 * version string, and compares two such manifests. The constructor fills version and assetMap from
 * the raw text. diff then checks another instance's assets against this one's map and against the
 * version returned by HotfixDownload.getLocalVersion, and builds a list of assets from the other
 * instance.
 */
package com.valrarex.lsdzz.hotfix;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFile {

    public String rawData;

    public String version;
    public Map<String, Asset> assetMap = new HashMap<String, Asset>();

    /**
     * One entry per key of "assets"; the constructor fills only name and fVersion.
     */
    public static class Asset {
        public Asset() {
        }
        public String name;
        public String fVersion;
        public String url;
        public boolean ok = false;
    }

    public JsonFile(String rData) {
        try {
            this.rawData = rData;

            // A null input skips parsing and leaves version null and assetMap empty.
            if (rawData == null) {
                return;
            }
            Log.i("newManifest","rawData"+rawData);

            JSONObject root = new JSONObject(rawData);
            version = root.getString("version");
            Log.i("newManifest","version"+version);

            // The value of "assets" is read as text and parsed again as its own JSON object, whose
            // keys are asset names and whose values are read as version strings.
            String assetsString = root.getString("assets");
            Log.i("newManifest","aa"+assetsString);
            JSONObject assets = new JSONObject(assetsString);
            Log.i("newManifest","assets"+assets);
            Iterator<String> keys = assets.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                Asset asset = new Asset();

                asset.name = key;
                asset.fVersion = assets.getString(key);

                assetMap.put(key, asset);
            }

        } catch (JSONException e) {
            // A parse failure is only printed. Fields set before it stay set, so version may be
            // null and assetMap may hold only some of the assets.
            e.printStackTrace();
        }
    }


    public List<Asset> diff(JsonFile newManifest) {
        if (newManifest == null)
            return null;

        List<Asset> list = new ArrayList<Asset>();

        Collection<Asset> assets = newManifest.assetMap.values();

        for (Iterator<Asset> it = assets.iterator(); it.hasNext(); ) {
            Asset a = it.next();
            Asset b = this.assetMap.get(a.name);
            // Assets missing from this map are always listed.
            if (b == null) {
                list.add(a);
                continue;
            }
            // An asset found in both maps is listed when this instance's version for it, as an
            // integer, exceeds the local version: with local "3", "5" is listed and "3" is not.
            // getLocalVersion is read again on each pass, and non-numeric text makes parseInt
            // throw NumberFormatException out of diff.
            int localVersion = Integer.parseInt(HotfixDownload.getLocalVersion());

            //新差异需要规则
            if (Integer.parseInt(b.fVersion) > localVersion) {
                list.add(a);
            }

        }
        return list;
    }
}
