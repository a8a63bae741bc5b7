/*
 * Holds a ConstraintLayout root with an ImageView and a TextView, exposed as imgLogin and
 * textView2. The ViewPager and TabLayout are passed in by the caller alongside them, and nothing
 * here links the pager to the tabs.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class TabsBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView imgLogin;

  @NonNull
  public final TextView textView2;

  public TabsBinding(@NonNull ConstraintLayout root, @NonNull ViewPager pager,
      @NonNull ImageView imgLogin, @NonNull TextView textView2, @NonNull TabLayout tabLayout) {
    this.root = root;
    this.imgLogin = imgLogin;
    this.textView2 = textView2;
  }
}
