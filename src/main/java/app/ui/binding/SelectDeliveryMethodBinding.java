/*
 * Inflates the activity_select_delivery_method layout, optionally attaches it to a parent, and
 * wraps its RelativeLayout root and the LinearLayout found by delivery_methods. A ScrollView with
 * id scrollview must also be present or binding fails.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvovia.arcanaccess.R;

public final class SelectDeliveryMethodBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final LinearLayout deliveryMethods;

  public SelectDeliveryMethodBinding(@NonNull RelativeLayout root,
      @NonNull LinearLayout deliveryMethods, @NonNull ScrollView scrollview) {
    this.root = root;
    this.deliveryMethods = deliveryMethods;
  }

  @NonNull
  public static SelectDeliveryMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the root take layout parameters from parent
    // without being added to it; the add, when wanted, happens just below.
    View rootView = inflater.inflate(R.layout.activity_select_delivery_method, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(rootView);
    }
    // id tracks the view being looked up so the error can name the missing one.
    int id;
    // Lookups run in order, and the error below names the first id that is missing.
    missingId: {
      id = R.id.delivery_methods;
      LinearLayout deliveryMethods = rootView.findViewById(id);
      if (deliveryMethods == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = rootView.findViewById(id);
      if (scrollview == null) {
        break missingId;
      }

      return new SelectDeliveryMethodBinding((RelativeLayout) rootView, deliveryMethods,
          scrollview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
