/*
 * Prints the list size and the panel's position and song text, then draws the whole window into a
 * bitmap and writes it as a PNG under target/screenshots.
 */
package uz.music.dilnoza

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app as Android would (`mvn -B test -Dtest=Start`): prints the main screen, saves a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : AppTest() {
    @Test
    fun start() {
        println("rows in the list: ${MainActivity.recyclerView.adapter!!.itemCount}")
        println("tvPosition: ${text(R.id.tvPosition)}")
        println("tvSong: ${text(R.id.tvSong)}")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // NATIVE graphics mode makes draw paint real pixels into the bitmap; in the legacy mode
        // the image would be blank.
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/main.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved to $out")
    }
}
