/*
 * Displays an image passed in by URI string and lets the user share or delete it. onCreate reads
 * the URI from the launching intent, loads it into the image view with Picasso, and wires the four
 * share buttons to onClick. Each click hands the URI and a share request constant to
 * InterAdClass.AdShow. The delete menu item removes the file at the URI's path and closes the
 * screen on success. imageUri is the state these paths share, and it stays null if the intent
 * extra was missing or could not be parsed.
 */
package com.raldera.jcbfunnymemes.options

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.raldera.jcbfunnymemes.R
import com.raldera.jcbfunnymemes.util.Constants
import com.raldera.jcbfunnymemes.util.InterAdClass
import com.raldera.jcbfunnymemes.util.NativeAdClass
import com.squareup.picasso.Picasso
import java.io.File

class ShareImageActivity : AppCompatActivity(), View.OnClickListener {

    var toolbar: Toolbar? = null
    val TAG="ShareImageActivity"
    /**
     * Set only in onCreate. It stays null when the extra is absent, because Uri.parse(null) throws
     * and the catch leaves the field unset.
     */
    internal var imageUri: Uri? = null
    internal var imgImage: ImageView? = null
    internal var isVideoViewed = false
    internal var type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_image)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        title = "Share Meme"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Requests ad creation up front, before any share button can reach AdShow.
        InterAdClass.getInstance().createAd(this)
        NativeAdClass.getInstance().showNativeAd(this, this, "small")
        // All four share icons go to this activity's onClick, which tells them apart by view id.
        listOf(R.id.imgMore, R.id.imgWhatsapp, R.id.imgInsta, R.id.imgFacebook).forEach { findViewById<View>(it).setOnClickListener(this) }

        imgImage = findViewById(R.id.imgImage)
        try {
            imageUri = Uri.parse(intent.getStringExtra("ARG_IMAGE_URI"))

            Picasso.get().load(imageUri).into(imgImage)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        val builder = StrictMode.VmPolicy.Builder()
        // A builder with nothing enabled yields a VM policy with no checks. Setting it replaces
        // the process-wide policy for the rest of the process.
        StrictMode.setVmPolicy(builder.build())

    }

    internal fun showDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("You need to watch full ad to share image")
                .setCancelable(false)
                .setPositiveButton("Yes") { dialog, id -> dialog.cancel() }
                .setNegativeButton("No") { dialog, id -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
    }

    fun showInterstitial(request: String, img: Any) {
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_delete ->{
                Log.d("SHARE","delete called")
                delete()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun delete(){
        try {
            // If imageUri is null, the File constructor gets a null path and throws. That lands in
            // the catch and shows the retry toast.
            var  fdelete:File= File(imageUri?.path)
            // A missing file does nothing here: no toast is shown and the screen stays open.
            if (fdelete.exists()) {
                if (fdelete.delete()) {
                    Toast.makeText(this, "Image Deleted", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    System.out.println("image not Deleted :" + imageUri)
                    Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
            Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show()

        }
    }

    // The first AdShow parameter is left at its default, so all arguments are passed by name.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgMore -> {
                Log.e(TAG,"Share more "+imageUri)
                // Only this branch also passes the Uri itself. imageUri.toString() sends the text
                // "null" when there is no URI, while the ?. form used in other branches sends
                // null.
                InterAdClass.getInstance().AdShow(context = this, request = Constants.REQUEST_ACTION_SHARE_MORE, data = imageUri.toString(), uri = imageUri)
            }

            R.id.imgWhatsapp -> {
                Log.e(TAG,"Share wa "+imageUri)
                InterAdClass.getInstance().AdShow(context = this, request = Constants.REQUEST_ACTION_SHARE_WHATSAPP, data = imageUri?.toString())
            }
            R.id.imgInsta -> InterAdClass.getInstance().AdShow(context = this, request = Constants.REQUEST_ACTION_SHARE_INSTAGRAM, data = imageUri.toString())

            R.id.imgFacebook ->
                InterAdClass.getInstance().AdShow(context = this, request = Constants.REQUEST_ACTION_SHARE_FACEBOOK, data = imageUri?.toString())
        }
    }

    private fun doAction(requestType: String, `object`: Any) {
    }

    private fun loadInterstitalprior() {
    }
}
