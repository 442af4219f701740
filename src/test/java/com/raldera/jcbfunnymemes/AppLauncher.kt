package com.raldera.jcbfunnymemes

import MemesServer
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.util.logging.Level
import java.util.logging.Logger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: starts the stub server, launches MainActivity under Robolectric (the app's
 * host here), waits for the trending feed and its images, saves a screenshot of the window to
 * target/screen.png, prints the title and the feed's item count, and stops the server. Its name matches no
 * test pattern, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        Logger.getLogger("").handlers.forEach { it.level = Level.WARNING }
        val server = MemesServer.start(0)
        TestSupport.useProxy(server.address.port)
        Robolectric.setupContentProvider(PicassoProvider::class.java)

        val activity = TestSupport.launchMain()
        val feed = activity.findViewById<RecyclerView>(R.id.rv_trending)
        TestSupport.waitFor {
            feed.childCount > 0 && (0 until feed.childCount).all {
                // Picasso wraps each picture that came in, and no placeholder, in its PicassoDrawable.
                val image = feed.getChildAt(it).findViewById<ImageView>(R.id.item_img_trending).drawable
                image?.javaClass?.simpleName == "PicassoDrawable"
            }
        }
        repeat(10) { TestSupport.idle() }

        val window = activity.window.decorView
        val screen = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(screen))
        File("target/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Title: " + activity.findViewById<Toolbar>(R.id.toolbar).title)
        println("Trending items: " + feed.adapter!!.itemCount)
        server.stop(0)
    }
}
