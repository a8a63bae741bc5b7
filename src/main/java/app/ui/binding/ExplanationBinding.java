/*
 * Binds a RelativeLayout root holding an image, a LinearLayout and a text view. bind looks up each
 * one by id in a fixed order and stops at the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvovia.arcanaccess.R;

public final class ExplanationBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView explanationImage;

  @NonNull
  public final TextView explanationText;

  public ExplanationBinding(@NonNull RelativeLayout rootView, @NonNull ImageView explanationImage,
      @NonNull LinearLayout layoutTextExplanation, @NonNull TextView explanationText) {
    this.rootView = rootView;
    this.explanationImage = explanationImage;
    this.explanationText = explanationText;
  }

  @NonNull
  public static ExplanationBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error can name the missing one.
    int id;
    // The labelled block lets each failed lookup jump to the shared error code below, with id
    // still set to the missing view. For example, if animatedGif is found but
    // layoutTextExplanation is not, the message names layoutTextExplanation and textExplanation is
    // never searched.
    missingId: {
      id = R.id.animatedGif;
      ImageView explanationImage = rootView.findViewById(id);
      if (explanationImage == null) {
        break missingId;
      }
      id = R.id.layoutTextExplanation;
      LinearLayout layoutTextExplanation = rootView.findViewById(id);
      if (layoutTextExplanation == null) {
        break missingId;
      }
      id = R.id.textExplanation;
      TextView explanationText = rootView.findViewById(id);
      if (explanationText == null) {
        break missingId;
      }
      // The cast assumes the layout root is a RelativeLayout; any other root throws
      // ClassCastException here, even after all three lookups succeed.
      return new ExplanationBinding((RelativeLayout) rootView, explanationImage,
          layoutTextExplanation, explanationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
