/*
 * Immutable record for one track: title, file name, artist, image, duration text.
 */
package uz.music.dilnoza

data class Audio (
    val title: String="",
    val path: String="",
    val artist: String = "",
    val img: Int = 0,
    var time: String = ""
)
