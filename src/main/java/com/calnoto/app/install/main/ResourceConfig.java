/*
 * Holds a version kept as text and a list of path/MD5 entries, which build() copies into a map for
 * lookups by path. build() must run before getMD5, because the map is null until then.
 */
package com.calnoto.app.install.main;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceConfig {

  @Expose
  private String gameVersion;

  @Expose
  private List<FileInfo> fileInfoList;

  private Map<String, String> fileInfoMap;

  public void build() {
    fileInfoMap = new HashMap<>();
    // A null list throws here; for duplicate paths the later entry wins.
    for (int i = 0; i < fileInfoList.size(); i++) {
      FileInfo fileInfo = fileInfoList.get(i);
      fileInfoMap.put(fileInfo.getPath(), fileInfo.getMd5());
    }
  }

  public List<FileInfo> getFileInfoList() {
    return fileInfoList;
  }

  public int getGameVersion() {
    // Throws NumberFormatException when the text is null or not a whole number.
    return Integer.parseInt(gameVersion);
  }

  public String getMD5(String path) {
    if (fileInfoMap.containsKey(path)) {
      return fileInfoMap.get(path);
    } else {
      return null;
    }
  }
}
