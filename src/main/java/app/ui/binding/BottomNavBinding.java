/*
 * Holds a RelativeLayout root and the BottomNavigationView inside it. Callers find these views
 * beforehand, since this class has no lookup of its own.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final BottomNavigationView navigation;

  public BottomNavBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout content,
      @NonNull FrameLayout container, @NonNull BottomNavigationView navigation) {
    this.root = root;
    this.navigation = navigation;
  }
}
