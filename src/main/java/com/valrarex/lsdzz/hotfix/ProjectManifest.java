/*
 * Parses a manifest JSON text into a version and a map of assets, each with a size and an md5, and
 * lists the assets whose content differs between two manifests. The constructor reads "assets" as
 * a nested object with one object per asset. diff walks the other manifest's assets and matches
 * them by name and md5 against this one's map. The entries it returns are the other manifest's
 * Asset objects.
 */
package com.valrarex.lsdzz.hotfix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectManifest {

    public String rawData;

    public String version;
    public Map<String, Asset> assetMap = new HashMap<String, ProjectManifest.Asset>();

    public static class Asset {
        public Asset() {

        }

        // key
        public String name;
        public String md5;
        public long size;
        public String url;
        public boolean ok = false;
    }

    public ProjectManifest(String raw_data) {
        try {
            this.rawData = raw_data;

            // A null input skips parsing and leaves version null and assetMap empty.
            if (this.rawData == null) {
                return;
            }
            // create json object from content
            JSONObject root = new JSONObject(rawData);
            this.version = root.getString("version");
            // getJSONObject throws JSONException when "assets" is absent or is not an object, and
            // the catch below handles it.
            JSONObject assets = root.getJSONObject("assets");
            if (assets == null) {
                return;
            }

            Iterator<String> keys = assets.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // Each value must be an object with a numeric "size" and a string "md5". If either
                // is missing, the loop stops and keeps the entries already added; url and ok are
                // not set here.
                JSONObject o = assets.getJSONObject(key);
                Asset a = new Asset();

                a.name = key;
                a.size = o.getLong("size");
                a.md5 = o.getString("md5");

                assetMap.put(key, a);
            }
        } catch (JSONException e) {
            // A failure is only printed, and the fields filled so far stay as they are.
            e.printStackTrace();
        }
    }

    /**
     * get diffs that is need update
     *
     * @param localManifest
     * @return null if the given manifest is null
     */

    public List<Asset> diff(ProjectManifest localManifest) {
        if (localManifest == null)
            return null;

        List<Asset> list = new ArrayList<Asset>();

        Collection<Asset> assets = localManifest.assetMap.values();

        for (Iterator<Asset> it = assets.iterator(); it.hasNext(); ) {
            Asset a = it.next();
            Asset b = assetMap.get(a.name); // 一样的文件
            // A name absent from this manifest is always listed.
            if (b == null) {
                list.add(a);
                continue;
            }
            // Entries with equal md5 strings are skipped whatever their size: "a1" against "a1" is
            // skipped, while "a1" against "b2" lists the argument's entry.
            if (!b.md5.equals(a.md5))
                list.add(a);

        }
        return list;
    }
}
