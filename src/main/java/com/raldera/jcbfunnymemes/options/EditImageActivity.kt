package com.raldera.jcbfunnymemes.options

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.raldera.jcbfunnymemes.R
import com.raldera.jcbfunnymemes.util.Constants
import com.raldera.jcbfunnymemes.util.InterAdClass
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import java.io.File
import java.io.FileOutputStream

/**
 * Shows the picture from extra ARG_IMAGE_URI and takes a caption; Save draws the caption onto the picture,
 * writes it as a PNG into <external storage>/<app_name>/ and opens the share screen on it.
 */
class EditImageActivity : AppCompatActivity() {

    var toolbar: Toolbar? = null
    internal var imgImage: ImageView? = null
    internal var edtCaption: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_image)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        title = "Edit Meme"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        InterAdClass.getInstance().createAd(this)

        imgImage = findViewById(R.id.imgImage)
        edtCaption = findViewById(R.id.edtCaption)
        // Every picked picture is written to the same temp.png, so the memory cache is not used.
        Picasso.get().load(intent.getStringExtra("ARG_IMAGE_URI"))
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imgImage)
        findViewById<View>(R.id.btnSave).setOnClickListener { save() }
    }

    fun save() {
        // Until Picasso has set the picture, the view holds no drawable.
        val picture = (imgImage?.drawable as? BitmapDrawable)?.bitmap
        if (picture == null) {
            Toast.makeText(this, getString(R.string.toast_pleaseTryAgain), Toast.LENGTH_SHORT).show()
            return
        }
        val meme = picture.copy(Bitmap.Config.ARGB_8888, true)
        drawCaption(meme, edtCaption?.text.toString().trim())

        val folder = File(Environment.getExternalStorageDirectory(), getString(R.string.app_name))
        folder.mkdirs()
        val file = File(folder, "meme_" + System.currentTimeMillis() + ".png")
        FileOutputStream(file).use { meme.compress(Bitmap.CompressFormat.PNG, 100, it) }
        InterAdClass.getInstance().AdShow(this, this, Constants.INTENT_SAVE_TO_SHAREACTIVITY, Uri.fromFile(file).toString())
    }

    /** Large white text with a dark outline, centred near the bottom. */
    private fun drawCaption(meme: Bitmap, caption: String) {
        if (caption.isEmpty()) return
        val canvas = Canvas(meme)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = meme.width / 10f
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.DEFAULT_BOLD
        val x = meme.width / 2f
        val y = meme.height - paint.textSize / 2
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = paint.textSize / 8
        paint.color = Color.BLACK
        canvas.drawText(caption, x, y, paint)
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawText(caption, x, y, paint)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
