/*
 * Shows the games tab as a grid built on GridFragment<GameList>: makeCall enqueues the games
 * request with this fragment as the callback, and onResponse pads the list, inserts banners, sets
 * the span lookup and passes the list to updateAdapter. The column count is 2 on tablets and 3
 * otherwise, and both the padding and the span lookup depend on it. initLocalView applies the
 * games colours to the background, the activity bars and the title.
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
import com.peldatra.core.poko.GameList
import com.peldatra.core.poko.Item
import com.peldatra.turner.MainActivity
import com.peldatra.turner.R
import com.peldatra.turner.analytics.AnalyticsUtils
import com.peldatra.turner.fragment.generic.GridFragment
import com.peldatra.turner.utils.insertGamesBanners
import com.peldatra.turner.utils.isTablet

class GamesGridFragment : GridFragment<GameList>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.tab_games)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This runs on every view creation, so the page is tracked again whenever the view is
        // recreated.
        context?.let { AnalyticsUtils.trackGamesPage(it) }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun makeCall() {
        ApiInterface.create().getGameList("96a881d2-b1bc-4bd0-8c3c-4c69c5d41480").enqueue(this)
    }

    override fun getSpanCount(): Int {
        // Tablets use fewer columns than phones.
        return if (context?.isTablet() == true) {
            2
        } else {
            3
        }
    }

    override fun onResponse(res: GameList?) {
        res?.games?.let {
            val gameList = it.toMutableList<Any>()
            // Pad the last row with empty cells so it is complete
            if(context?.isTablet() == true) {
                // Example: 5 games get one empty cell, giving 6, which fills three rows of 2.
                if (it.size % 2 != 0) {
                    gameList.add(gameList.size, EmptyItem())
                }
            } else {
                // Example: 7 games get one empty cell (8), then a second one because 8 % 3 is 2,
                // giving 9; 8 games get only one empty cell.
                if (it.size % 3 != 0) {
                    gameList.add(gameList.size, EmptyItem())
                    if (gameList.size % 3 != 0) {
                        gameList.add(gameList.size, EmptyItem())
                    }
                }
            }
            // Padding is counted on the games alone, before any banners are added.
            context?.insertGamesBanners(gameList)
            (recycler.layoutManager as? GridLayoutManager)?.spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    // Banners take the whole row, games a single cell
                    override fun getSpanSize(position: Int): Int {
                        // The lookup reads the same list that goes to updateAdapter, so lookup
                        // positions match adapter positions.
                        return if (gameList[position] is Item) 1 else getSpanCount()
                    }
                }
            updateAdapter(gameList)
        }
    }

    /**
     * Asks the base grid to add its item decoration.
     */
    override fun haveToAddItemDecoration(): Boolean {
        return true
    }

    /**
     * Skipped entirely when the fragment has no context.
     */
    override fun initLocalView(view: View) {
        context?.let { context ->
            background.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.gamesBackground
                )
            )
            (activity as? MainActivity)?.updateColors(
                ContextCompat.getColor(context, R.color.gamesToolBar),
                ContextCompat.getColor(context, R.color.gamesBottomBar),
                ContextCompat.getColor(context, R.color.gamesStatusBar)
            )
            titleView.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }
}
