/*
 * Holds typed references into a permission dialog layout rooted in a FrameLayout: a close button,
 * two button frames, price and privacy text, and two plain views named viewDisable1 and
 * viewDisable2. inflate creates the layout and hands it to bind, and bind can also be called
 * directly on a view that is already inflated. bind resolves the children in a fixed order and
 * stops at the first absent one. So a constructed instance always has all of its fields set, and
 * the error names only the first missing id.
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

import garrevik.paradva.supervolume.R;

public final class DialogPermissionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final FrameLayout icPermissionBtn1;

  @NonNull
  public final FrameLayout icPermissionBtn2;

  @NonNull
  public final FrameLayout mainView;

  @NonNull
  public final TextView txtPrice;

  @NonNull
  public final TextView txtPrivacy;

  /**
   * Declared as a plain View, so a view of any type with this id satisfies the lookup; only its
   * presence is checked.
   */
  @NonNull
  public final View viewDisable1;

  @NonNull
  public final View viewDisable2;

  private DialogPermissionBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
      @NonNull FrameLayout icPermissionBtn1, @NonNull FrameLayout icPermissionBtn2,
      @NonNull FrameLayout mainView, @NonNull TextView txtPrice, @NonNull TextView txtPrivacy,
      @NonNull View viewDisable1, @NonNull View viewDisable2) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.icPermissionBtn1 = icPermissionBtn1;
    this.icPermissionBtn2 = icPermissionBtn2;
    this.mainView = mainView;
    this.txtPrice = txtPrice;
    this.txtPrivacy = txtPrivacy;
    this.viewDisable1 = viewDisable1;
    this.viewDisable2 = viewDisable2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so layout params can be derived from it. attachToParent is applied by
    // a separate addView, which keeps the value given to bind the inflated root rather than
    // parent.
    View root = inflater.inflate(R.layout.dialog_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for every failed lookup: each check breaks out with id
    // still holding the id just searched.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.ic_permission_btn1;
      FrameLayout icPermissionBtn1 = rootView.findViewById(id);
      if (icPermissionBtn1 == null) {
        break missingId;
      }

      id = R.id.ic_permission_btn2;
      FrameLayout icPermissionBtn2 = rootView.findViewById(id);
      if (icPermissionBtn2 == null) {
        break missingId;
      }

      // mainView is the root cast to FrameLayout, the same object later stored in rootView, so
      // both fields refer to one view.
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

      id = R.id.viewDisable1;
      View viewDisable1 = rootView.findViewById(id);
      if (viewDisable1 == null) {
        break missingId;
      }

      id = R.id.viewDisable2;
      View viewDisable2 = rootView.findViewById(id);
      if (viewDisable2 == null) {
        break missingId;
      }

      return new DialogPermissionBinding((FrameLayout) rootView, closeButton, icPermissionBtn1,
          icPermissionBtn2, mainView, txtPrice, txtPrivacy, viewDisable1, viewDisable2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
