package com.mivirel.orbitsmarthome

import android.app.Activity
import android.app.job.JobScheduler
import androidx.core.app.JobIntentService
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivirel.orbitsmarthome.model.Model
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.cloud.CloudServer
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

/** What the tests and the start command share: the cloud stand-in, the app pointed at it, and the host's main loop. */
object AppHost {
    val server: CloudServer by lazy { CloudServer.start(0) }

    /** Points the app at the cloud stand-in through its setting (read whenever the app builds an address); the app
     *  counts as installed now, as on a phone (Robolectric leaves the install time at 0). */
    fun pointAppAtServer(context: Context = RuntimeEnvironment.getApplication()) {
        context.getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).edit()
            .putString("SERVER_BASE_URL", server.baseUrl()).commit()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).firstInstallTime = System.currentTimeMillis()
    }

    /**
     * Waits for the app's web socket. An open that gets no answer ends only at AndroidAsync's request timeout (30 s,
     * AsyncHttpRequest.DEFAULT_TIMEOUT), and an open the app asks for meanwhile is dropped (Model.connectWebSocket);
     * the app then opens again by itself, so the wait outlasts that timeout.
     */
    fun webSocketOpens(): Boolean = runUntil(40_000) { Model.getInstance().isWebSocketConnected }

    /** Runs the main looper as the host does, and the jobs the app schedules, while network threads do their work,
     *  until [done] or [timeoutMs]. */
    fun runUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        var last = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(maxOf(now - last, 1)))   // the host's clock moves on with real time
            last = now
            runScheduledJobs()
            @Suppress("UNCHECKED_CAST")
            (System.getProperties()[AppTestRunner.CRASH] as? AtomicReference<Throwable>)?.getAndSet(null)?.let { throw AssertionError("the app crashed: $it at ${it.stackTrace.take(3).joinToString(" < ")}", it) }
            if (done()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** The host's JobScheduler runs the work a JobIntentService enqueues on a background thread; Robolectric only records it. */
    private fun runScheduledJobs() {
        val app = RuntimeEnvironment.getApplication()
        val scheduler = app.getSystemService(JobScheduler::class.java)
        for (job in scheduler.allPendingJobs) {
            scheduler.cancel(job.id)
            val service = Robolectric.buildService(Class.forName(job.service.className) as Class<android.app.Service>).create().get()
            if (service is JobIntentService) {
                val handle = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
                Thread { handle.invoke(service, Intent().setComponent(job.service)) }.apply { start(); join(10_000) }
            }
        }
    }

    /** The launcher activity, started the way the host starts it. */
    fun launch(): ActivityController<Activity> {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        return start(intent)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): ActivityController<Activity> {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Follows the activities the app starts, as the host would, until none is started for [quietMs]. */
    fun follow(first: ActivityController<Activity>, quietMs: Long = 3_000, timeoutMs: Long = 30_000): ActivityController<Activity> {
        var current = first
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            var next: Intent? = null
            runUntil(quietMs) { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(current.get()).nextStartedActivity; next != null }
            val intent = next ?: return current
            if (intent.component == null) continue
            current = start(intent)
        }
        return current
    }

    /** Taps [view] as a finger would, once the screen has drawn it: it must lie inside its window, with a size (a
     *  scrolling parent brings it into view first, as the user scrolls), not under a screen opened over it; the window
     *  is a phone's screen (robolectric.properties' qualifiers). */
    fun click(view: View): Boolean {
        runUntil(2_000) { view.isLaidOut && !view.isLayoutRequested }   // a view just added is laid out with the next frame
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        val shown = Rect()
        val name = runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() ?: (view as? TextView)?.text ?: view.toString()
        assertTrue("$name is not inside the window, with a size: $shown of ${view.rootView.width}x${view.rootView.height}",
            view.getGlobalVisibleRect(shown) && shown.width() > 0 && shown.height() > 0)
        coveredBy(view, shown.centerX(), shown.centerY())?.let { throw AssertionError("$name lies under another screen: ${visibleTexts(it)} in $it") }
        return view.performClick()
    }

    /** What another screen draws over ([x], [y]) of [view]: a view drawn after the views holding [view], in its window. */
    private fun coveredBy(view: View, x: Int, y: Int): View? {
        val holders = generateSequence(view) { it.parent as? View }.toSet()
        var group: View? = view.rootView
        while (group is ViewGroup && group !== view) {
            val parent: ViewGroup = group
            val children = (0 until parent.childCount).map { parent.getChildAt(it) }
            val holder = children.last { it in holders }
            children.drop(children.indexOf(holder) + 1).firstOrNull { drawsAt(it, x, y) }?.let { return it }
            group = holder
        }
        return null
    }

    /** Whether [v] draws something at ([x], [y]) of the window: a background, a text or an image, or it takes taps there. */
    private fun drawsAt(v: View, x: Int, y: Int): Boolean {
        val r = Rect()
        if (v.visibility != View.VISIBLE || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) return false
        return v.background != null || v.isClickable || (v is TextView && !v.text.isNullOrEmpty()) || v is android.widget.ImageView ||
            (v is ViewGroup && (0 until v.childCount).any { drawsAt(v.getChildAt(it), x, y) })
    }

    /** The texts shown on the activity's screen, top to bottom. */
    fun visibleTexts(activity: Activity): List<String> = visibleTexts(activity.window.decorView)

    /** The texts shown under [root], top to bottom. */
    fun visibleTexts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Lays the screen out at a phone's size and writes it as a PNG. */
    fun writePng(activity: Activity, file: File, width: Int = 1080, height: Int = 1920) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
