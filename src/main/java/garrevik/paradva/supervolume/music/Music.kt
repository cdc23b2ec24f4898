package garrevik.paradva.supervolume.music

/** One bundled song: its raw resource and the title the song list shows. */
class Music(val raw: Int, val title: String)
