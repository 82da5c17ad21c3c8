/*
 * Typed navigation actions for the home destination. Three actions carry no arguments and wrap
 * their resource ids. One carries a non-null url_from_storage string to the full-screen
 * destination. That argument lives in a map under the key url_from_storage, and getArguments
 * copies it into the Bundle that the navigation library delivers to the target.
 */
package com.talvenex.nowatermark.ui.main.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.talvenex.nowatermark.R;

import java.util.HashMap;

public class HomeFragmentDirections {
  /**
   * No instances; callers use only the static factories.
   */
  private HomeFragmentDirections() {
  }

  public static ActionNavHomeToFullScreenFragment actionNavHomeToFullScreenFragment(
      @NonNull String urlFromStorage) {
    return new ActionNavHomeToFullScreenFragment(urlFromStorage);
  }

  public static NavDirections actionOpenScreenshots() {
    return new ActionOnlyNavDirections(R.id.action_open_screenshots);
  }

  public static NavDirections actionOpenWebView() {
    return new ActionOnlyNavDirections(R.id.action_open_webView);
  }

  public static NavDirections actionMore() {
    return new ActionOnlyNavDirections(R.id.action_more);
  }

  /**
   * A value object: equality and hash depend on the url argument and the action id, so two actions
   * for the same url compare equal.
   */
  public static class ActionNavHomeToFullScreenFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionNavHomeToFullScreenFragment(@NonNull String urlFromStorage) {
      // The annotation is not enforced at runtime, so Java callers passing null are stopped here.
      if (urlFromStorage == null) {
        throw new IllegalArgumentException("Argument \"url_from_storage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url_from_storage", urlFromStorage);
    }

    @NonNull
    public ActionNavHomeToFullScreenFragment setUrlFromStorage(@NonNull String urlFromStorage) {
      if (urlFromStorage == null) {
        throw new IllegalArgumentException("Argument \"url_from_storage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url_from_storage", urlFromStorage);
      return this;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The constructor always stores the key, so in practice the Bundle always holds the url.
      if (arguments.containsKey("url_from_storage")) {
        String urlFromStorage = (String) arguments.get("url_from_storage");
        __outBundle.putString("url_from_storage", urlFromStorage);
      }
      return __outBundle;
    }

    @NonNull
    public String getUrlFromStorage() {
      return (String) arguments.get("url_from_storage");
    }

    @Override
    public int getActionId() {
      return R.id.action_nav_home_to_fullScreenFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionNavHomeToFullScreenFragment that = (ActionNavHomeToFullScreenFragment) object;
      if (arguments.containsKey("url_from_storage") != that.arguments.containsKey("url_from_storage")) {
        return false;
      }
      if (getUrlFromStorage() != null ? !getUrlFromStorage().equals(that.getUrlFromStorage()) : that.getUrlFromStorage() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Combines the url hash, or 0 for null, and the action id with the multiplier 31, matching
      // the fields that equals compares.
      int result = 1;
      result = 31 * result + (getUrlFromStorage() != null ? getUrlFromStorage().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNavHomeToFullScreenFragment(actionId=" + getActionId() + "){"
          + "urlFromStorage=" + getUrlFromStorage()
          + "}";
    }
  }
}
