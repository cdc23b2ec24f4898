/*
 * Shows a countdown in a text view and dismisses a dialog when the countdown ends. CountDownTimer
 * calls onTick once per interval and onFinish once at the end.
 */
package garrevik.paradva.supervolume

import android.app.Dialog
import android.os.CountDownTimer
import android.widget.TextView
import java.util.concurrent.TimeUnit

/** Counts the free-trial offer down as minutes:seconds, and closes its dialog at the end. */
class FreeTrialTimer(
    private val txtTime: TextView,
    private val dialog: Dialog,
    millisInFuture: Long,
    interval: Long
) : CountDownTimer(millisInFuture, interval) {

    override fun onTick(millisUntilFinished: Long) {
        // Whole minutes are taken first, and the seconds are what remains after them. For example,
        // 299 000 ms gives 4 minutes and 299 − 240 = 59 seconds, shown as "4:59". %d does not
        // zero-pad, so 245 000 ms shows as "4:5".
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
        txtTime.text = String.format("%d:%d", minutes,
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(minutes))
    }

    override fun onFinish() {
        dialog.dismiss()
    }
}
