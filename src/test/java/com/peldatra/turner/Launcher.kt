package com.peldatra.turner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonParser
import com.peldatra.apiserver.ApiServer
import java.io.File
import java.net.URI
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a plain program: serves the content API stand-in at the settings' address, runs
 * [Screen] under Robolectric (the app's host here) and prints what the screen shows.
 */
object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val settings = JsonParser.parseString(File("src/main/assets/config.json").readText()).asJsonObject
        ApiServer.start(File("stubs/api"), URI(settings["apiUrl"].asString).port)
        val result = JUnitCore.runClasses(Screen::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1) // Robolectric leaves non-daemon threads that exec:java would wait for
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Screen {
    @Test
    fun show() {
        // As the launcher does, then each activity that the app starts, as the system would
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } // let the API answer
        val root = activity.window.decorView
        println("screen: ${activity.javaClass.simpleName}")
        fun dump(v: View) {
            if (v is TextView && v.isShown) println("screen: " + v.text)
            if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i))
        }
        dump(root)
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File(System.getProperty("screen.png", "target/screen.png"))
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${bmp.width}x${bmp.height} to $out")
    }
}
