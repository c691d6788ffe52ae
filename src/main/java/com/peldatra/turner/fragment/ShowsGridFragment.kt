/*
 * Loads a show list from the API and lays it out as a grid of 2 columns on tablets and 3
 * otherwise. The GridFragment hooks split the work: makeCall enqueues the request with this
 * fragment as callback. onResponse pads the list with EmptyItem fillers so the last row of shows
 * is full, inserts banners, sets the span lookup and hands the list to updateAdapter.
 * initLocalView applies the series background and bar colors.
 */
package com.peldatra.turner.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.peldatra.core.net.ApiInterface
import com.peldatra.core.poko.EmptyItem
import com.peldatra.core.poko.Show
import com.peldatra.core.poko.ShowsList
import com.peldatra.turner.MainActivity
import com.peldatra.turner.R
import com.peldatra.turner.analytics.AnalyticsUtils
import com.peldatra.turner.fragment.generic.GridFragment
import com.peldatra.turner.utils.insertShowsBanners
import com.peldatra.turner.utils.isTablet

class ShowsGridFragment : GridFragment<ShowsList>() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is set in onCreate, before any view exists.
        title = getString(R.string.tab_episodes)
    }

    override fun makeCall() {
        ApiInterface.create().getProgramList("96a881d2-b1bc-4bd0-8c3c-4c69c5d41480").enqueue(this)
    }

    override fun onResponse(res: ShowsList?) {
        // A null response or a null shows list leaves the adapter untouched.
        res?.shows?.let {
            // Copied into an ArrayList<Any> so fillers and banners, which are not Show objects,
            // can be added.
            val items = ArrayList<Any>(it)

            if (context != null && isTablet(context!!)) {
                // Two columns: an odd count gets one filler, e.g. 5 shows become 6 items, three
                // full rows.
                if ((it.size % 2) != 0) {

                    items.add(
                        items.size,
                        EmptyItem()
                    )
                }
            } else {

                // Three columns: remainder 2 needs one filler and remainder 1 needs two, e.g. 7
                // shows give 8 items, 8 % 3 is 2, so a second filler makes 9.
                if ((it.size % 3) != 0) {

                    items.add(
                        items.size,
                        EmptyItem()
                    )

                    if ((items.size % 3) != 0) {

                        items.add(
                            items.size,
                            EmptyItem()
                        )
                    }

                }
            }

            // Banners are inserted after padding, so the filler count depends only on the shows.
            context?.let {
                insertShowsBanners(it, items)
            }

            // Shows and fillers take one cell, anything else (banners) spans the whole row
            (recycler.layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The lookup reads the same local list passed to updateAdapter, so
                        // positions line up with the adapter's items.
                        val item = items[position]
                        return if (item is Show || item is EmptyItem) 1 else getSpanCount()
                    }
                }

            updateAdapter(response = items)
        }
    }

    override fun haveToAddItemDecoration() = true

    /**
     * A null context falls through to 3, matching the non-tablet padding in onResponse.
     */
    override fun getSpanCount(): Int {
        context?.let {
            if (isTablet(it))
                return 2
        }
        return 3
    }

    /**
     * Nothing is colored without a context, and the bar colors are skipped when the host is not a
     * MainActivity.
     */
    override fun initLocalView(view: View) {
        context?.let {
            // Configure the background color
            val backgroundColor: Int = ContextCompat.getColor(
                it,
                R.color.seriesBackground
            )
            background.setBackgroundColor(backgroundColor)

            // Configure the color of navigation bars
            (activity as? MainActivity)?.let { mActivity ->
                mActivity.updateColors(
                    toolbarColor = ContextCompat.getColor(it, R.color.seriesToolBar),
                    bottomBarColor = ContextCompat.getColor(it, R.color.seriesBottomBar),
                    statusBarColor = ContextCompat.getColor(it, R.color.seriesStatusBar)
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Logged only when attached; the layout inflates either way.
        context?.let {
            AnalyticsUtils.trackSeriesPage(it)
        }

        return inflater.inflate(R.layout.fragment_shows_grid, container, false)
    }
}
