/*
 * Keeps one app-wide interstitial and sends screen changes, dialogs and share requests through
 * doAction. createAd loads the ad once. AdShow wraps the chosen action in a closure and either
 * runs it when the ad closes, then asks for the next ad, or runs it at once. doAction picks a
 * branch by the action string and starts screens, swaps tab fragments, opens the picker or
 * dialogs, or sends share intents. The singleton's interstitialAd field is the shared state; until
 * createAd has run, AdShow always acts at once. Every activity start goes through open, which adds
 * NEW_TASK when the context is not an activity.
 */
package com.raldera.jcbfunnymemes.util

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.widget.Toast
import com.esafirm.imagepicker.features.ImagePicker
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.raldera.jcbfunnymemes.R
import com.raldera.jcbfunnymemes.bottombar.ui.CreateFragment
import com.raldera.jcbfunnymemes.bottombar.ui.SavedFragment
import com.raldera.jcbfunnymemes.bottombar.ui.TrendingFragment
import com.raldera.jcbfunnymemes.options.EditImageActivity
import com.raldera.jcbfunnymemes.options.ShareImageActivity
import com.raldera.jcbfunnymemes.options.more.MoreAppsActivity
import java.io.File

/**
 * One interstitial for the whole app. AdShow shows it first, when one is loaded and ad-free was not
 * bought, and carries out the routed action when it closes; otherwise the action runs at once.
 */
class InterAdClass {

    /**
     * Eager singleton: getInstance hands every caller the same object, so an ad loaded from one
     * activity serves the others.
     */
    companion object {
        private val instance = InterAdClass()

        fun getInstance(): InterAdClass = instance

        /**
         * Prefix for template names; the INTENT_EDITACTIVITY branch appends the data string, such
         * as "jcb_yellow.png", to form the picture address.
         */
        const val UPLOADS = "http://images.example/jcb_admin/uploads/"
        /**
         * Store page prefix with the package name appended; it is used as the rate fallback and in
         * the share-app text.
         */
        const val STORE = "https://play.google.com/store/apps/details?id="
    }

    /**
     * Null until createAd runs; after that the same ad object is reloaded after each close and
     * never replaced.
     */
    private var interstitialAd: InterstitialAd? = null

    fun createAd(context: Context) {
        // Repeated calls, such as one from each activity's onCreate, start no second ad or load.
        if (interstitialAd != null) return
        // Built on the application context because the singleton outlives the activity that calls
        // it first.
        val ad = InterstitialAd(context.applicationContext)
        ad.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id))
        ad.loadAd(AdRequest.Builder().build())
        interstitialAd = ad
    }

    /** The action is intentType (or request, from the share screen); tab picks the bottom tab's fragment. */
    fun AdShow(
        activity: Activity? = null, context: Context, intentType: String? = null, data: String? = null,
        tab: Int = 0, request: String? = null, uri: Uri? = null
    ) {
        // The closure is built before the ad check so both branches run the same call; intentType
        // wins over request when both are set.
        val action = { doAction(activity, context, intentType ?: request, data, tab, uri) }
        val ad = interstitialAd
        // Shows only when loading has finished and PRODUCT_AD_FREE is false, a missing key
        // counting as false; otherwise the action runs without delay.
        if (ad != null && ad.isLoaded
            && !PreferenceHelper.defaultPrefs(context).getBoolean(Constants.PRODUCT_AD_FREE, false)) {
            // The listener is replaced on each call, so only the latest request runs when the ad
            // closes.
            ad.setAdListener(object : AdListener() {
                override fun onAdClosed() {
                    action()
                    // Reloaded after the action so a fresh ad can be ready for the next AdShow
                    // call.
                    ad.loadAd(AdRequest.Builder().build())
                }
            })
            ad.show()
        } else {
            action()
        }
    }

    /**
     * An action string that matches no branch, including null, does nothing.
     */
    private fun doAction(activity: Activity?, context: Context, action: String?, data: String?, tab: Int, uri: Uri?) {
        when (action) {
            Constants.BOTTOM_TAB_CHANGE -> {
                // Tab 1 gives create, 3 gives saved, and any other value, the default 0 included,
                // gives trending.
                val fragment = when (tab) {
                    1 -> CreateFragment.newInstance()
                    3 -> SavedFragment.newInstance()
                    else -> TrendingFragment.newInstance()
                }
                (activity as FragmentActivity).supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment).commit()
            }
            // Needs a non-null activity; the picker is started from it.
            Constants.REQUEST_INTENT_IMAGE_PICKER -> ImagePicker.create(activity!!).start()
            Constants.INTENT_EDITACTIVITY -> edit(context, UPLOADS + data)
            // data names a file in filesDir, for example "temp.png", and the editor gets its file
            // URI.
            Constants.REQUEST_INTENT_IMAGE_TO_EDIT -> edit(context, Uri.fromFile(File(context.filesDir, data)).toString())
            Constants.INTENT_SAVE_TO_SHAREACTIVITY ->
                open(context, Intent(context, ShareImageActivity::class.java).putExtra("ARG_IMAGE_URI", data))
            Constants.ACTION_ABOUT_US -> AlertDialog.Builder(context).setTitle(R.string.app_name)
                .setMessage(R.string.about_us).setPositiveButton(android.R.string.ok, null).show()
            // The market scheme is tried first; if no app handles it, startActivity throws
            // ActivityNotFoundException and the web store page opens instead.
            Constants.ACTION_RATE_US -> try {
                open(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
            } catch (anfe: ActivityNotFoundException) {
                open(context, Intent(Intent.ACTION_VIEW, Uri.parse(STORE + context.packageName)))
            }
            Constants.ACTION_CONTACT_US -> open(context,
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.contact_email)))
                    .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name)))
            Constants.ACTION_MOREAPP -> open(context, Intent(context, MoreAppsActivity::class.java))
            Constants.ACTION_SHARE_APP -> open(context, Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " " + STORE + context.packageName))
            // The more button passes a Uri and no package, so the system offers every sender; the
            // three app branches parse the data string and pin their package.
            Constants.REQUEST_ACTION_SHARE_MORE -> share(context, uri, null)
            Constants.REQUEST_ACTION_SHARE_WHATSAPP -> share(context, data?.let(Uri::parse), "com.whatsapp")
            Constants.REQUEST_ACTION_SHARE_INSTAGRAM -> share(context, data?.let(Uri::parse), "com.instagram.android")
            Constants.REQUEST_ACTION_SHARE_FACEBOOK -> share(context, data?.let(Uri::parse), "com.facebook.katana")
        }
    }

    private fun edit(context: Context, image: String) =
        open(context, Intent(context, EditImageActivity::class.java).putExtra("ARG_IMAGE_URI", image))

    /**
     * setPackage(null) leaves any app free to receive the intent; with a package set, a missing
     * app throws, and the throw becomes a toast.
     */
    private fun share(context: Context, image: Uri?, app: String?) {
        val intent = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, image).setPackage(app)
        try {
            open(context, intent)
        } catch (anfe: ActivityNotFoundException) {
            Toast.makeText(context, "The app is not installed", Toast.LENGTH_SHORT).show()
        }
    }

    private fun open(context: Context, intent: Intent) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so open
        // adds it only then.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
