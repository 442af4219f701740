package com.raldera.jcbfunnymemes

import MemesServer
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration

/** What the tests share: the stub server, the proxy setting that points the app at it, and the main looper. */
object TestSupport {
    const val UPLOADS = "http://images.example/jcb_admin/uploads/"

    private val memesServerPort: Int by lazy { MemesServer.start(0).address.port }

    /** Points the app at the stub server and starts Picasso's provider, which Robolectric leaves alone. */
    fun setUp() {
        useProxy(memesServerPort)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** The JVM's proxy setting, which OkHttp follows: both of the app's hosts reach this machine. */
    fun useProxy(port: Int) {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port.toString())
    }

    /** A server that gives every request the same answer. */
    fun answering(status: Int, body: String): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(status, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        useProxy(server.address.port)
        return server
    }

    fun offline() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
        shadowOf(manager as ConnectivityManager).setActiveNetworkInfo(null)
    }

    fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Taps a bottom tab as a user does and lets the fragment transaction run. */
    fun MainActivity.openTab(id: Int): MainActivity {
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = id
        idle()
        return this
    }

    fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Lets the main looper run until the condition holds; answers come in on other threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }
}
