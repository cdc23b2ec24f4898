/*
 * Checks app start-up under Robolectric. The tests cover where the splash screen leads by purchase
 * state, how the Branch referral channel is stored, and that the subscription screen's Branch
 * event carries that channel. Time is advanced by idling the main looper.
 */
package garrevik.paradva.supervolume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.ServerRequest;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Builds the splash screen and returns the intent it starts. Nothing may start after 2.9 s,
     * and the screen must have started something and be finishing by 3.0 s.
     */
    private Intent screenAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The extra 100 ms brings the total to 3000 ms, when the splash screen hands off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensThePaywallUnpaidAndTheDashboardPaid() {
        // With no purchase saved, the flag reads false and the splash screen leads to the paywall.
        assertEquals(FirstActivity.class.getName(), screenAfterSplash().getComponent().getClassName());
        // A second splash screen built after the flag is set must lead to the dashboard.
        new TinyDb(context).putBoolean("purchased", true);
        assertEquals(DashboardActivity.class.getName(), screenAfterSplash().getComponent().getClassName());
    }

    @Test
    public void referralChannelIsStoredAndAnEmptyOrFailedOneKeepsIt() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Reads the splash screen's referral listener field, so its callbacks can be driven
        // directly.
        Branch.BranchReferralInitListener listener = Fields.read(SplashActivity.class, splash, "branchReferralInitListener");
        listener.onInitFinished(new JSONObject().put("~channel", "tiktok"), null);
        // An empty channel must not overwrite "tiktok".
        listener.onInitFinished(new JSONObject().put("~channel", ""), null);
        // A failed init with no data must not change the stored channel either.
        listener.onInitFinished(null, new BranchError("offline", BranchError.ERR_BRANCH_NO_CONNECTIVITY));
        assertEquals("tiktok", preferences.getString("adChannel", null));
    }

    @Test
    public void screensLogBranchEventsWithTheReferralChannel() throws Exception {
        // commit writes synchronously, so the value is saved before the screens read it.
        preferences.edit().putString("adChannel", "tiktok").commit();
        // Builds the paywall from the intent the splash screen started; its start-up logs the
        // event.
        Robolectric.buildActivity(FirstActivity.class, screenAfterSplash()).setup();
        // Branch keeps one instance for the process, so its queue is read from that instance
        Object requestQueue = Fields.read(Branch.class, Branch.getInstance(), "requestQueue_");
        List<ServerRequest> queue = Fields.read(requestQueue.getClass(), requestQueue, "queue");
        // The logged request must name the event subscribe_view, with adChannel as its custom
        // data.
        assertTrue(queue.stream().anyMatch(request -> request.getPost().toString()
                .contains("\"name\":\"subscribe_view\",\"custom_data\":{\"adChannel\":\"tiktok\"}")));
    }
}
