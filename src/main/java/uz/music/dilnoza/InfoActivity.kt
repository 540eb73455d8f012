/*
 * Shows the info screen inflated from layout activity_info and adds no behaviour of its own.
 */
package uz.music.dilnoza

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class InfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)
    }
}
