/*
 * Checks both grids against the server's lists: cell order, banners placed before their configured
 * row, empty padding cells, two columns on a tablet, and an empty grid when the call fails. Each
 * test gets its own API server, started before it and stopped after.
 */
package com.peldatra.turner

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.peldatra.turner.fragment.GamesGridFragment
import com.peldatra.turner.fragment.generic.GridFragment
import com.peldatra.turner.utils.ConfigManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class GridsTest {

    private lateinit var api: HttpServer

    @Before
    fun serve() {
        api = startApi()
    }

    @After
    fun stop() = api.stop(0)

    /** The texts of the cells, "" for an empty one and the ad unit for a banner. */
    private fun cells(grid: GridFragment<*>): List<String> {
        // The adapter is set only when the response arrives, so the helper waits for it before
        // laying out.
        waitUntil { grid.recycler.adapter != null }
        grid.recycler.measure(0, 0)
        // A tall fixed layout gives every position a view holder. findViewHolderForAdapterPosition
        // returns null for positions that were not laid out.
        grid.recycler.layout(0, 0, 1080, 20000)
        return (0 until grid.recycler.adapter!!.itemCount).map {
            // Only banner cells are FrameLayouts, holding the ad view as their only child.
            when (val view = grid.recycler.findViewHolderForAdapterPosition(it)!!.itemView) {
                is TextView -> view.text.toString()
                else -> ((view as ViewGroup).getChildAt(0) as AdManagerAdView).adUnitId!!
            }
        }
    }

    @Test
    fun showsTabListsTheServedShowsInFullRowsWithABanner() {
        val grid = startMain().currentFragment() as GridFragment<*>
        // On a phone, with 3 columns, the banner for row 1 goes at index 1 × 3 = 3, and two empty
        // cells follow the last show.
        assertEquals(
            listOf("Los exploradores", "Robots en casa", "La isla del gato", "/0000/example/series",
                "Patrulla del bosque", "", ""),
            cells(grid)
        )
    }

    @Test
    fun gamesTabListsTheServedGamesInFullRowsWithABanner() {
        val main = startMain()
        main.findViewById<TextView>(R.id.tab_games).performClick()
        val grid = main.currentFragment() as GamesGridFragment
        assertEquals("Juegos", grid.titleView.text)
        assertEquals(
            listOf("Carrera espacial", "Puzzle del gato", "Memoria robot", "/0000/example/juegos",
                "Salta salta", "Pinta y colorea", ""),
            cells(grid)
        )
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletGridHasTwoColumnsAndPadsAnOddCount() {
        val main = startMain()
        main.findViewById<TextView>(R.id.tab_games).performClick()
        val grid = main.currentFragment() as GamesGridFragment
        // With 2 columns the same banner row lands at index 1 × 2 = 2.
        assertEquals(
            listOf("Carrera espacial", "Puzzle del gato", "/0000/example/juegos", "Memoria robot",
                "Salta salta", "Pinta y colorea", ""),
            cells(grid)
        )
        assertEquals(2, (grid.recycler.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun failedCallLeavesTheGridEmpty() {
        // Points the client at a path the server does not serve. ApiInterface.create reads apiUrl
        // when it runs.
        ConfigManager.apiUrl += "missing/"
        val grid = startMain().currentFragment() as GridFragment<*>
        // A failure sets no adapter, so there is nothing to wait for. A fixed pause lets the
        // answer come back first.
        Thread.sleep(300) // the stand-in answers 404 at once
        waitUntil { true }
        assertNull(grid.recycler.adapter)
    }
}
