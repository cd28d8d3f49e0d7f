/*
 * Holds a bundle's remote settings as six strings and one flag, each read and written only through
 * its getter and setter. @Expose on the fields only matters to a Gson built to require it; a plain
 * new Gson() reads and writes them all alike.
 */
package com.calnoto.app.config;

import com.google.gson.annotations.Expose;

public class BundleConfig {
  public String getApkUrls() {
    return apkUrls;
  }

  public String getResourceUrl() {
    return resourceUrl;
  }

  public String getSupportUrl() {
    return supportUrl;
  }

  public String getUpdateBundleUrl() {
    return updateBundleUrl;
  }

  /**
   * The version stays as text here and is never parsed or compared by this class.
   */
  public String getUpdateBundleVersion() {
    return updateBundleVersion;
  }

  public String getVersion() {
    return version;
  }

  public boolean isTerminated() {
    return isTerminated;
  }

  public void setApkUrls(String apkUrls) {
    this.apkUrls = apkUrls;
  }

  public void setResourceUrl(String resourceUrl) {
    this.resourceUrl = resourceUrl;
  }

  public void setSupportUrl(String supportUrl) {
    this.supportUrl = supportUrl;
  }

  public void setTerminated(boolean terminated) {
    isTerminated = terminated;
  }

  public void setUpdateBundleUrl(String updateBundleUrl) {
    this.updateBundleUrl = updateBundleUrl;
  }

  public void setUpdateBundleVersion(String updateBundleVersion) {
    this.updateBundleVersion = updateBundleVersion;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  @Expose
  private String apkUrls;

  @Expose
  private String resourceUrl;

  @Expose
  private String supportUrl;

  @Expose
  private String updateBundleUrl;

  @Expose
  private String updateBundleVersion;

  @Expose
  private String version;

  /**
   * Gson matches the JSON key to the field name, isTerminated, while the accessors drop the is
   * prefix.
   */
  @Expose
  private boolean isTerminated;
}
