/*
 * Drives the main volume screen: two touch gauges set a volume percentage and a boost percentage,
 * which are saved and sent to EqualizerEnhanceService, and six preset buttons set both gauges at
 * once. A small player plays four bundled raw tracks with a progress bar and elapsed/total time
 * labels. onCreate runs in a fixed order: storage, ads, billing, view binding, reading the current
 * stream level, starting the service, then attaching listeners. Almost every control checks the
 * "purchased" boolean in TinyDb, and without it a tap opens FirstActivity through openSub.
 * onPurchasesUpdated sets that boolean, and each listener reads it on every tap, so the controls
 * unlock at once.
 */
package garrevik.paradva.supervolume

import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.veeyaar.supergradienttextview.GradientTextView

import java.util.concurrent.TimeUnit

import garrevik.paradva.supervolume.adapter.MusicAdapter
import garrevik.paradva.supervolume.ads.UnityManager
import garrevik.paradva.supervolume.billing.InAppManager
import garrevik.paradva.supervolume.billing.NBranch
import garrevik.paradva.supervolume.databinding.ActivityDashboardBinding
import garrevik.paradva.supervolume.music.Music
import garrevik.paradva.supervolume.service.EqualizerEnhanceService
import garrevik.paradva.supervolume.util.PreferenceManager

/**
 * Serves as the touch listener for both input gauges and is handed to InAppManager together with
 * the context, so purchase results come back to onPurchasesUpdated.
 */
class DashboardActivity : BaseActivity(), View.OnTouchListener, PurchasesUpdatedListener {
    private var audioManager: AudioManager? = null

    lateinit var binding: ActivityDashboardBinding

    /**
     * Percentage from 0 to 100; preinit replaces the starting 50 with the real stream level before
     * any listener exists.
     */
    var volume = 50
    /**
     * Percentage from 0 to 100 taken from the boost gauge and stored under "boost" on every
     * change.
     */
    var boost = 0
    /**
     * Set by openSub and cleared in onResume, so further ACTION_UP events before the screen
     * resumes don't launch FirstActivity again.
     */
    var inClick = false

    /**
     * Created first in onCreate; every later !! on it depends on onCreate having run.
     */
    private var tinyDb: TinyDb? = null

    private lateinit var preferenceManager: PreferenceManager
    private var inAppManager: InAppManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        tinyDb = TinyDb(this)

        unity = UnityManager(this)

        inAppManager = InAppManager(this, this)

        binding = ActivityDashboardBinding.inflate(layoutInflater)

        preferenceManager = PreferenceManager.getInstance()

        setContentView(binding.root)

        // adContainer exists only after setContentView above, so the banner can't be shown
        // earlier.
        unity!!.showBanner(binding.adContainer)

        preinit()

        startService()

