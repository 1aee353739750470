package com.belvito.umiridesdriver

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.app.Service
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer
import java.io.File
import java.io.IOException
import java.time.Duration

/** The view, which a person can tap only while it is shown; fails otherwise. */
fun View.shown(): View = also { if (!isShown) throw AssertionError("not shown: ${runCatching { resources.getResourceEntryName(id) }.getOrDefault(toString())}") }

/**
 * The host side of a run: what Android and the phone do around the app. It starts the activities
 * and services the app asks for, runs the main looper while the network answers, sets GPS fixes,
 * and takes screenshots.
 */
object Device {
    const val PORT = 18080
    const val EMAIL = "driver@example.com"
    const val PASSWORD = "Driver123"

    val app: UmiDriverApplication get() = RuntimeEnvironment.getApplication() as UmiDriverApplication

    /** Creates the content providers of the manifest (Firebase's init among them), as Android does at start. */
    @Suppress("UNCHECKED_CAST")
    fun boot() {
        if (System.getProperty("log") != null) ShadowLog.stream = System.out
        lastStep = System.currentTimeMillis()
        // A phone with its screen lock on: Robolectric's unlocked keyguard throws on the null
        // callback that MainActivity passes to requestDismissKeyguard.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    /** A fresh stand-in server from its seed, or null when one is already listening on the port. */
    fun startServer(): StubServer.Handle? = try {
        StubServer.start(PORT)
    } catch (e: IOException) {
        null
    }

    /**
     * Each test's host: a fresh stand-in server and the app booted (location granted unless told
     * otherwise); after the test, its services stopped and the server closed.
     */
    class Host(private val location: Boolean = true) : org.junit.rules.ExternalResource() {
        var server: StubServer.Handle? = null
            private set
        override fun before() { server = startServer(); boot(); if (location) grantLocation() }
        override fun after() { stopServices(); server?.stop() }
    }

    fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun setLocation(lat: Double, lng: Double) {
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /** When the main looper last stepped (real time); its clock starts with each test's boot. */
    private var lastStep = 0L

    /**
     * Runs the main looper for at least ms of real time: each step moves its clock on by the real
     * time since the last step, 50 ms at least, so that it never lags the wall clock.
     */
    fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            startServices()
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(maxOf(50, now - lastStep)))
            lastStep = now
            Thread.sleep(10)
        }
    }

    /** Runs the main looper until what gives a value, or fails after timeoutMs. */
    fun <T : Any> waitFor(timeoutMs: Long = 15000, what: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            what()?.let { return it }
            run(50)
        }
        return what() ?: throw AssertionError("nothing came within $timeoutMs ms")
    }

    /** Starts the next activity of the app that it asked for, as Android would; other apps' screens are passed over. */
    fun follow(): Activity = waitFor { nextActivity() }

    /** The same without waiting: null when the app asked for none. */
    @Suppress("UNCHECKED_CAST")
    fun nextActivity(): Activity? {
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component != null } ?: return null
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().also { started += it }.get()
    }

    private val services = HashMap<String, Service>()

    /** Creates and starts the services the app asked for, once each, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun startServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val name = intent.component!!.className
            val running = services[name]
            if (running != null) running.onStartCommand(intent, 0, 0)
            else services[name] = Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().startCommand(0, 0).get()
        }
    }

    fun stopServices() {
        services.values.forEach { it.onDestroy() }
        services.clear()
    }

    /** What is on top: the dialog showing, else the activity's window. */
    fun top(activity: Activity): View = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView

    /** The texts a person sees on the screen. */
    fun texts(activity: Activity): List<String> = texts(top(activity))

    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        if (view is TextView) return listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }

    /** Saves the screen as target/screens/name.png. */
    fun screenshot(activity: Activity, name: String): File {
        val view = top(activity)
        if (view.width == 0) {
            val size = activity.window.decorView
            view.measure(View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.AT_MOST))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    // ---- added for the self-service jobs (broadcast, history, earnings, chat, push) ----

    /** Logs in through the login form, as LoginTest does, and returns the MainActivity. */
    fun login(email: String = EMAIL, password: String = PASSWORD): com.belvito.umiridesdriver.ui.main.MainActivity {
        started += Robolectric.buildActivity(com.belvito.umiridesdriver.ui.SplashActivity::class.java).setup()
        val auth = follow()
        setLocation(59.9139, 10.7522)
        run(500)
        auth.findViewById<android.widget.EditText>(R.id.etLoginEmail)!!.setText(email)
        auth.findViewById<android.widget.EditText>(R.id.etPassword)!!.setText(password)
        auth.findViewById<View>(R.id.btnLogin)!!.shown().performClick()
        val main = follow() as com.belvito.umiridesdriver.ui.main.MainActivity
        run(500)
        // Android destroys the splash and login screens, which finished
        started.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy(); started.remove(it) }
        return main
    }

    /** The fragment of type T shown in the main frame, once it is there. */
    inline fun <reified T : androidx.fragment.app.Fragment> screen(main: androidx.fragment.app.FragmentActivity): T =
        waitFor { main.supportFragmentManager.findFragmentById(R.id.frameMain) as? T }

    /**
     * Opens the drawer with its icon, as a person does, and taps the item with the given id. The
     * drawer slides in and out as the display draws frames (its animation runs in computeScroll).
     */
    fun drawer(main: Activity, item: Int) {
        val layout = main.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout)
        if (!layout.isDrawerOpen(android.view.Gravity.LEFT)) main.findViewById<View>(R.id.drawerIcon).shown().performClick()
        val decor = main.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        waitFor { decor.draw(canvas); layout.isDrawerOpen(android.view.Gravity.LEFT).takeIf { it } }
        main.findViewById<View>(item).shown().performClick()
        // most items close the drawer as they open their screen
        val end = System.currentTimeMillis() + 1000
        while (System.currentTimeMillis() < end && layout.isDrawerVisible(android.view.Gravity.LEFT)) { decor.draw(canvas); run(50) }
        run(300)
    }

    /** The dispatcher side of the stand-in server: POST /dispatch/{command} with a JSON body; returns the reply. */
    fun dispatch(command: String, body: String = "{}"): String {
        val c = java.net.URL("http://127.0.0.1:$PORT/dispatch/$command").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /** The text of the newest snackbar on the activity, or null. */
    fun snackbar(activity: Activity): String? = snackbars(activity.window.decorView).lastOrNull()

    private fun snackbars(view: View): List<String> = when {
        view.id == com.google.android.material.R.id.snackbar_text -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { snackbars(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The screen turns: Android recreates the activity, and this returns the new one. */
    fun turn(activity: Activity): Activity {
        val controller = started.first { it.get() === activity }
        controller.recreate()
        run(300)
        return controller.get()
    }

    private val started = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    /** The home button: the app's activities (and those it finished) are paused and stopped, so the app is in the background. */
    fun home() {
        started.forEach { it.pause().stop() }
        run(1000)
    }

    /**
     * Delivers a push message to the app's messaging service as the host does; data holds the
     * message's data keys. Then the app runs for 300 ms, unless the test goes on at once (wait).
     */
    fun push(data: Map<String, String>, wait: Boolean = true) {
        val extras = android.os.Bundle().apply { putString("from", "1234"); data.forEach { (k, v) -> putString(k, v) } }
        Robolectric.buildService(com.belvito.umiridesdriver.service.push.MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(com.google.firebase.messaging.RemoteMessage(extras))
        if (wait) run(300)
    }

    /** The window manager gives the activity's window the focus (as it does the top window), so its drop-downs can show. */
    fun focus(activity: Activity) {
        started.first { it.get() === activity }.windowFocusChanged(true)
    }

    // ---- added for the account jobs (login branches, password, settings, profile, logout) ----

    /**
     * Ends the activities started here (see started), as Android does when the app closes: the
     * app's statics forget them, and a second later the process lifecycle reports the background
     * (its state outlives a test, so the next test's start is seen as a return to the foreground).
     */
    fun closeApp() {
        started.reversed().forEach { it.close() }
        started.clear()
        run(1000)
    }

    /** Starts the app at its splash, as from its icon or a notification (intent). */
    fun startApp(intent: android.content.Intent? = null) {
        started += Robolectric.buildActivity(com.belvito.umiridesdriver.ui.SplashActivity::class.java, intent).setup()
    }

    /** Starts the app with a GPS fix and returns the login screen the splash routes to. */
    fun loginScreen(): Activity {
        startApp()
        val auth = follow()
        setLocation(59.9139, 10.7522)
        run(500)
        return auth
    }

    /** Types email and password into the login form and taps login. */
    fun submitLogin(auth: Activity, email: String, password: String) {
        auth.findViewById<android.widget.EditText>(R.id.etLoginEmail).setText(email)
        auth.findViewById<android.widget.EditText>(R.id.etPassword).setText(password)
        auth.findViewById<View>(R.id.btnLogin).shown().performClick()
    }

    /** The view of the login side's screen (fragment) of this type, once it is there. */
    fun authScreen(auth: Activity, type: Class<out androidx.fragment.app.Fragment>): View = waitFor {
        (auth as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentById(R.id.authFrame)?.takeIf { type.isInstance(it) && it.isResumed }?.view
    }

    /** Lets the drawer slide shut after an item was tapped (it moves as the display draws frames). */
    fun drawerClosed(main: Activity) {
        val layout = main.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout)
        val decor = main.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        waitFor { decor.draw(canvas); true.takeIf { !layout.isDrawerOpen(android.view.Gravity.LEFT) } }
    }

    // ---- added for the ride's jobs (offer, tour, meter, payment, cancellations, sanctions) ----

    /** Taps the view on top that shows the text (a button, a list item), or fails. */
    fun tap(activity: Activity, text: String) {
        fun find(v: View): View? = when {
            !v.isShown -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        val view = find(top(activity)) ?: throw AssertionError("no \"$text\" on screen: ${texts(activity)}")
        val row = generateSequence(view) { it.parent as? View }.firstOrNull { it.parent is android.widget.AdapterView<*> }
        if (row != null) (row.parent as android.widget.AdapterView<*>).run { performItemClick(row, getPositionForView(row), 0) }
        else generateSequence(view) { it.parent as? View }.first { it.isClickable || it.hasOnClickListeners() || it.parent !is View }.performClick()
    }

    /**
     * A moving car (10 m/s) at the position: a GPS fix there each second of the looper's clock
     * (Robolectric's LocationManager drops one that comes sooner) until the location service hands
     * one on in full (to the meter and SignalR), as it does once 5 s (real time) have passed since
     * the last; then the next fix, which comes within that time and only moves the car on the map.
     */
    fun drive(lat: Double, lng: Double) {
        val since = System.currentTimeMillis()
        var given = 0L
        fun give() {
            given = SystemClock.elapsedRealtime()
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat
                longitude = lng
                accuracy = 5f
                speed = 10f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
        fun due() = SystemClock.elapsedRealtime() - given >= 1000
        waitFor {
            val taken = com.belvito.umiridesdriver.util.location.CurrentLocationUtil.latestLocation?.takeIf { it.time >= since }
            if (taken == null && due()) give()
            taken
        }
        waitFor { due().takeIf { it } }
        give()
        run(50)
    }

    /** A call to the server's REST API as the logged-in driver, or the token's (DriverAPI/api/path; POST when there is a body); returns the reply. */
    fun api(path: String, body: String? = null, token: String? = com.belvito.umiridesdriver.util.PrefsUtil.getDriverObject()!!.authToken): String {
        val c = java.net.URL("http://127.0.0.1:$PORT/DriverAPI/api/$path").openConnection() as java.net.HttpURLConnection
        c.setRequestProperty("Auth-Token", token)
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.bufferedReader().readText()
    }

    /** The app's activity comes back to the front after home(), with the intent that brought it back (a singleTask activity gets it as a new intent). */
    fun comeBack(activity: Activity, intent: android.content.Intent? = null) {
        val controller = started.first { it.get() === activity }
        if (intent != null) controller.newIntent(intent)
        controller.restart().resume()
        run(300)
    }

    /** The system stops a running service of the app, as it may while the app is in the background. */
    fun kill(service: Class<out Service>) {
        services.remove(service.name)?.onDestroy()
    }
}
