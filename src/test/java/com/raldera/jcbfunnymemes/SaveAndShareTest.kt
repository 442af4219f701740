/*
 * Robolectric tests of saving and sharing, using emulated external storage and a folder named
 * after the app. They cover the editor writing a captioned PNG, the saved tab's grid and its
 * refresh on resume, and the share screen's buttons, delete and up. savedMeme copies a stub
 * picture into that folder. editor and share build the two activities with the ARG_IMAGE_URI extra
 * they read.
 */
package com.raldera.jcbfunnymemes

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.raldera.jcbfunnymemes.TestSupport.UPLOADS
import com.raldera.jcbfunnymemes.TestSupport.launchMain
import com.raldera.jcbfunnymemes.TestSupport.nextStarted
import com.raldera.jcbfunnymemes.TestSupport.openTab
import com.raldera.jcbfunnymemes.TestSupport.waitFor
import com.raldera.jcbfunnymemes.options.EditImageActivity
import com.raldera.jcbfunnymemes.options.ShareImageActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveAndShareTest {

    /**
     * A getter rather than a stored value, so the path is worked out after setUp has set emulated
     * storage, not when the test object is built.
     */
    private val folder get() = File(Environment.getExternalStorageDirectory(), "JCB Memes")

    @Before
    fun setUp() {
        TestSupport.setUp()
        ShadowEnvironment.setIsExternalStorageEmulated(true)
    }

    private fun savedMeme(name: String): File {
        folder.mkdirs()
        // copyTo refuses an existing target, so each name can be used only once per test.
        return File("stubs/server/uploads/jcb_road.png").copyTo(File(folder, name))
    }

    private fun editor(image: String?) =
        Robolectric.buildActivity(EditImageActivity::class.java, Intent().putExtra("ARG_IMAGE_URI", image)).setup().get()

    private fun share(file: File) = Robolectric.buildActivity(ShareImageActivity::class.java,
        Intent().putExtra("ARG_IMAGE_URI", Uri.fromFile(file).toString())).setup().get()

    @Test
    fun editorDrawsTheCaptionSavesAPngAndOpensTheShareScreen() {
        val editor = editor(UPLOADS + "jcb_digger.png")
        // Save needs the loaded drawable; without this wait it would take the try-again branch.
        waitFor { editor.findViewById<ImageView>(R.id.imgImage).drawable != null }
        editor.findViewById<EditText>(R.id.edtCaption).setText("DIG IT")
        editor.findViewById<View>(R.id.btnSave).performClick()

        val shared = nextStarted()
        assertEquals(ShareImageActivity::class.java.name, shared.component?.className)
        // The extra is a file URI whose file must sit directly in the app's folder.
        val meme = File(Uri.parse(shared.getStringExtra("ARG_IMAGE_URI")).path!!)
        assertEquals(folder, meme.parentFile)
        // The picture's lower part is brown; only the caption puts white pixels there.
        val picture = BitmapFactory.decodeFile(meme.path)
        assertTrue((0 until picture.width).any { x -> (100 until 150).any { y -> picture.getPixel(x, y) == Color.WHITE } })
    }

    @Test
    fun saveBeforeThePictureLoadsWritesNothing() {
        // With a null extra no picture arrives, so save takes its early return.
        editor(null).findViewById<View>(R.id.btnSave).performClick()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_pleaseTryAgain), ShadowToast.getTextOfLatestToast())
        // listFiles gives null because the folder was never created, which shows that save stopped
        // before mkdirs.
        assertNull(folder.listFiles())
    }

    @Test
    fun savedTabListsTheFilesSortedInThreeColumnsOpensTheShareScreenAndRefreshesOnResume() {
        // b.png is copied before a.png, so finding a.png in the first cell shows the grid sorts by
        // name, not by creation order.
        savedMeme("b.png")
        val first = savedMeme("a.png")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val grid = main.get().openTab(R.id.action_bottom_saved).findViewById<RecyclerView>(R.id.rv_album)
        waitFor { grid.childCount == 2 }
        // The saved grid uses three columns, against two on the create tab.
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        grid.getChildAt(0).performClick()
        assertEquals(Uri.fromFile(first).toString(), nextStarted().getStringExtra("ARG_IMAGE_URI"))

        first.delete()
        // Pause then resume makes the tab read the folder again, leaving one file.
        main.pause().resume()
        assertEquals(1, grid.adapter!!.itemCount)

        // Once the last file is gone, the grid lists nothing.
        File(folder, "b.png").delete()
        main.pause().resume()
        // Passes whether the adapter is null or empty.
        assertEquals(0, grid.adapter?.itemCount ?: 0)
    }

    @Test
    fun savedTabWithoutFilesShowsItsTextAndListsFilesSavedLater() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get().openTab(R.id.action_bottom_saved)
        // With no saved files the tab shows its text instead of the grid.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_data_saved).visibility)

        savedMeme("a.png")
        main.pause().resume()
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rv_album).adapter?.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.no_data_saved).visibility)
    }

    @Test
    fun shareButtonsSendTheImageOrSayTheAppIsMissingAndDeleteRemovesItAndCloses() {
        val file = savedMeme("a.png")
        val screen = share(file)
        waitFor { screen.findViewById<ImageView>(R.id.imgImage).drawable != null }
        // More sends with no package; each other button pins its app's package.
        val buttons = mapOf(R.id.imgMore to null, R.id.imgWhatsapp to "com.whatsapp",
            R.id.imgInsta to "com.instagram.android", R.id.imgFacebook to "com.facebook.katana")
        for ((button, app) in buttons) {
            screen.findViewById<View>(button).performClick()
            val sent = nextStarted()
            assertEquals(Intent.ACTION_SEND, sent.action)
            assertEquals(app, sent.`package`)
            assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM))
        }
        // From here unresolved intents throw, so the WhatsApp button reaches the not-installed
        // toast.
        shadowOf(screen.application).checkActivities(true)
        screen.findViewById<View>(R.id.imgWhatsapp).performClick()
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast())

        // Delete removes the file from the folder and finishes the share screen.
        shadowOf(screen).clickMenuItem(R.id.action_delete)
        assertFalse(file.exists())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun upClosesTheShareScreen() {
        val screen = share(savedMeme("a.png"))
        shadowOf(screen).clickMenuItem(android.R.id.home)
        assertTrue(screen.isFinishing)
    }
}
