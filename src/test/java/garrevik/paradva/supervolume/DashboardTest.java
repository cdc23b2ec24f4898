/*
 * Drives the dashboard under Robolectric, with purchase state set before each screen is built. The
 * tests check gauge drags and presets against the gauges, the percent labels, the stream volume,
 * the enhancer and the saved boost. They also check the paywall gating, the player and its song
 * list, the free-trial dialog, the banner and the boost service.
 */
package garrevik.paradva.supervolume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import garrevik.paradva.supervolume.databinding.ActivityDashboardBinding;
import garrevik.paradva.supervolume.service.EqualizerEnhanceService;
import garrevik.paradva.supervolume.util.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void registerMedia() {
        // Every media source reports a 3000 ms duration with no preparation delay, so songs have a
        // known length and finish after 3 s of idling.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * The flag is saved before the activity is built, so setup already sees the intended purchase
     * state.
     */
    private ActivityController<DashboardActivity> screen(boolean paid) {
        new TinyDb(context).putBoolean("purchased", paid);
        return Robolectric.buildActivity(DashboardActivity.class).setup();
    }

    private DashboardActivity open(boolean paid) {
        return screen(paid).get();
    }

    /**
     * Advances the main looper's clock, running any posted or delayed tasks that fall due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap or short drag on a view at a point given as fractions of its size. */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Fractions become pixels. DOWN and UP are sent at the same point, so the gauge takes
            // its value from DOWN and ignores UP.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * view.getWidth(), y * view.getHeight(), 0));
        }
    }

    private static LoudnessEnhancer enhancer() throws ReflectiveOperationException {
        // The enhancer is a static field, so it is read with no instance.
        return Fields.read(EqualizerEnhanceService.class, null, "enhancer");
    }

    private void assertApplied(ActivityDashboardBinding b, int volume, int boost) throws Exception {
        // A tolerance of 0.006 allows for a percentage rounded from a gauge fraction, such as 83 %
        // from 0.833.
        assertEquals(volume / 100f, b.guage1.getProgress(), 0.006f);
        assertEquals(boost / 100f, b.guage2.getProgress(), 0.006f);
        assertEquals(volume + "%", b.tvProgress1.getText().toString());
        assertEquals(boost + "%", b.tvProgress2.getText().toString());
        // Assumes a music stream maximum of 15; for example, 50 % gives 750 / 100 = 7.
        assertEquals(volume * 15 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Twenty millibels per percent matches the service's 2000 mB at 100 %; for example, 83 %
        // gives 1660.
        assertEquals(boost * 20, (int) enhancer().getTargetGain());
        assertEquals(boost > 0, enhancer().getEnabled());
        // The boost must also be saved, so the service can reapply it later.
        assertEquals(boost, PreferenceManager.getInstance().getInt("boost"));
    }

    private String nextScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started, and marks intents carrying the isDashBord extra.
        return next == null ? null : next.getComponent().getClassName()
                + (next.getBooleanExtra("isDashBord", false) ? " from dashboard" : "");
    }

    @Test
    public void draggingTheGaugesSetsVolumeAndBoost() throws Exception {
        ActivityDashboardBinding b = open(true).binding;
        // Top centre lies at −90°. (−90 − 135) mod 360 = 135 on the gauge scale, and 135 / 270
        // gives 0.5.
        touch(b.guage12, 0.5f, 0.05f);
        // Right centre lies at 0°. (0 − 135) mod 360 = 225, and 225 / 270 ≈ 0.833, so the boost is
        // 83 %.
        touch(b.guage22, 1f, 0.5f);
        assertEquals(0.5f, b.guage12.getProgress(), 0.01f);
        // The drag on guage12 must show up as 50 % on guage1 and on the volume label.
        assertApplied(b, 50, 83);
        // Just left of bottom centre the angle falls between 90° and 135°. That is past 315 on the
        // gauge scale, the middle of the bottom gap, so the touch snaps to 0.
        touch(b.guage22, 0.45f, 0.99f);
        assertApplied(b, 50, 0);
    }

    @Test
    public void presetsSetBothGaugesAndApplyThem() throws Exception {
        ActivityDashboardBinding b = open(true).binding;
        // The sixty preset sets the volume to 100 % and the boost to 60 %.
        b.btnSixty.performClick();
        assertEquals(0.6f, b.guage22.getProgress(), 0.001f);
        assertApplied(b, 100, 60);
        // The min preset sets the volume to 30 % and turns the boost off.
        b.btnMin.performClick();
        assertApplied(b, 30, 0);
    }

    @Test
    public void unpaidTouchesOpenThePaywallAndChangeNothing() {
        DashboardActivity activity = open(false);
        ActivityDashboardBinding b = activity.binding;
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Unpaid, a drag must leave the gauge at 0 and the stream volume unchanged.
        touch(b.guage12, 1f, 0.5f);
        assertEquals(0f, b.guage12.getProgress(), 0f);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Each pass first checks the screen started by the previous action, beginning with the
        // gauge touch. It then calls onResume, as a return from the paywall would, before clicking
        // the next control.
        for (View control : new View[] {b.btnMax, b.ivPlayPause, b.ivForwad, b.btnOpenPlayer}) {
            assertEquals(FirstActivity.class.getName() + " from dashboard", nextScreen());
            activity.onResume();
            control.performClick();
        }
        // Checks the screen started by the last control in the loop.
        assertEquals(FirstActivity.class.getName() + " from dashboard", nextScreen());
        // The boost gauge must stay at 0, since no unpaid action reached it.
        assertEquals(0f, b.guage22.getProgress(), 0f);
    }

    @Test
    public void playerPlaysPausesAndStepsThroughTheSongs() throws Exception {
        ActivityController<DashboardActivity> screen = screen(true);
        DashboardActivity activity = screen.get();
        ActivityDashboardBinding b = activity.binding;
        b.ivPlayPause.performClick();
        MediaPlayer player = Fields.read(DashboardActivity.class, activity, "mediaPlayer");
        assertTrue(player.isPlaying());
        // The 3000 ms test media shows as "0 : 3".
        assertEquals("0 : 3", b.txtEndTime.getText().toString());
        idle(1000);
        // After one second of playback, the elapsed label reads "0 : 1".
        assertEquals("0 : 1", b.txtStartTime.getText().toString());
        b.ivPlayPause.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.mipmap.ic_play, shadowOf(b.ivPlayPause.getDrawable()).getCreatedFromResId());
        b.ivPlayPause.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.mipmap.ic_pause, shadowOf(b.ivPlayPause.getDrawable()).getCreatedFromResId());

        // Five forward steps from 0 stop at index 3, the last of the four songs.
        for (int i = 0; i < 5; i++) b.ivForwad.performClick();
        assertEquals(3, activity.getMusicPosition());
        // Five steps back stop at 0.
        for (int i = 0; i < 5; i++) b.ivBackward.performClick();
        assertEquals(0, activity.getMusicPosition());
        // Letting the 3 s song finish clears the player and restores the play icon.
        idle(3000);
        assertNull(Fields.read(DashboardActivity.class, activity, "mediaPlayer"));
        assertEquals(R.mipmap.ic_play, shadowOf(b.ivPlayPause.getDrawable()).getCreatedFromResId());
        screen.pause().stop().destroy();
        idle(1000);
        // Duration.ZERO means no main-looper task is still scheduled after the screen is
        // destroyed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void openPlayerListsTheSongsAndPlaysTheTappedOne() throws Exception {
        DashboardActivity activity = open(true);
        activity.binding.btnOpenPlayer.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand so it creates its rows; 800 px fits all four.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(4, list.getChildCount());
        View row = list.getChildAt(2);
        // The third row must show that song's title.
        assertEquals("Creative Minds", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        // Tapping a row must store its index, start playback and close the list.
        assertEquals(2, activity.getMusicPosition());
        assertTrue(Fields.<MediaPlayer>read(DashboardActivity.class, activity, "mediaPlayer").isPlaying());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void vipOpensThePaywallAndUnpaidBackOpensTheFreeTrial() {
        DashboardActivity activity = open(false);
        activity.binding.ivVip.performClick();
        assertEquals(FirstActivity.class.getName() + " from dashboard", nextScreen());
        // Back while unpaid opens the free-trial dialog instead of leaving.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView time = dialog.findViewById(R.id.txtTime);
        View close = dialog.findViewById(R.id.close_button);
        idle(1000);
        // One second into the countdown, the timer text reads "4:59".
        assertEquals("4:59", time.getText().toString());
        // The close button stays hidden at first and is shown by the 3 s mark.
        assertEquals(View.GONE, close.getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(dialog.isShowing());
        // Closing the offer dismisses only the dialog; the activity stays open.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // Idling the full 300 s lets the timer finish, which dismisses the dialog.
        idle(300_000);
        assertFalse(dialog.isShowing());

        DashboardActivity paid = open(true);
        // A paid user sees no VIP button, and back simply finishes the screen.
        assertEquals(View.INVISIBLE, paid.binding.ivVip.getVisibility());
        paid.onBackPressed();
        assertTrue(paid.isFinishing());
    }

    @Test
    public void bannerShowsInTheAdContainer() {
        ActivityDashboardBinding b = open(false).binding;
        // After 100 ms the ad container must hold a single view whose text is "Ad".
        idle(100);
        assertEquals(1, b.adContainer.getChildCount());
        assertEquals("Ad", ((TextView) b.adContainer.getChildAt(0)).getText().toString());
    }

    @Test
    public void serviceStartsInTheForegroundAndAppliesTheSavedBoost() throws Exception {
        open(true);
        // Building the dashboard must have started the boost service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EqualizerEnhanceService.class.getName(), service.getComponent().getClassName());
        // The boost is saved before the service is created, so onCreate applies 40 × 2000 / 100 =
        // 800 mB.
        PreferenceManager.getInstance().putInt("boost", 40);
        EqualizerEnhanceService running = Robolectric.buildService(EqualizerEnhanceService.class, service)
                .create().startCommand(0, 1).get();
        // The service must have posted a foreground notification.
        assertNotNull(shadowOf(running).getLastForegroundNotification());
        assertEquals(800, (int) enhancer().getTargetGain());
        assertTrue(enhancer().getEnabled());
    }
}
