/*
 * Reads and writes the single navigation argument of the full-screen screen, a required non-null
 * String kept under the key url_from_storage in a HashMap. fromBundle checks an incoming Bundle
 * and toBundle writes the value back; the Builder creates or copies an instance and can replace
 * the value. equals, hashCode and toString look only at that one value.
 */
package com.talvenex.nowatermark.ui.main.fullscreen;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class FullScreenFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private FullScreenFragmentArgs() {
  }

  private FullScreenFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static FullScreenFragmentArgs fromBundle(Bundle bundle) {
    FullScreenFragmentArgs __result = new FullScreenFragmentArgs();
    bundle.setClassLoader(FullScreenFragmentArgs.class.getClassLoader());
    // A missing key and a key holding null both throw IllegalArgumentException, so
    // getUrlFromStorage on a result from here never returns null.
    if (bundle.containsKey("url_from_storage")) {
      String urlFromStorage;
      urlFromStorage = bundle.getString("url_from_storage");
      if (urlFromStorage == null) {
        throw new IllegalArgumentException("Argument \"url_from_storage\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("url_from_storage", urlFromStorage);
    } else {
      throw new IllegalArgumentException("Required argument \"url_from_storage\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getUrlFromStorage() {
    return (String) arguments.get("url_from_storage");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writes the key only when the map holds it; an instance from fromBundle or from either
    // Builder constructor always does.
    if (arguments.containsKey("url_from_storage")) {
      String urlFromStorage = (String) arguments.get("url_from_storage");
      __result.putString("url_from_storage", urlFromStorage);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    FullScreenFragmentArgs that = (FullScreenFragmentArgs) object;
    if (arguments.containsKey("url_from_storage") != that.arguments.containsKey("url_from_storage")) {
      return false;
    }
    // Null-tolerant comparison of the one value; two instances with equal strings are equal.
    if (getUrlFromStorage() != null ? !getUrlFromStorage().equals(that.getUrlFromStorage()) : that.getUrlFromStorage() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For the value "a" (hash 97) this gives 31 * 1 + 97 = 128.
    result = 31 * result + (getUrlFromStorage() != null ? getUrlFromStorage().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FullScreenFragmentArgs{"
        + "urlFromStorage=" + getUrlFromStorage()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the map entries, so later setUrlFromStorage calls on the builder leave the original
     * unchanged.
     */
    public Builder(FullScreenFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(String urlFromStorage) {
      if (urlFromStorage == null) {
        throw new IllegalArgumentException("Argument \"url_from_storage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url_from_storage", urlFromStorage);
    }

    @SuppressWarnings("unchecked")
    public FullScreenFragmentArgs build() {
      // The private constructor copies the map again, so the builder can keep being changed
      // without affecting instances already built.
      FullScreenFragmentArgs result = new FullScreenFragmentArgs(arguments);
      return result;
    }

    @SuppressWarnings("unchecked")
    public Builder setUrlFromStorage(String urlFromStorage) {
      if (urlFromStorage == null) {
        throw new IllegalArgumentException("Argument \"url_from_storage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url_from_storage", urlFromStorage);
      return this;
    }

    @SuppressWarnings("unchecked")
    public String getUrlFromStorage() {
      return (String) arguments.get("url_from_storage");
    }
  }
}
