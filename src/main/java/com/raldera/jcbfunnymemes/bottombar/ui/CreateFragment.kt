/*
 * A fragment that shows a two-column grid of images from a remote list and lets the user pick a
 * local image to edit. On view creation it binds its views and calls createAd. Then it either
 * requests the list on an IO coroutine or, when offline, shows the no-data layout. The response is
 * switched to the main thread to fill the RecyclerView. Both the edit button and grid taps go
 * through InterAdClass.AdShow with a request constant. The picker result returns in
 * onActivityResult, which decodes, rotates and saves the image as temp.png before handing that
 * name on.
 */
package com.raldera.jcbfunnymemes.bottombar.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import com.esafirm.imagepicker.features.ImagePicker
import com.raldera.jcbfunnymemes.R
import com.raldera.jcbfunnymemes.bottombar.adapter.JCBListAdapter
import com.raldera.jcbfunnymemes.bottombar.model.JCBImgModel
import com.raldera.jcbfunnymemes.bottombar.model.JcbItem
import com.raldera.jcbfunnymemes.rest.ApiProvider
import com.raldera.jcbfunnymemes.util.Constants
import com.raldera.jcbfunnymemes.util.InterAdClass
import com.raldera.jcbfunnymemes.util.MyUtils

import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

import retrofit2.Response

class CreateFragment : Fragment() {
    var llayout_no_data: LinearLayout? = null
    var progressBar1: ProgressBar? = null
    var rv_jcb: RecyclerView?=null
    val TAG: String = "CreateFragment"

    companion object {
        fun newInstance(): CreateFragment = CreateFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_create, container, false)

        progressBar1 = view.findViewById(R.id.progressBar1)
        llayout_no_data = view.findViewById(R.id.llayout_noData)
        rv_jcb = view.findViewById(R.id.rv_jcb)


        // createAd runs on every view creation, before either click handler can call AdShow.
        InterAdClass.getInstance().createAd(activity!!)

        val fabEdit = view.findViewById<FloatingActionButton>(R.id.btn_image_edit)
        fabEdit.setOnClickListener {
            InterAdClass.getInstance()
                .AdShow(activity, activity!!, Constants.REQUEST_INTENT_IMAGE_PICKER)
        }

        // The status is nullable, and the !! throws if it is null. Offline, only the no-data
        // layout is shown and no retry is scheduled.
        if (MyUtils.getConnectivityStatus(activity!!)!!) {
            callService()
        } else {
            llayout_no_data?.visibility = View.VISIBLE
        }

        return view
    }

    private fun initRecyclerView(list: List<JcbItem?>?) {
        // The layout manager and adapter are replaced on each call, so a later response fully
        // replaces the grid.
        rv_jcb?.layoutManager = GridLayoutManager(activity, 2)
        rv_jcb?.let {
            val adapter = JCBListAdapter(list, activity!!, object : JCBListAdapter.OnItemClickListener {
                override fun onItemClick(item: JcbItem?) {
                    // The tapped item's image is passed on, and it is null when the item is null.
                    InterAdClass.getInstance().AdShow(activity!!, activity!!, Constants.INTENT_EDITACTIVITY, item?.image)
                }
            })
            rv_jcb!!.adapter = adapter
        }
    }

    fun callService() {
        // Show Progress
        progressBar1?.visibility = View.VISIBLE


        val service = ApiProvider.makeRetrofitService()

        // The request runs on the IO dispatcher, and all view changes are moved to Main through
        // withContext or a main-looper post.
        CoroutineScope(Dispatchers.IO).launch {

            val call = service.getJcbList()
            try {

                // A non-2xx status comes back as an unsuccessful Response and shows the toast.
                // Transport failures throw instead and land in the catch.
                val response: Response<JCBImgModel> = call.await()
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {

                        initRecyclerView(response.body()?.jcb)

                    } else {
                        Toast.makeText(
                            activity
                            , getString(R.string.error_network_list), Toast.LENGTH_SHORT
                        ).show() //set error message
                    }
                    // Hide Progress
                    progressBar1?.visibility = View.GONE
                }

            } catch (ex: Exception) {
                Log.e("REQUEST", "Exception " + ex.message)
                // The catch runs on an IO thread, so hiding the progress bar is posted to the main
                // looper. This path shows no toast.
                Handler(Looper.getMainLooper()).post {
                    progressBar1?.visibility = View.GONE
                }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            Log.d(TAG, "IN IMAGE PICKER ON RESULT")

            val firstImage = ImagePicker.getFirstImageOrNull(data)
            if (firstImage != null) {

                val options = BitmapFactory.Options()
                // A sample size of 2 halves each dimension, so a 4000x3000 file decodes to
                // 2000x1500, a quarter of the memory.
                options.inSampleSize = 2
                // If the file cannot be decoded, the result is dropped silently.
                val bitmap = BitmapFactory.decodeFile(firstImage.path, options) ?: return
                val filepath = firstImage.path
                // The bitmap's own height and width are passed, so both scale factors are 1.0 and
                // only the EXIF rotation changes the image.
                val imgBitmap = getResizedBitmap(
                    filepath!!,
                    bitmap,
                    bitmap.height,
                    bitmap.width
                )

                // Each pick overwrites the same private file.
                val out: FileOutputStream? = activity?.openFileOutput("temp.png", Context.MODE_PRIVATE)
                // PNG is lossless, so the quality value 100 has no effect.
                imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out?.close()


                // Only the file name is passed, the same name written by openFileOutput above.
                InterAdClass.getInstance().AdShow(null,
                    activity!!, Constants.REQUEST_INTENT_IMAGE_TO_EDIT, "temp.png")
            }
        }
    }
    /**
     * Scales bm by newWidth/width and newHeight/height, so a width of 1000 with newWidth 500 gives
     * 0.5. It then rotates by the angle read from the file's EXIF orientation. Only the 90, 180
     * and 270 orientations rotate; the rest, flips included, keep 0. If reading EXIF fails, the
     * error is printed and no rotation is applied.
     */
    fun getResizedBitmap(
        file: String,
        bm: Bitmap,
        newHeight: Int,
        newWidth: Int
    ): Bitmap {

        Log.d("AAA 3", "" + bm.toString())
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        var rotate = 0
        try {
            val exif = ExifInterface(file)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270
                ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180
                ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90
            }
            Log.d("RotateImage", "Exif orientation: $orientation")
            Log.d("RotateImage", "Rotate value: $rotate")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // "RECREATE" THE NEW BITMAP
        matrix.postRotate(rotate.toFloat())
        // With filtering on, a 90° rotation swaps the output size, so 2000x1500 becomes 1500x2000.
        val resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)

        return resizedBitmap
    }
}
