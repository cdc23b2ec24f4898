/*
 * Dismisses the dialog it was built with when the view is tapped.
 */
package garrevik.paradva.supervolume

import android.app.Dialog
import android.view.View

/** Closes the dialog. */
class CloseButtonClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
