/*
 * Gives subclasses a full-screen, immersive window. The system bars are hidden when the activity
 * is created and again each time its window gains focus. On Android P and later, content is also
 * laid out into short-edge display cutouts.
 */
package garrevik.paradva.supervolume

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateUI()
        //add state for notch support
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This attribute exists only from API 28, so the version check guards the assignment.
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus reapplies the flags, so the bars hide again after another window held
        // focus.
        if (hasFocus) updateUI()
    }

    private fun updateUI() {
        val decorView: View = window.decorView
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
