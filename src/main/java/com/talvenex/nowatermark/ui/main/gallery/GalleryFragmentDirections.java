/*
 * Builds the two navigation actions leaving the gallery screen: one to the full-screen screen
 * carrying the required url_from_storage string, and one to the screenshots screen with no
 * arguments. The first is a NavDirections whose getArguments packs the value into a Bundle under
 * the same key that FullScreenFragmentArgs.fromBundle reads, and whose getActionId names the
 * navigation action to take.
 */
package com.talvenex.nowatermark.ui.main.gallery;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.talvenex.nowatermark.R;

import java.util.HashMap;

public class GalleryFragmentDirections {
  private GalleryFragmentDirections() {
  }

  @NonNull
  public static ActionNavGalleryToFullScreenFragment actionNavGalleryToFullScreenFragment(
      @NonNull String urlFromStorage) {
    return new ActionNavGalleryToFullScreenFragment(urlFromStorage);
  }

  @NonNull
  public static NavDirections actionNavGalleryToScreenshotsFragment() {
    // No arguments, so the library's ActionOnlyNavDirections is enough.
    return new ActionOnlyNavDirections(R.id.action_nav_gallery_to_screenshotsFragment);
  }

  public static class ActionNavGalleryToFullScreenFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionNavGalleryToFullScreenFragment(@NonNull String urlFromStorage) {
      // The null check enforces the @NonNull annotation at run time, so a null value fails here
      // rather than when the target screen reads it.
      if (urlFromStorage == null) {
        throw new IllegalArgumentException("Argument \"url_from_storage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url_from_storage", urlFromStorage);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionNavGalleryToFullScreenFragment setUrlFromStorage(@NonNull String urlFromStorage) {
      if (urlFromStorage == null) {
        throw new IllegalArgumentException("Argument \"url_from_storage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url_from_storage", urlFromStorage);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key is always present after construction, so the Bundle always gets the string.
      if (arguments.containsKey("url_from_storage")) {
        String urlFromStorage = (String) arguments.get("url_from_storage");
        __result.putString("url_from_storage", urlFromStorage);
      }
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    @IdRes
    public int getActionId() {
      return R.id.action_nav_gallery_to_fullScreenFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrlFromStorage() {
      return (String) arguments.get("url_from_storage");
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
      ActionNavGalleryToFullScreenFragment that = (ActionNavGalleryToFullScreenFragment) object;
      if (arguments.containsKey("url_from_storage") != that.arguments.containsKey("url_from_storage")) {
        return false;
      }
      if (getUrlFromStorage() != null ? !getUrlFromStorage().equals(that.getUrlFromStorage()) : that.getUrlFromStorage() != null) {
        return false;
      }
      // Unlike the argument class, equality here also needs the same action id.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getUrlFromStorage() != null ? getUrlFromStorage().hashCode() : 0);
      // For the value "a": 31 * 1 + 97 = 128, then 31 * 128 plus the action id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNavGalleryToFullScreenFragment(actionId=" + getActionId() + "){"
          + "urlFromStorage=" + getUrlFromStorage()
          + "}";
    }
  }
}
