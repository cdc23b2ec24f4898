/*
 * Wraps a dialog layout whose root is a FrameLayout and keeps direct references to its close
 * button, free-trial frame, and its price, privacy and time text views. Callers either inflate the
 * layout through one of the two inflate methods, or pass an existing view to bind. Both paths end
 * in bind, which looks up every child once and fails at once if any is absent, so every public
 * field is non-null after construction.
 */
package garrevik.paradva.supervolume.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veeyaar.supergradienttextview.GradientTextView;

import garrevik.paradva.supervolume.R;

public final class DialogFreeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final FrameLayout icFreeTrial;

  @NonNull
  public final FrameLayout mainView;

  @NonNull
  public final TextView txtPrice;

  @NonNull
  public final TextView txtPrivacy;

  @NonNull
  public final GradientTextView txtTime;

  private DialogFreeBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
      @NonNull FrameLayout icFreeTrial, @NonNull FrameLayout mainView, @NonNull TextView txtPrice,
      @NonNull TextView txtPrivacy, @NonNull GradientTextView txtTime) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.icFreeTrial = icFreeTrial;
    this.mainView = mainView;
    this.txtPrice = txtPrice;
    this.txtPrivacy = txtPrivacy;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the inflater build layout params that suit
    // parent without adding the view. Adding happens below only when asked, so bind always
    // receives the inflated root itself.
    View root = inflater.inflate(R.layout.dialog_free_, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFreeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup sets id before searching, so after a break the id variable still names the
      // view that was not found, and the exception below can report it.
      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.ic_free_trial;
      FrameLayout icFreeTrial = rootView.findViewById(id);
      if (icFreeTrial == null) {
        break missingId;
      }

      // The root itself serves as mainView, so no lookup is done for it. A root that is not a
      // FrameLayout fails here with ClassCastException rather than with the missing-view error.
      FrameLayout mainView = (FrameLayout) rootView;

      id = R.id.txtPrice;
      TextView txtPrice = rootView.findViewById(id);
      if (txtPrice == null) {
        break missingId;
      }

      id = R.id.txtPrivacy;
      TextView txtPrivacy = rootView.findViewById(id);
      if (txtPrivacy == null) {
        break missingId;
      }

      id = R.id.txtTime;
      GradientTextView txtTime = rootView.findViewById(id);
      if (txtTime == null) {
        break missingId;
      }

      return new DialogFreeBinding((FrameLayout) rootView, closeButton, icFreeTrial, mainView,
          txtPrice, txtPrivacy, txtTime);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
