/*
 * Pairs a file path with its MD5 text, set only by Gson's field reflection.
 */
package com.calnoto.app.install.main;

import com.google.gson.annotations.Expose;

public class FileInfo {

  @Expose
  private String path;

  @Expose
  private String md5;

  public String getMd5() {
    return md5;
  }

  public String getPath() {
    return path;
  }
}
