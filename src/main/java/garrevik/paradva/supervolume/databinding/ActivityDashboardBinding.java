/*
 * Gives typed access to the dashboard layout's views. inflate builds the layout without attaching
 * it and then calls bind. bind looks up each required view by id in a fixed order. If any is
 * absent, it throws an exception naming the first missing id, so every public field is non-null
 * once a binding exists.
 */
package garrevik.paradva.supervolume.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import garrevik.paradva.supervolume.R;
import garrevik.paradva.supervolume.seekbar.GaugeSeekBar;

public final class ActivityDashboardBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Container view found under the id adContainer.
   */
  @NonNull
  public final RelativeLayout adContainer;

  @NonNull
  public final Button btnFifty;

  @NonNull
  public final Button btnMax;

  @NonNull
  public final Button btnMin;

  @NonNull
  public final Button btnNormal;

  @NonNull
  public final Button btnOpenPlayer;

  @NonNull
  public final Button btnSixty;

  @NonNull
  public final Button btnTwenty;

  /**
   * Custom gauge views; bind finds each one under its own id.
   */
  @NonNull
  public final GaugeSeekBar guage1;

  @NonNull
  public final GaugeSeekBar guage12;

  @NonNull
  public final GaugeSeekBar guage2;

  @NonNull
  public final GaugeSeekBar guage22;

  /**
   * Image views found under the ids ivBackward, ivForwad, ivPlayPause and ivVip; each must exist
   * in the layout.
   */
  @NonNull
  public final ImageView ivBackward;

  @NonNull
  public final ImageView ivForwad;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final TextView tvProgress1;

  @NonNull
  public final TextView tvProgress2;

  /**
   * Text views found under the ids txtEndTime and txtStartTime.
   */
  @NonNull
  public final TextView txtEndTime;

  @NonNull
  public final TextView txtStartTime;

  /**
   * The constructor is private, so instances come only from bind, after every view has been found.
   */
  private ActivityDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout adContainer, @NonNull Button btnFifty, @NonNull Button btnMax,
      @NonNull Button btnMin, @NonNull Button btnNormal, @NonNull Button btnOpenPlayer,
      @NonNull Button btnSixty, @NonNull Button btnTwenty, @NonNull GaugeSeekBar guage1,
      @NonNull GaugeSeekBar guage12, @NonNull GaugeSeekBar guage2, @NonNull GaugeSeekBar guage22,
      @NonNull ImageView ivBackward, @NonNull ImageView ivForwad, @NonNull ImageView ivPlayPause,
      @NonNull ImageView ivVip, @NonNull ProgressBar progressBar1, @NonNull TextView tvProgress1,
      @NonNull TextView tvProgress2, @NonNull TextView txtEndTime, @NonNull TextView txtStartTime) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnFifty = btnFifty;
    this.btnMax = btnMax;
    this.btnMin = btnMin;
    this.btnNormal = btnNormal;
    this.btnOpenPlayer = btnOpenPlayer;
    this.btnSixty = btnSixty;
    this.btnTwenty = btnTwenty;
    this.guage1 = guage1;
    this.guage12 = guage12;
    this.guage2 = guage2;
    this.guage22 = guage22;
    this.ivBackward = ivBackward;
    this.ivForwad = ivForwad;
    this.ivPlayPause = ivPlayPause;
    this.ivVip = ivVip;
    this.progressBar1 = progressBar1;
    this.tvProgress1 = tvProgress1;
    this.tvProgress2 = tvProgress2;
    this.txtEndTime = txtEndTime;
    this.txtStartTime = txtStartTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root has no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached. With attach set to true, inflate would return the
    // parent, but bind needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break the error can name it.
    int id;
    // A break from this labelled block skips the constructor and goes to the error below.
    missingId: {
      // findViewById searches rootView and all its descendants, so each view may sit at any depth.
      id = R.id.adContainer;
      RelativeLayout adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.btnFifty;
      Button btnFifty = rootView.findViewById(id);
      if (btnFifty == null) {
        break missingId;
      }

      id = R.id.btnMax;
      Button btnMax = rootView.findViewById(id);
      if (btnMax == null) {
        break missingId;
      }

      id = R.id.btnMin;
      Button btnMin = rootView.findViewById(id);
      if (btnMin == null) {
        break missingId;
      }

      id = R.id.btnNormal;
      Button btnNormal = rootView.findViewById(id);
      if (btnNormal == null) {
        break missingId;
      }

      id = R.id.btnOpenPlayer;
      Button btnOpenPlayer = rootView.findViewById(id);
      if (btnOpenPlayer == null) {
        break missingId;
      }

      id = R.id.btnSixty;
      Button btnSixty = rootView.findViewById(id);
      if (btnSixty == null) {
        break missingId;
      }

      id = R.id.btnTwenty;
      Button btnTwenty = rootView.findViewById(id);
      if (btnTwenty == null) {
        break missingId;
      }

      // Type is inferred from the local variable. A view that has the id but is not a GaugeSeekBar
      // throws ClassCastException here, not the missing-view error.
      id = R.id.guage1;
      GaugeSeekBar guage1 = rootView.findViewById(id);
      if (guage1 == null) {
        break missingId;
      }

      id = R.id.guage12;
      GaugeSeekBar guage12 = rootView.findViewById(id);
      if (guage12 == null) {
        break missingId;
      }

      id = R.id.guage2;
      GaugeSeekBar guage2 = rootView.findViewById(id);
      if (guage2 == null) {
        break missingId;
      }

      id = R.id.guage22;
      GaugeSeekBar guage22 = rootView.findViewById(id);
      if (guage22 == null) {
        break missingId;
      }

      id = R.id.ivBackward;
      ImageView ivBackward = rootView.findViewById(id);
      if (ivBackward == null) {
        break missingId;
      }

      id = R.id.ivForwad;
      ImageView ivForwad = rootView.findViewById(id);
      if (ivForwad == null) {
        break missingId;
      }

      id = R.id.ivPlayPause;
      ImageView ivPlayPause = rootView.findViewById(id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = rootView.findViewById(id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.tvProgress1;
      TextView tvProgress1 = rootView.findViewById(id);
      if (tvProgress1 == null) {
        break missingId;
      }

      id = R.id.tvProgress2;
      TextView tvProgress2 = rootView.findViewById(id);
      if (tvProgress2 == null) {
        break missingId;
      }

      id = R.id.txtEndTime;
      TextView txtEndTime = rootView.findViewById(id);
      if (txtEndTime == null) {
        break missingId;
      }

      id = R.id.txtStartTime;
      TextView txtStartTime = rootView.findViewById(id);
      if (txtStartTime == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout; otherwise this cast throws.
      return new ActivityDashboardBinding((LinearLayout) rootView, adContainer, btnFifty, btnMax,
          btnMin, btnNormal, btnOpenPlayer, btnSixty, btnTwenty, guage1, guage12, guage2, guage22,
          ivBackward, ivForwad, ivPlayPause, ivVip, progressBar1, tvProgress1, tvProgress2,
          txtEndTime, txtStartTime);
    }
    // getResourceName returns the "package:id/name" form, so the message names the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
