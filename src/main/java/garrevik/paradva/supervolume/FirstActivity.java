/*
 * Shows a subscription paywall with a looping video and background music, offering one yearly
 * product through InAppManager. Declining leads through a chain of screens: the close button or
 * back opens a free-trial dialog, and that dialog's close or its five-minute countdown opens a
 * two-step permission dialog unless the launching intent carries isDashBord. Each purchase start
 * records its originating screen in from, and onPurchasesUpdated uses it to log the matching
 * Branch event on success or to open the next screen of the chain on failure. A success is stored
 * as "purchased" in TinyDb, and the activity then opens DashboardActivity or simply finishes.
 */
package garrevik.paradva.supervolume;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.veeyaar.supergradienttextview.GradientTextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import garrevik.paradva.supervolume.billing.InAppManager;
import garrevik.paradva.supervolume.billing.NBranch;

public class FirstActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private ImageView closeButton;
    private TextView priceText;
    private LinearLayout subscribeNow;
    private VideoView videoView;
    private TextView policy;
    /**
     * Created in onCreate with this activity as its purchase listener, and released in onDestroy.
     */
    private InAppManager inAppManager;
    /**
     * Holds the "purchased" flag, which is written on a successful purchase and read before
     * opening the dashboard from the permission flow.
     */
    private TinyDb tinyDb;

    // Screen that started the purchase flow: 0 = main screen, 1 = free trial dialog, 2 = permission dialog
    private int from = 0;
    /**
     * The background music player. Each play call replaces it; onStop pauses it, onResume restarts
     * it and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tinyDb = new TinyDb(this);

        // Must exist before initView, which asks it for prices and wires purchase clicks to it.
        inAppManager = new InAppManager(this, this);

        setContentView(R.layout.activity_payment);

        initView();
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void initView() {
        videoView = findViewById(R.id.videoView);
        closeButton = findViewById(R.id.close_button);
        priceText = findViewById(R.id.price_text);
        subscribeNow = findViewById(R.id.subscribe_now);
        policy = findViewById(R.id.policy);

        subscribeNow.setAnimation(AnimationUtils.loadAnimation(this, R.anim.button_jump));

        // Builds an android.resource URI from the package name and the raw resource id so
        // VideoView can load the bundled clip.
        playVideo(videoView, "android.resource://" + getPackageName() + "/" + R.raw.welcome_screen);
        play(R.raw.music);

        inAppManager.setPrice("supervolume.yearly.com", priceText);
        NBranch.Event(FirstActivity.this, "subscribe_view");

        policy.setMovementMethod(ScrollingMovementMethod.getInstance());
        subscribeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Origin 0 makes a failed purchase reopen the free-trial dialog, and a successful
                // one log subscribe_purchase.
                from = 0;
                NBranch.Event(FirstActivity.this, "subscribe_click");
                inAppManager.startPurchaseFlow("supervolume.yearly.com");
            }
        });

        // The close button stays hidden for 3000 ms and is then shown through a main-looper
        // Handler; both dialogs use the same delay.
        closeButton.setVisibility(View.GONE);
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }, 3000);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the close button and the system back key lead to
                // the same free-trial dialog.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        freeTrialDialog();
    }

    private void playVideo(VideoView videoView, String uri) {
        videoView.setVideoURI(Uri.parse(uri));

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        // Looping is set on the MediaPlayer passed to onPrepared, and the background colour is
        // cleared only once the video is ready to start.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoView.setBackgroundColor(Color.TRANSPARENT);
                videoView.start();
            }
        });
    }

    /**
     * Releases any previous player before creating the next one, so only one track plays at a
     * time. MediaPlayer.create returns an already prepared player, which is why start follows at
     * once. If create returns null, the start call throws, and that exception is only logged.
     */
    public void play(int songId) {
        try {

            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, songId);
            mediaPlayer.start();
            mediaPlayer.setOnPreparedListener(mediaPlayer -> {

            });

            mediaPlayer.setOnCompletionListener(mediaPlayer -> {

            });
        } catch (Exception e) {
            Log.e("TAG", "Play Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Shows a full-screen, non-cancelable trial offer with a five-minute countdown. Its close
     * button leads to permissionDialog, or finishes the activity under isDashBord. The countdown's
     * end leads to permissionDialog only without isDashBord, and otherwise just dismisses the
     * dialog.
     */
    public void freeTrialDialog() {
        final Dialog dialog = new Dialog(this, R.style.FullScreenDialogStyleDark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The window is made non-focusable before it is shown, so it does not take focus and bring
        // back the system bars while the immersive flags apply. The flag is cleared right after
        // show so the dialog can take input.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Display-cutout mode exists only from API 28, so the short-edges setting is behind the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        // Back presses and outside taps cannot dismiss it; only the handlers below do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_free_);
        NBranch.Event(FirstActivity.this, "Redeem_view");

        ImageView close = dialog.findViewById(R.id.close_button);
        GradientTextView textView = dialog.findViewById(R.id.txtTime);
        FrameLayout layInApp = dialog.findViewById(R.id.ic_free_trial);
        TextView txtPrivacy = dialog.findViewById(R.id.txtPrivacy);
        TextView txtPrice = dialog.findViewById(R.id.txtPrice);

        inAppManager.setPrice("supervolume.yearly.com", txtPrice);

        txtPrivacy.setMovementMethod(ScrollingMovementMethod.getInstance());
        layInApp.setAnimation(AnimationUtils.loadAnimation(this, R.anim.button_jump));
        // Counts down 300000 ms with a tick each second. onTick shows whole minutes and the
        // leftover seconds: for example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
        // shown as "2:5" because %d does not pad.
        new CountDownTimer(300000, 1000) {

            public void onTick(long millisUntilFinished) {

                textView.setText(String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {

                dialog.dismiss();

                if (!getIntent().getBooleanExtra("isDashBord", false)) {
                    permissionDialog();
                }
            }
        }.start();

        layInApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Origin 1 makes a failed purchase open permissionDialog, or finish under
                // isDashBord. The dialog is dismissed right after the flow starts.
                from = 1;
                NBranch.Event(FirstActivity.this, "Redeem_click");
                inAppManager.startPurchaseFlow("supervolume.yearly.com");

                dialog.dismiss();
            }
        });

        close.setVisibility(View.GONE);

        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        close.setVisibility(View.VISIBLE);
                    }
                }, 3000);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!getIntent().getBooleanExtra("isDashBord", false)) {
                    permissionDialog();
                } else {
                    finish();
                }
            }
        });

        // Skips show while the activity is finishing, because a dialog cannot attach to a window
        // that is going away.
        if (!FirstActivity.this.isFinishing())
            dialog.show();

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    /**
     * Two-step license dialog. At first only the first button is enabled; clicking it unlocks the
     * second button, switches the text to the trial price and schedules the close button. The
     * second button starts the purchase with origin 2.
     */
    public void permissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.FullScreenDialogStyleDark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_permission);
        NBranch.Event(FirstActivity.this, "step1_view");

        FrameLayout layInApp1 = dialog.findViewById(R.id.ic_permission_btn1);
        FrameLayout layInApp2 = dialog.findViewById(R.id.ic_permission_btn2);
        ImageView close = dialog.findViewById(R.id.close_button);
        TextView txtPrice = dialog.findViewById(R.id.txtPrice);
        TextView txtPrivacy = dialog.findViewById(R.id.txtPrivacy);
        View viewDisable1 = dialog.findViewById(R.id.viewDisable1);
        View viewDisable2 = dialog.findViewById(R.id.viewDisable2);

        txtPrivacy.setMovementMethod(ScrollingMovementMethod.getInstance());
        // This close button has no timer of its own here; it appears only 3000 ms after the first
        // step is clicked.
        close.setVisibility(View.GONE);

        // Initial state: the second button is disabled and covered by viewDisable2, and the first
        // is enabled. The first button's handler swaps these.
        layInApp2.setEnabled(false);
        txtPrivacy.setVisibility(View.GONE);

        txtPrice.setText("To use this feature, Super Volume requires a license to use the device");
        viewDisable2.setVisibility(View.VISIBLE);
        viewDisable1.setVisibility(View.GONE);
        layInApp1.setEnabled(true);
        layInApp2.setEnabled(false);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // With no stored purchase and no isDashBord, close only dismisses the dialog and
                // leaves the paywall screen underneath.
                if (!getIntent().getBooleanExtra("isDashBord", false)) {
                    if (tinyDb.getBoolean("purchased")) {
                        Intent intent = new Intent(FirstActivity.this, DashboardActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        layInApp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewDisable2.setVisibility(View.GONE);
                viewDisable1.setVisibility(View.VISIBLE);
                layInApp1.setEnabled(false);
                layInApp2.setEnabled(true);

                // Sets the template text with its %1$s placeholder, then hands the same view to
                // setPrice for the yearly product.
                txtPrice.setText("3-day Free Trial, then %1$s/year Cancel Anytime");
                inAppManager.setPrice("supervolume.yearly.com", txtPrice);
                txtPrivacy.setVisibility(View.VISIBLE);

                NBranch.Event(FirstActivity.this, "step1_click");
                NBranch.Event(FirstActivity.this, "step2_view");

                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                close.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
            }
        });

        layInApp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Origin 2 makes a failed purchase open the dashboard only if "purchased" was
                // already stored, or finish under isDashBord.
                from = 2;

                NBranch.Event(FirstActivity.this, "step2_click");
                inAppManager.startPurchaseFlow("supervolume.yearly.com");
            }
        });

        if (!FirstActivity.this.isFinishing())
            dialog.show();

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    /**
     * Success needs an OK response and at least one purchase in the PURCHASED state, so pending
     * purchases take the failure branch. The flag is stored before acknowledgement and navigation,
     * so the dashboard can already read it.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && hasPurchased(list)) {
            tinyDb.putBoolean("purchased", true);
            inAppManager.acknowledgement(billingResult, list);

            // The origin picks the Branch event that names the screen which started the purchase.
            if (from == 0) {
                NBranch.Event(this, "subscribe_purchase");
            } else if (from == 1) {
                NBranch.Event(this, "Redeem_purchase");
            } else if (from == 2) {
                NBranch.Event(this, "step2_purchase");
            }

            Toast.makeText(getApplicationContext(), "You are successfully Subscribed", Toast.LENGTH_SHORT).show();
            if (!getIntent().getBooleanExtra("isDashBord", false)) {
                startActivity(new Intent(this, DashboardActivity.class));
                finish();
            } else {
                finish();
            }

        } else {
            // On cancel or error, the user moves one step along the chain: main screen to
            // free-trial dialog, free-trial dialog to permission dialog, and permission dialog to
            // the dashboard only when a purchase was stored before.
            if (from == 0) {
                freeTrialDialog();
            } else if (from == 1) {
                if (!getIntent().getBooleanExtra("isDashBord", false)) {
                    permissionDialog();
                } else {
                    finish();
                }
            } else if (from == 2) {
                if (!getIntent().getBooleanExtra("isDashBord", false)) {
                    if (tinyDb.getBoolean("purchased")) {
                        startActivity(new Intent(this, DashboardActivity.class));
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Returns true as soon as any non-null entry is PURCHASED; a null or empty list, or only
     * pending entries, gives false.
     */
    private boolean hasPurchased(@Nullable List<Purchase> list) {
        if (list == null) {
            return false;
        }
        for (Purchase purchase : list) {
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases the billing connection first. Then the player is stopped, released and set to
        // null so the null checks elsewhere skip it.
        inAppManager.destroy();
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        // Only pauses the music; the player is kept so onResume can continue it.
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

}
