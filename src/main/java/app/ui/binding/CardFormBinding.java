/*
 * Holds the views of a card entry form: a Stripe CardMultilineWidget, a Material name field with
 * its layout, save and cancel buttons, a toolbar and a checkbox. Callers look up every view and
 * pass them in. Nothing here looks views up or checks them for null, so the @NonNull marks are
 * only a contract on callers.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.stripe.android.view.CardMultilineWidget;

public final class CardFormBinding {
  @NonNull
  public final RelativeLayout root;

  /**
   * Stripe's multi-line card widget, which holds the card number, expiry and security code inputs
   * instead of separate fields here.
   */
  @NonNull
  public final CardMultilineWidget cardForm;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CheckBox defaultCheckbox;

  public CardFormBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout cardInputWidget,
      @NonNull AppBarLayout formActivityToolbarContainer, @NonNull CardMultilineWidget cardForm,
      @NonNull FrameLayout activityContent, @NonNull TextInputEditText nameInput,
      @NonNull TextInputLayout nameLayout, @NonNull Button saveButton,
      @NonNull Button cancelButton, @NonNull Toolbar toolbar, @NonNull CheckBox defaultCheckbox) {
    this.root = root;
    this.cardForm = cardForm;
    this.nameInput = nameInput;
    this.nameLayout = nameLayout;
    this.saveButton = saveButton;
    this.cancelButton = cancelButton;
    this.toolbar = toolbar;
    this.defaultCheckbox = defaultCheckbox;
  }
}
