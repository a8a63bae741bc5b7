/*
 * Wraps a layout whose root is a LinearLayout holding a button with id addButton, and builds the
 * wrapper from an already inflated view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.norvovia.arcanaccess.R;

public final class AddButtonBinding {
  @NonNull
  public final Button addButton;

  public AddButtonBinding(@NonNull LinearLayout rootView, @NonNull Button addButton) {
    this.addButton = addButton;
  }

  @NonNull
  public static AddButtonBinding bind(@NonNull View rootView) {
    Button addButton = rootView.findViewById(R.id.addButton);
    // A missing button fails at once with the id's resource name in the message, so no binding is
    // ever built with a null field.
    if (addButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.addButton);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new AddButtonBinding((LinearLayout) rootView, addButton);
  }
}
