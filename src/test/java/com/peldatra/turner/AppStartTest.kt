/*
 * Checks the start-up path. A fresh MainActivity finishes at once and starts the consent screen.
 * Once past it, the first screen is the shows grid titled "Episodios".
 */
package com.peldatra.turner

import android.widget.TextView
import com.peldatra.turner.fragment.ShowsGridFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun firstAccessOpensTheConsentScreenThenTheShowsGrid() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // On a fresh install the first-access flag is set, so onCreate leaves before inflating any
        // layout.
        assertTrue(first.isFinishing)
        assertEquals(GDPRActivity::class.java.name, shadowOf(first).nextStartedActivity.component?.className)

        val main = startMain()
        val grid = main.currentFragment() as ShowsGridFragment
        assertEquals("Episodios", grid.requireView().findViewById<TextView>(R.id.titleView).text)
    }
}
