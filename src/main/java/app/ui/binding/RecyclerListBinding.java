/*
 * Holds a RelativeLayout screen with a SubtitleBinding header, a content area, two progress bars,
 * an ExplanationBinding footer and a RecyclerView list. The nested header and footer must be bound
 * first, for example with SubtitleBinding.bind and ExplanationBinding.bind on their sub-views.
 * Every view is stored as given.
 */
package app.ui.binding;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerListBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final SubtitleBinding header;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ExplanationBinding footer;

  @NonNull
  public final RecyclerView list;

  public RecyclerListBinding(@NonNull RelativeLayout root, @NonNull SubtitleBinding header,
      @NonNull RelativeLayout container, @NonNull RelativeLayout content,
      @NonNull ProgressBar progress, @NonNull ProgressBar loading,
      @NonNull ExplanationBinding footer, @NonNull RecyclerView list) {
    this.root = root;
    this.header = header;
    this.content = content;
    this.progress = progress;
    this.loading = loading;
    this.footer = footer;
    this.list = list;
  }
}
