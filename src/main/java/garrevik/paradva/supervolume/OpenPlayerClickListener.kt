/*
 * Handles the open-player tap. An unpaid user is sent to the subscription screen. A paid user gets
 * a full-screen dialog listing the activity's songs. Tapping a row stores that index on the
 * activity, plays its raw resource and closes the dialog.
 */
package garrevik.paradva.supervolume

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import garrevik.paradva.supervolume.adapter.MusicAdapter
import garrevik.paradva.supervolume.databinding.DialogOpenPlayerBinding

/** Shows the song list; a tapped song plays and the list closes. Unpaid, it opens the paywall. */
class OpenPlayerClickListener(private val dashboardActivity: DashboardActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The flag is read on every tap, so a purchase made since the last tap takes effect at
        // once.
        if (!TinyDb(dashboardActivity).getBoolean("purchased")) {
            dashboardActivity.openSub()
            return
        }
        val dialog = Dialog(dashboardActivity, R.style.FullScreenDialogStyleDark)
        val binding = DialogOpenPlayerBinding.inflate(dashboardActivity.layoutInflater)
        dialog.setContentView(binding.root)
        // The list is fetched once, so the position the adapter reports indexes the same list the
        // rows were built from.
        val musics = dashboardActivity.getMusics()
        binding.recyclerView.layoutManager = LinearLayoutManager(dashboardActivity)
        binding.recyclerView.adapter = MusicAdapter(musics) { position ->
            dashboardActivity.musicPosition = position
            dashboardActivity.play(musics[position].raw)
            // The dialog closes only after play has been called for the chosen song.
            dialog.dismiss()
        }
        dialog.show()
    }
}
