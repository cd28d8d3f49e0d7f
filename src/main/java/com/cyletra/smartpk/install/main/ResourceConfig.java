/*
 * Describes a resource set: a file list, a game version string and a path-to-MD5 map. build must
 * run after the list is set and before getMD5, which reads the map and returns null for unknown
 * paths.
 */
package com.cyletra.smartpk.install.main;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceConfig {
    private List<FileInfo> fileInfoList;
    private Map<String, String> fileInfoMap;
    private String gameVersion;

    /**
     * Rebuilds the map from scratch; a later entry with the same path overwrites an earlier one,
     * and a null list throws.
     */
    public void build() {
        this.fileInfoMap = new HashMap<>();
        for (int i = 0; i < this.fileInfoList.size(); i++) {
            FileInfo fileInfo = this.fileInfoList.get(i);
            this.fileInfoMap.put(fileInfo.getPath(), fileInfo.getMd5());
        }
    }

    public List<FileInfo> getFileInfoList() {
        return this.fileInfoList;
    }

    /**
     * Parses on every call, so a non-numeric version throws NumberFormatException.
     */
    public int getGameVersion() {
        return Integer.parseInt(this.gameVersion);
    }

    public String getMD5(String path) {
        if (this.fileInfoMap.containsKey(path)) {
            return this.fileInfoMap.get(path);
        }
        return null;
    }
}
