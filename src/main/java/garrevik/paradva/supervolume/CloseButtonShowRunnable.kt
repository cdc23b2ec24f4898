package garrevik.paradva.supervolume

import android.view.View

/** Shows the hidden close button once its delay has run out. */
class CloseButtonShowRunnable(private val closeButton: View) : Runnable {
    override fun run() {
        // The button starts hidden, so the dialog cannot be closed until this runnable has run.
        closeButton.visibility = View.VISIBLE
    }
}
