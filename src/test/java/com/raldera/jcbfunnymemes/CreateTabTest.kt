/*
 * Robolectric tests of the create tab: the template grid from the stub feed, the offline empty
 * view, and the pick path that shrinks, rotates and stores a photo before opening the editor. Each
 * test starts from TestSupport.setUp and drives MainActivity through TestSupport helpers.
 */
package com.raldera.jcbfunnymemes

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.raldera.jcbfunnymemes.TestSupport.UPLOADS
import com.raldera.jcbfunnymemes.TestSupport.launchMain
import com.raldera.jcbfunnymemes.TestSupport.nextStarted
import com.raldera.jcbfunnymemes.TestSupport.openTab
import com.raldera.jcbfunnymemes.TestSupport.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreateTabTest {

    @Before
    fun setUp() = TestSupport.setUp()

    @Test
    fun templatesFillTwoColumnsAndATapOpensTheEditor() {
        val grid = launchMain().openTab(R.id.action_bottom_create).findViewById<RecyclerView>(R.id.rv_jcb)
        // Both the item count and the laid-out children arrive asynchronously, so both are polled
        // before the layout is checked.
        waitFor { grid.adapter?.itemCount == 3 && grid.childCount > 0 }
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        grid.getChildAt(0).performClick()
        // The first template's name joined to the uploads prefix, the same address the
        // INTENT_EDITACTIVITY route builds.
        assertEquals(UPLOADS + "jcb_yellow.png", nextStarted().getStringExtra("ARG_IMAGE_URI"))
    }

    @Test
    fun offlineShowsNoDataView() {
        TestSupport.offline()
        val activity = launchMain().openTab(R.id.action_bottom_create)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llayout_noData).visibility)
    }

    @Test
    fun pickedPhotoIsHalvedTurnedByExifSavedAsTempAndEdited() {
        val activity = launchMain().openTab(R.id.action_bottom_create)
        activity.findViewById<View>(R.id.btn_image_edit).performClick()
        // The editor button starts a content pick for result; that intent is reused to hand
        // results back.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)

        // A file that is no picture is passed over.
        val text = File(activity.cacheDir, "note.txt")
        text.writeText("no picture")
        // The text file is delivered first, so the photo after it shows that a failed decode does
        // not block later picks.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(text)))

        val photo = File(activity.cacheDir, "photo.jpg")
        // A 40x20 JPEG tagged ROTATE_90: halving gives 20x10, and the quarter turn swaps the sides
        // to the expected 10x20.
        photo.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val exif = ExifInterface(photo.path)
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
        exif.saveAttributes()
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // The result lands in filesDir as temp.png, the name the image-to-edit route resolves
        // against filesDir.
        val temp = File(activity.filesDir, "temp.png")
        val picture = BitmapFactory.decodeFile(temp.path)
        assertEquals(10 to 20, picture.width to picture.height)
        assertEquals(Uri.fromFile(temp).toString(), nextStarted().getStringExtra("ARG_IMAGE_URI"))
    }
}
