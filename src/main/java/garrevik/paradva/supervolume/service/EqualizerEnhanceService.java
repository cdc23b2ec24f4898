/*
 * Runs as a foreground service with an ongoing notification. On creation it applies the boost
 * level saved in preferences. The LoudnessEnhancer is held in a static field, so the static
 * setVolume can change stream volume and boost from anywhere without binding. Destroying the
 * service releases the enhancer.
 */
package garrevik.paradva.supervolume.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import garrevik.paradva.supervolume.R;
import garrevik.paradva.supervolume.util.PreferenceManager;

/**
 * Foreground service that keeps a LoudnessEnhancer on the output mix, so the boost holds while the
 * app is in the background.
 */
public class EqualizerEnhanceService extends Service {
    private static final String CHANNEL_ID = "super_volume";
    private static final int NOTIFICATION_ID = 1;
    // Gain at 100 % boost, in millibels
    private static final int MAX_GAIN_MB = 2000;

    /**
     * Shared by the service and static callers; it is created lazily by setBoost.
     */
    private static LoudnessEnhancer enhancer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android O, and the notification below must name
        // one there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // Called in onCreate, so the service enters the foreground as soon as it is created.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.boost))
                .setSmallIcon(R.mipmap.ic_play)
                .setOngoing(true)
                .build());
        // PreferenceManager must have been initialised before the service starts, or getInstance
        // returns null. A missing key reads as 0, which leaves the enhancer disabled.
        setBoost(PreferenceManager.getInstance().getInt("boost"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it recreates it, and onCreate applies the saved boost
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (enhancer != null) {
            // Released and cleared, so the next setBoost creates a fresh enhancer.
            enhancer.release();
            enhancer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Sets the music stream to volumePercent of its maximum and the boost to boostPercent. */
    public static void setVolume(int volumePercent, int boostPercent, Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer math rounds down. For example, 50 % of a maximum of 15 is 750 / 100 = 7. Flags
        // of 0 mean no volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumePercent * max / 100, 0);
        setBoost(boostPercent);
    }

    private static void setBoost(int boostPercent) {
        // Audio session 0 targets the global output mix, not a single player.
        if (enhancer == null) enhancer = new LoudnessEnhancer(0);
        // For example, 40 % gives 40 × 2000 / 100 = 800 mB, which is 8 dB.
        enhancer.setTargetGain(boostPercent * MAX_GAIN_MB / 100);
        // At 0 % the enhancer stays allocated but is disabled.
        enhancer.setEnabled(boostPercent > 0);
    }
}