        init()
    }

    private var unity: UnityManager? = null


    /**
     * Marks inClick before launching, which onTouch uses to ignore repeat taps until onResume.
     */
    fun openSub() {
        inClick  =  true
        val intent = Intent(this@DashboardActivity, FirstActivity::class.java)
        intent.putExtra("isDashBord", true)
        startActivity(intent)
    }

    private var adapter: MusicAdapter? = null
    /**
     * Worked example: stream at 7 of a maximum 15 gives 700 / 15 = 46 with integer division, so
     * the result is truncated and not rounded. Only the field is set; the gauges are not moved
     * here.
     */
    private fun preinit() {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Music stream volume as a percentage of its maximum
        volume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    }

    /**
     * Index into getMusics(); the skip buttons keep it within 0 to size - 1.
     */
    var musicPosition = 0

    private fun init() {
        // Both input gauges route touches through onTouch, which swallows them for users without
        // the purchase flag.
        binding.guage12.setOnTouchListener(this)
        binding.guage22.setOnTouchListener(this)
        // guage12 drives volume and guage22 drives boost; guage1 and guage2 only mirror their
        // values.
        binding.guage12.setProgressChangedCallback({ onVolumeGaugeChange(it)})

        binding.guage22.setProgressChangedCallback({ onBoostGaugeChange(it) })


        // Checked once here, so the VIP icon is hidden only when the flag is already set at
        // startup.
        if (tinyDb!!.getBoolean("purchased"))
            binding.ivVip.visibility = View.INVISIBLE

        binding.btnOpenPlayer.setOnClickListener(OpenPlayerClickListener(this))

        // Example with four tracks at position 3: 3 + 1 = 4 is clamped back to 3, so the last
        // track restarts instead of wrapping.
        binding.ivForwad.setOnClickListener {
            if (tinyDb!!.getBoolean("purchased")) {
                if (musicPosition >= 0 && musicPosition < getMusics().size) {
                    musicPosition = musicPosition + 1
                    if (musicPosition >= getMusics().size)
                        musicPosition = getMusics().size - 1
                    play(getMusics().get(musicPosition).raw)
                }
            } else {
                openSub()
            }
        }

        // At position 0, 0 - 1 is clamped back to 0, so the first track restarts.
        binding.ivBackward.setOnClickListener {
            if (tinyDb!!.getBoolean("purchased")) {
                if (musicPosition >= 0 && musicPosition < getMusics().size) {
                    musicPosition = musicPosition - 1
                    if (musicPosition < 0)
                        musicPosition = 0
                    play(getMusics().get(musicPosition).raw)
                }
            } else {
                openSub()
            }
        }

        // A null player means nothing has played yet or the last track finished, so the current
        // track is started fresh; otherwise it toggles pause and resume and swaps the icon.
        binding.ivPlayPause.setOnClickListener {
            if (tinyDb!!.getBoolean("purchased")) {
                if (mediaPlayer == null) {

                    if (musicPosition >= 0 && musicPosition < getMusics().size) {
                        play(getMusics().get(musicPosition).raw)
                    }
                } else {
                    if (mediaPlayer != null) {

                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.pause()
                            binding.ivPlayPause.setImageDrawable(resources.getDrawable(R.mipmap.ic_play))
                        } else {
                            mediaPlayer!!.start()
                            binding.ivPlayPause.setImageDrawable(resources.getDrawable(R.mipmap.ic_pause))
                        }
                    } else {
                        mediaPlayer!!.start()
                        binding.ivPlayPause.setImageDrawable(resources.getDrawable(R.mipmap.ic_pause))
                    }
                }
            } else {
                openSub()
            }
        }

        binding.ivVip.setOnClickListener {
            val intent = Intent(this@DashboardActivity, FirstActivity::class.java)
            intent.putExtra("isDashBord", true)
            startActivity(intent)
        }

        // Presets as volume/boost percentages: Min 30/0, Fifty 50/0, Normal 75/0, Twenty 100/20,
        // Sixty 100/60, Max 100/100. Each pushes the gauges' progress through the same handlers a
        // drag uses, so mirrors, labels, stored boost and the service all update.
        binding.btnMin.setOnClickListener {
            if (tinyDb!!.getBoolean("purchased")) {
                binding.guage12.setProgress(0.3f)
                binding.guage22.setProgress(0f)
                onVolumeGaugeChange(binding.guage12.progress)
                onBoostGaugeChange(binding.guage22.progress)
            } else {
                openSub()
            }
        }
        binding.btnFifty.setOnClickListener {
            if (tinyDb!!.getBoolean("purchased")) {

                binding.guage12.setProgress(0.5f)
                binding.guage22.setProgress(0f)
                onVolumeGaugeChange(binding.guage12.progress)
                onBoostGaugeChange(binding.guage22.progress)
            } else {
                openSub()
            }
        }
        binding.btnNormal.setOnClickListener {
            if (tinyDb!!.getBoolean("purchased")) {

                binding.guage12.setProgress(0.75f)
                binding.guage22.setProgress(0f)
                onVolumeGaugeChange(binding.guage12.progress)
                onBoostGaugeChange(binding.guage22.progress)
            } else {
                openSub()
            }
        }
        binding.btnTwenty.setOnClickListener {
            if (tinyDb!!.getBoolean("purchased")) {

                binding.guage12.setProgress(1f)
                binding.guage22.setProgress(0.2f)
                onVolumeGaugeChange(binding.guage12.progress)
                onBoostGaugeChange(binding.guage22.progress)
            } else {
                openSub()
            }
        }
        binding.btnSixty.setOnClickListener {
            if (tinyDb!!.getBoolean("purchased")) {

                binding.guage12.setProgress(1f)
                binding.guage22.setProgress(0.6f)
                onVolumeGaugeChange(binding.guage12.progress)
                onBoostGaugeChange(binding.guage22.progress)
            } else {
                openSub()
            }
        }
        binding.btnMax.setOnClickListener {
            if (tinyDb!!.getBoolean("purchased")) {

                binding.guage12.setProgress(1f)
                binding.guage22.setProgress(1f)
                onVolumeGaugeChange(binding.guage12.progress)
                onBoostGaugeChange(binding.guage22.progress)
            } else {
                openSub()
            }
        }
    }

    /**
     * Builds a new list on every call; its order defines what musicPosition means, and with four
     * entries the valid indices are 0 to 3.
     */
    fun getMusics(): List<Music> {
        val list = ArrayList<Music>()
        list.add(Music(R.raw.happy_rock, "Happy Rock"))
        list.add(Music(R.raw.new_beginning, "New Begining"))
        list.add(Music(R.raw.creative, "Creative Minds"))
        list.add(Music(R.raw.memories, "Memories"))

        return list

    }

    /**
     * Releases the player and drops every pending callback on handler, which ends the
     * once-a-second refresh loop that would otherwise keep reposting itself and touching the
     * binding.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Keeps the player, so play/pause can resume from the same position.
     */
    override fun onPause() {
        super.onPause()
        if (mediaPlayer != null) {
            mediaPlayer!!.pause()
        }
    }

    /**
     * Null before the first play and after a track completes.
     */
    private var mediaPlayer: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Releases any previous player, creates a new one for the raw resource id, and sets the
     * progress bar's max to the duration in milliseconds. Times are shown as "m : s" without
     * padding: 185000 ms gives 3 minutes and 185 - 180 = 5 seconds, so "3 : 5". Any exception is
     * only logged.
     */
    fun play(sound: Int) {
        try {

            if (mediaPlayer != null) {
                mediaPlayer!!.release()
            }

            mediaPlayer = MediaPlayer.create(this, sound)
            mediaPlayer?.start()
            binding.progressBar1.progress = 0
            // MediaPlayer.create returns null when it fails, in which case this !! throws into the
            // catch below and the labels stay unchanged.
            val duration: Long = mediaPlayer?.duration!!.toLong()
            binding.ivPlayPause.setImageDrawable(resources.getDrawable(R.mipmap.ic_pause))
            binding.progressBar1.max = duration.toInt()
            // Read from a progress value that was just reset to 0, so the start label reads "0 :
            // 0".
            val currentDuration: Long = binding.progressBar1.progress.toLong()
            binding.txtStartTime.setText(String.format("%d : %d",
                    TimeUnit.MILLISECONDS.toMinutes(currentDuration),
                    TimeUnit.MILLISECONDS.toSeconds(currentDuration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentDuration))))

            binding.txtEndTime.setText(String.format("%d : %d",
                    TimeUnit.MILLISECONDS.toMinutes(duration),
                    TimeUnit.MILLISECONDS.toSeconds(duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))))

            if (mediaPlayer != null)
                mediaPlayer!!
                        .setOnPreparedListener { player ->
                            binding.ivPlayPause.setImageDrawable(resources.getDrawable(R.mipmap.ic_pause))
                        }

            if (mediaPlayer != null) {
                // Releases the finished player and nulls the field so the next play/pause creates
                // a new one from musicPosition; the lambda parameter shadows the field, hence the
                // qualified assignment.
                mediaPlayer!!.setOnCompletionListener { mediaPlayer ->
                    binding.ivPlayPause.setImageDrawable(resources.getDrawable(R.mipmap.ic_play))
                    mediaPlayer.release()
                    this@DashboardActivity.mediaPlayer = null
                }
            }

            // Refreshes the elapsed time and progress every second; one loop for the latest player
            handler.removeCallbacksAndMessages(null)
            // Called on the main thread, so the first run executes immediately and then reposts
            // itself every 1000 ms; while the player is null the loop keeps running but skips the
            // update.
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (mediaPlayer != null) {
                        val currentPosition: Long = mediaPlayer?.currentPosition!!.toLong()
                        binding.txtStartTime.setText(String.format("%d : %d",
                                TimeUnit.MILLISECONDS.toMinutes(currentPosition),
                                TimeUnit.MILLISECONDS.toSeconds(currentPosition) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition))))


                        // Milliseconds, matching the max set from the duration.
                        binding.progressBar1.progress = currentPosition.toInt()
                    }
                    handler.postDelayed(this, 1000)
                }
            })
        } catch (e: Exception) {
            Log.e("TAG", "Play Exception: " + e.localizedMessage)
        }
    }


    /**
     * volume is parsed from the same rounded text that is shown, e.g. 0.756 becomes "76" and then
     * 76.
     */
    private fun onVolumeGaugeChange(progress: Float) {
        binding.guage1.setProgress(progress)
        binding.tvProgress1.setText(String.format("%.0f", progress * 100) + "%")
        volume = String.format("%.0f", progress * 100).toInt()
        setVolume()
    }

    /**
     * Example: 0.2 gives the text "20%" and boost 20.
     */
    private fun onBoostGaugeChange(progress: Float) {
        binding.guage2.setProgress(progress)
        binding.tvProgress2.setText(String.format("%.0f", progress * 100) + "%")
        boost = String.format("%.0f", progress * 100).toInt()
        Log.e("TAG", "setVolume: " + boost + " : " + progress)
        setVolume()
    }


    /**
     * Only boost is saved to preferences; both values go to the service's static setVolume
     * together with this activity as the context.
     */
    fun setVolume() {
        Log.e("TAG", "setVolume: $volume  $boost")
        preferenceManager.putInt("boost", boost)
        EqualizerEnhanceService.setVolume(volume, boost, this)
    }

    /**
     * Starts the service only if it isn't already listed as running; from Android O on,
     * startForegroundService is needed to start it, and the service then has to call
     * startForeground.
     */
    fun startService() {
        if (!checkServiceRunning(EqualizerEnhanceService::class.java, applicationContext)) {
            val service = Intent(applicationContext, EqualizerEnhanceService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service)
            } else {
                startService(service)
            }
        }
    }

    /**
     * Compares class names against ActivityManager.getRunningServices; on newer Android releases
     * that call reports only the caller's own services, which is enough for this app's service.
     */
    fun checkServiceRunning(cls: Class<*>, context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Stops the service only when it is listed as running.
     */
    fun stopService() {
        if (checkServiceRunning(EqualizerEnhanceService::class.java, applicationContext)) {
            val i = Intent(applicationContext, EqualizerEnhanceService::class.java)
            stopService(i)
        }
    }

    /**
     * For purchasers it returns the activity's onTouchEvent result, and if that result is false
     * the gauge handles the touch itself. For everyone else it consumes every event so the gauge
     * never moves, and on finger lift it opens the subscription screen once, guarded by inClick.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {

        val purchased = tinyDb!!.getBoolean("purchased")
        if (purchased)
            return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            if(!inClick) {
                openSub()
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
         // Re-arms onTouch so a later tap can open the subscription screen again.
         inClick = false
    }
    /**
     * Without the purchase flag, back shows the trial offer instead of leaving the screen.
     */
    override fun onBackPressed() {
        if (tinyDb!!.getBoolean("purchased")) {
            finish()
        } else {
            freeTrialDialog()
        }
    }

    /**
     * Builds a full-screen immersive dialog that can't be cancelled, showing the yearly plan's
     * price and a 5-minute countdown. Its close button appears after three seconds.
     */
    fun freeTrialDialog() {
        val context: Context = this
        val dialog = Dialog(context, R.style.FullScreenDialogStyleDark)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        // Not focusable while it is shown, so the immersive flags hold and the system bars stay
        // hidden; the flag is cleared after show so the dialog can take input.
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val decorView = dialog.window!!.decorView
        val uiOptions = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        decorView?.systemUiVisibility = uiOptions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, lets the dialog draw into the short-edge display cutout area.
            dialog.window!!.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // Back and outside taps don't dismiss it; only the close button or the trial button do.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_free_)
        NBranch.Event(context, "Redeem_view")
        val closeButton = dialog.findViewById<View>(R.id.close_button) as ImageView
        val txtTime = dialog.findViewById<View>(R.id.txtTime) as GradientTextView
        val btnFreeTrial = dialog.findViewById<View>(R.id.ic_free_trial) as FrameLayout
        val txtPrivacy = dialog.findViewById<View>(R.id.txtPrivacy) as TextView
        val txtPrice = dialog.findViewById<View>(R.id.txtPrice) as TextView
        // The same product id is used for the price lookup and for the purchase flow below.
        inAppManager?.setPrice("supervolume.yearly.com", txtPrice)
        btnFreeTrial.setAnimation(AnimationUtils.loadAnimation(context, R.anim.button_jump))
        txtPrivacy.movementMethod = ScrollingMovementMethod.getInstance()
        // Counts down 1000 * 300 = 300000 ms, ticking every 1000 ms.
        FreeTrialTimer(txtTime, dialog, (1000 * 300).toLong(), 1000).start()
        btnFreeTrial.setOnClickListener { view: View? ->
            NBranch.Event(context, "Redeem_click")
            inAppManager?.startPurchaseFlow("supervolume.yearly.com")
            dialog.dismiss()
        }
        closeButton.visibility = View.GONE
        // Uses a separate Handler, so onDestroy's clearing of the handler field does not cancel
        // this delayed reveal.
        Handler(Looper.getMainLooper())
                .postDelayed(CloseButtonShowRunnable(closeButton), 3000)
        closeButton.setOnClickListener(CloseButtonClickListener(dialog))
        // Skips showing on an activity that is finishing; the focus flag below is cleared either
        // way.
        if (!isFinishing) dialog.show()
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    /**
     * Unlocks only when the response is OK, the list isn't null, and at least one purchase is in
     * the PURCHASED state; pending or cancelled results change nothing. Play Billing requires
     * purchases to be acknowledged, or they are refunded, which is why the list is passed on after
     * the flag is set.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                && list != null
                && list.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
            tinyDb!!.putBoolean("purchased", true)
            inAppManager!!.acknowledgement(billingResult, list)
            Toast.makeText(applicationContext,
                    "You are successfully Subscribed",
                    Toast.LENGTH_SHORT)
                    .show()
        }
    }
}
