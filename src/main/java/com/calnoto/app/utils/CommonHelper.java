/*
 * Static helpers share one Gson and one MD5 MessageDigest, hash files into lowercase hex, launch
 * apps, open URLs, and pass two verify calls to native methods. computeFileMd5 reuses the digest
 * and resets it on each call. openUrl sends links containing the checked domain text to
 * openFacebookPage. The other helpers do nothing when the package name or URL is null.
 */
package com.calnoto.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonHelper {
  private static MessageDigest digest;
  static {
    try {
      // If MD5 is unavailable, digest stays null, and computeFileMd5 then returns null through its
      // catch.
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
  }

  private static Gson gson = new Gson();

  private static native int a(String path, String bundleName);

  private static native int b(String path, String bundleName);

  public static Gson getGson() {
    return gson;
  }

  public static String computeFileMd5(String mFile) {
    File file = new File(mFile);
    // The whole file goes into one array sized from its length. A missing file gives length 0,
    // then the stream fails and the method returns null.
    byte[] bytes = new byte[(int) file.length()];

    try (BufferedInputStream input = new BufferedInputStream(new FileInputStream(file))) {
      input.read(bytes, 0, bytes.length);
      digest.reset();
      digest.update(bytes);
      byte[] hash = digest.digest();

      final int size = hash.length;
      // Two hex characters per byte, so a 16-byte MD5 gives 32 characters.
      final StringBuilder hex = new StringBuilder(size << 1);

      for (int i = 0; i < size; i++) {
        // High nibble then low nibble: byte 0xA7 gives (0xA7 & 0xf0) >> 4 = 10, which is 'a', then
        // 7, so "a7".
        hex.append(Character.forDigit((hash[i] & 0xf0) >> 4, 16));
        hex.append(Character.forDigit(hash[i] & 0x0f, 16));
      }

      return hex.toString();
    } catch (Exception e) {
      return null;
    }
  }

  public static void launchApp(Context context, String packageName) {
    if (packageName != null) {
      PackageManager packageManager = context.getPackageManager();
      // A null intent means the package is absent or has no launcher activity, and nothing starts.
      Intent intent = packageManager.getLaunchIntentForPackage(packageName);
      if (intent != null) {
        context.startActivity(intent);
      }
    }
  }

  public static void openUrl(Context context, String url) {
    if (url != null) {
      // This is a plain substring test, so the text may appear anywhere in the URL.
      if (url.contains("facebook.com")) {
        openFacebookPage(context, url);
      } else {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
      }
    }
  }

  public static int verifyPrimary(String path, String bundleName) {
    // The native result is returned unchanged; its values are not defined in this class.
    return a(path, bundleName);
  }

  // Opens the link through the Facebook app when it is installed and enabled.
  public static void openFacebookPage(Context context, String url) {
    if (url != null) {
      PackageManager packageManager = context.getPackageManager();
      Uri uri = Uri.parse(url);

      try {
        // When the package is missing, the exception is swallowed, and when it is disabled the
        // check fails; both keep the original URI.
        if (packageManager.getApplicationInfo("com.facebook.katana", 0).enabled) {
          // The URL is appended as it is, without encoding.
          uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        }
      } catch (PackageManager.NameNotFoundException e) {
      }
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      context.startActivity(intent);
    }
  }

  public static int verifySecondary(String path, String bundleName) {
    return b(path, bundleName);
  }

  public static boolean isPackageInstalled(Context context, String packageName) {
    try {
      // Any exception means false; an installed but disabled package still counts as installed.
      context.getPackageManager().getApplicationInfo(packageName, 0);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
