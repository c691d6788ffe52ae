package com.peldatra.turner

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.peldatra.apiserver.ApiServer
import com.peldatra.turner.utils.ConfigManager
import com.peldatra.turner.utils.Prefs
import com.sun.net.httpserver.HttpServer
import java.io.File
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Serves the API stand-in's sample data on a free port and points the settings at it. */
fun startApi(): HttpServer = ApiServer.start(File("stubs/api"), 0).also {
    ConfigManager.apiUrl = "http://localhost:${it.address.port}/"
}

/** Runs the main looper until [condition] holds, giving the API's callbacks time to arrive. */
fun waitUntil(condition: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out")
}

/** The app's start once first access is done. */
fun startMain(): MainActivity {
    Prefs(RuntimeEnvironment.getApplication()).firstAccess = false
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

fun MainActivity.navHost() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

fun MainActivity.currentFragment(): Fragment {
    shadowOf(Looper.getMainLooper()).idle()
    return navHost().childFragmentManager.fragments.last()
}
