/*
 * Holds one file entry: its path and its MD5 checksum, with getters only.
 */
package com.cyletra.smartpk.install.main;

public class FileInfo {
    private String md5;
    private String path;

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }
}
