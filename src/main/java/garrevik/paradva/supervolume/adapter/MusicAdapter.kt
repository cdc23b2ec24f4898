/*
 * Adapts a list of songs to RecyclerView rows that show each title. A tap passes the row's
 * position to the callback; the adapter never reads the song itself.
 */
package garrevik.paradva.supervolume.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import garrevik.paradva.supervolume.databinding.MusicListRowBinding
import garrevik.paradva.supervolume.music.Music

/** Lists the songs by title; a tapped row reports its position. */
class MusicAdapter(private val musics: List<Music>, private val onMusicClick: (Int) -> Unit) :
    RecyclerView.Adapter<MusicAdapter.ViewHolder>() {

    class ViewHolder(val binding: MusicListRowBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * attachToParent is false because RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(MusicListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.title.text = musics[position].title
        /**
         * The position is read when the tap happens rather than captured at bind time, so a
         * recycled or moved row reports where it is now.
         */
        holder.binding.root.setOnClickListener { onMusicClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = musics.size
}
