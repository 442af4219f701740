/*
 * Robolectric tests of MoreAppsActivity built straight through buildActivity. They cover the stub
 * list of two apps, the fallback from the market scheme to the web link when a row is tapped, and
 * up navigation. They also cover the empty, missing-list and offline cases.
 */
package com.raldera.jcbfunnymemes

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.raldera.jcbfunnymemes.TestSupport.nextStarted
import com.raldera.jcbfunnymemes.TestSupport.waitFor
import com.raldera.jcbfunnymemes.options.more.MoreAppsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreAppsTest {

    @Before
    fun setUp() = TestSupport.setUp()

    private fun moreApps() = Robolectric.buildActivity(MoreAppsActivity::class.java).setup().get()

    @Test
    fun listsTheOtherAppsAndATapOpensTheMarketOrTheLinkAndUpCloses() {
        val activity = moreApps()
        val list = activity.findViewById<RecyclerView>(R.id.rv_more_apps)
        // Polls for both stub apps and a laid-out first row before reading text or clicking.
        waitFor { list.adapter?.itemCount == 2 && list.childCount > 0 }
        assertEquals("Cricket Live", list.getChildAt(0).findViewById<TextView>(R.id.txtPrimary).text)
        list.getChildAt(0).performClick()
        // Resolver checks are off at first, so the market intent is started as is.
        assertEquals("market://details?id=com.raldera.cricketlive", nextStarted().dataString)

        // With no market app, the link itself opens.
        val link = "https://play.google.com/store/apps/details?id=com.raldera.cricketlive"
        val browser = ResolveInfo()
        browser.activityInfo = ActivityInfo()
        browser.activityInfo.packageName = "browser"
        browser.activityInfo.name = "Browser"
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser)
        // From here startActivity throws for intents with no resolver, so the market intent fails
        // and only the registered browser link can open.
        shadowOf(activity.application).checkActivities(true)
        list.getChildAt(0).performClick()
        assertEquals(link, nextStarted().dataString)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyListOrNoNetworkShowsTheNoDataViewAndNoListShowsNone() {
        // An empty data array must show the no-data view, while a reply with no data field leaves
        // an empty adapter.
        val server = TestSupport.answering(200, "{\"data\":[]}")
        val empty = moreApps().findViewById<View>(R.id.llayout_no_data)
        waitFor { empty.visibility == View.VISIBLE }
        server.stop(0)

        val noList = TestSupport.answering(200, "{}")
        val list = moreApps().findViewById<RecyclerView>(R.id.rv_more_apps)
        waitFor { list.adapter != null }
        assertEquals(0, list.adapter!!.itemCount)
        noList.stop(0)

        // Offline, the no-data view is visible straight after setup, without polling.
        TestSupport.offline()
        assertEquals(View.VISIBLE, moreApps().findViewById<View>(R.id.llayout_no_data).visibility)
    }
}
