/*
 * Drives FirstActivity, the paywall, under Robolectric through its welcome video, the free-trial
 * dialog and its five-minute countdown, the two-step permission dialog and the billing callback,
 * and checks DashboardActivity's billing callback too. Dialogs are told apart by a view they
 * contain: txtTime marks the free-trial dialog and ic_permission_btn1 the permission dialog, both
 * fetched through ShadowDialog.getLatestDialog. Time moves only when idle advances the main
 * looper, so each delay and countdown step is reached explicitly. The purchased flag read through
 * TinyDb is the state the billing test checks.
 */
package garrevik.paradva.supervolume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void registerMedia() {
        // Without media info for a source, ShadowMediaPlayer cannot accept it as a data source;
        // here every source reports 3000 ms duration and 0 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private FirstActivity open(boolean fromDashboard) {
        // The isDashBord extra decides where closing the free-trial dialog leads: false opens the
        // permission dialog, true finishes the activity.
        Intent intent = new Intent(context, FirstActivity.class).putExtra("isDashBord", fromDashboard);
        return Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
    }

    private static void idle(long millis) {
        // Runs every main-looper task that falls due within the given span, in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Dialog shown(int viewId) {
        // Only the newest dialog is checked, so a call right after an action asserts what that
        // action showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(viewId));
        return dialog;
    }

    private static void closeAfterDelay(View close) {
        // At 2000 ms the close button must still be hidden; the click comes 3000 ms after the call
        // began.
        idle(2000);
        assertEquals(View.GONE, close.getVisibility());
        idle(1000);
        close.performClick();
    }

    private static Purchase purchase(int jsonState) throws JSONException {
        // In the billing library a JSON purchaseState of 4 reads as PENDING and 0 as PURCHASED.
        return new Purchase("{\"purchaseState\":" + jsonState + ",\"purchaseToken\":\"token\"}", "signature");
    }

    @Test
    public void paywallPlaysAndSubscribeFailureOrCloseOpensTheFreeTrial() throws Exception {
        FirstActivity activity = open(false);
        VideoView video = activity.findViewById(R.id.videoView);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.welcome_screen));
        // The player sits in a private field that no view exposes, so it is read by reflection.
        assertTrue(Fields.<MediaPlayer>read(FirstActivity.class, activity, "mediaPlayer").isPlaying());

        activity.findViewById(R.id.subscribe_now).performClick();
        Dialog freeTrial = shown(R.id.txtTime);
        freeTrial.dismiss();

        closeAfterDelay(activity.findViewById(R.id.close_button));
        // Closing the paywall builds a new free-trial dialog rather than reshowing the dismissed
        // one.
        assertNotSame(freeTrial, shown(R.id.txtTime));
    }

    @Test
    public void freeTrialCountsDownAndLeadsOnByCloseBuyOrTimerEnd() {
        FirstActivity firstRun = open(false);
        // Back on the paywall shows the free-trial dialog instead of leaving the activity.
        firstRun.onBackPressed();
        Dialog freeTrial = shown(R.id.txtTime);
        idle(1000);
        // The countdown starts from 5:00 and drops one second per tick, so after 1000 ms it reads
        // 4:59 and after 2000 ms 4:58.
        assertEquals("4:59", ((TextView) freeTrial.findViewById(R.id.txtTime)).getText().toString());
        idle(1000);
        assertEquals("4:58", ((TextView) freeTrial.findViewById(R.id.txtTime)).getText().toString());
        freeTrial.findViewById(R.id.close_button).performClick();
        assertFalse(freeTrial.isShowing());
        shown(R.id.ic_permission_btn1).dismiss();

        firstRun.onBackPressed();
        shown(R.id.txtTime).findViewById(R.id.ic_free_trial).performClick();
        shown(R.id.ic_permission_btn1).dismiss();

        firstRun.onBackPressed();
        freeTrial = shown(R.id.txtTime);
        // 300000 ms is the full 5:00, so the timer reaches its end, closes the dialog and opens
        // the permission dialog.
        idle(300_000);
        assertFalse(freeTrial.isShowing());
        shown(R.id.ic_permission_btn1);

        FirstActivity fromDashboard = open(true);
        fromDashboard.onBackPressed();
        closeAfterDelay(shown(R.id.txtTime).findViewById(R.id.close_button));
        // Opened from the dashboard, closing the free-trial dialog finishes the activity instead
        // of asking for permission.
        assertTrue(fromDashboard.isFinishing());
    }

    @Test
    public void permissionStepOneRevealsThePriceAndEnablesStepTwo() {
        FirstActivity activity = open(false);
        activity.permissionDialog();
        Dialog dialog = shown(R.id.ic_permission_btn1);
        View stepTwo = dialog.findViewById(R.id.ic_permission_btn2);
        TextView price = dialog.findViewById(R.id.txtPrice);
        // Step two stays disabled, and the privacy text hidden, until step one is clicked.
        assertFalse(stepTwo.isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.txtPrivacy).getVisibility());

        dialog.findViewById(R.id.ic_permission_btn1).performClick();
        assertTrue(stepTwo.isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtPrivacy).getVisibility());
        assertTrue(price.getText().toString().startsWith("3-day Free Trial"));

        stepTwo.performClick();
        assertFalse(dialog.isShowing());
        // Step two only dismisses the dialog: no newer dialog appears and the activity keeps
        // running.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyAnOkPurchasedResultSavesTheFlagAndOpensTheDashboard() throws Exception {
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        BillingResult failed = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build();
        FirstActivity activity = open(false);
        // An OK result with a pending purchase, an empty list or a null list each falls back to
        // the free-trial dialog without saving the flag.
        List<List<Purchase>> lists = Arrays.asList(Collections.singletonList(purchase(4)),
                Collections.emptyList(), null);
        for (List<Purchase> list : lists) {
            activity.onPurchasesUpdated(ok, list);
            shown(R.id.txtTime).dismiss();
        }
        activity.onPurchasesUpdated(failed, Collections.singletonList(purchase(0)));
        shown(R.id.txtTime).dismiss();
        assertFalse(new TinyDb(context).getBoolean("purchased"));

        // Only an OK result carrying a purchased purchase saves the flag, starts DashboardActivity
        // and finishes the paywall.
        activity.onPurchasesUpdated(ok, Collections.singletonList(purchase(0)));
        assertTrue(new TinyDb(context).getBoolean("purchased"));
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The flag is reset so that the dashboard's own callback is tested starting from false.
        new TinyDb(context).putBoolean("purchased", false);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.onPurchasesUpdated(failed, Collections.singletonList(purchase(0)));
        assertFalse(new TinyDb(context).getBoolean("purchased"));
        dashboard.onPurchasesUpdated(ok, Collections.singletonList(purchase(0)));
        assertTrue(new TinyDb(context).getBoolean("purchased"));
    }
}
