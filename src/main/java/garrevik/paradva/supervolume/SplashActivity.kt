/*
 * Shows a splash screen, then after a delay opens either the dashboard or the first screen,
 * depending on the purchased flag stored in TinyDb. Each start and each new intent sets up a
 * Branch session. When the session succeeds, its shared listener saves a non-empty "~channel"
 * referral value as "adChannel" in the default shared preferences. The delayed routing runs on a
 * main-looper handler, and onDestroy drops its pending callbacks.
 */
package garrevik.paradva.supervolume

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import io.branch.referral.Branch
import garrevik.paradva.supervolume.databinding.ActivitySplashBinding

class SplashActivity: BaseActivity() {

    /**
     * This is nullable but is set in onCreate before the delayed callback reads it with !!.
     */
    private var tinyDb: TinyDb? = null
    private lateinit var binding: ActivitySplashBinding
    /**
     * The handler is bound to the main looper, so the delayed routing runs on the UI thread. It is
     * kept as a field so onDestroy can cancel what it posted.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tinyDb = TinyDb(this)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // After a fixed 3000 ms delay, opens the dashboard if the stored purchased flag is true,
        // otherwise the first screen; either way the splash finishes so back does not return to
        // it. Leaving the splash before then cancels it.
        handler.postDelayed({
            if (tinyDb!!.getBoolean("purchased")) { //Purchased
                val intent = Intent(this@SplashActivity, DashboardActivity::class.java)
                intent.putExtra("isDashBord", false)
                startActivity(intent)
                finish()
            } else { //not purchased
                val intent = Intent(this@SplashActivity, FirstActivity::class.java)
                intent.putExtra("isDashBord", false)
                startActivity(intent)
                finish()
            }
        }, 3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, so the delayed block cannot
        // start an activity after the splash is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStart() {
        super.onStart()

        // Branch init
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).withData(if (intent != null) intent.data else null).init()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent means later getIntent calls see the new one before Branch
        // reinitialises the session.
        setIntent(intent)
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).reInit()
    }

    private val branchReferralInitListener =
        Branch.BranchReferralInitListener { referringParams, error ->
            // executed on every app open
            if (error == null) {
                Log.d("BRANCH SDK", referringParams.toString())
                // A missing "~channel" key yields "", which the emptiness check below skips.
                var channel = referringParams!!.optString("~channel", "")
                if (!TextUtils.isEmpty(channel)) {
                    try {
                        // commit writes synchronously. Any exception is swallowed, so a failed
                        // write only loses the channel value.
                        PreferenceManager.getDefaultSharedPreferences(applicationContext)
                            .edit().putString("adChannel", channel).commit()
                    } catch (e: Exception) {
                    }
                }
            } else Log.d("BRANCH SDK", error.message)
        }
}
