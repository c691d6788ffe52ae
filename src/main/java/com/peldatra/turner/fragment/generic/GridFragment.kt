/*
 * Builds a titled grid screen. onViewCreated finds the views, sets a GridLayoutManager with the
 * subclass's span count and optional spacing, and shows title. It then lets the subclass set up
 * its views and starts the call. The fragment is its own TurnerCallBack, so the subclass's
 * onResponse turns the body into a list for updateAdapter, while a failure does nothing.
 * GridAdapter draws banners as a centred ad in a FrameLayout and every other item as a centred
 * text cell.
 */
package com.peldatra.turner.fragment.generic

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldatra.core.net.TurnerCallBack
import com.peldatra.core.poko.BannerItem
import com.peldatra.core.poko.Game
import com.peldatra.core.poko.Show
import com.peldatra.turner.R
import com.peldatra.turner.utils.createAdBanner

/** A titled grid filled by an API call; subclasses pad the response and hand it to [updateAdapter]. */
abstract class GridFragment<T> : Fragment(), TurnerCallBack<T> {

    lateinit var recycler: RecyclerView
    lateinit var background: View
    lateinit var titleView: TextView
    /**
     * Must be set before the view is created. It is read once in onViewCreated, and later changes
     * never reach titleView.
     */
    var title: String? = null

    /**
     * Called at the end of each onViewCreated, after recycler and the other views are ready.
     */
    abstract fun makeCall()

    /**
     * Read only when the layout manager is made; GridLayoutManager needs it to be positive.
     */
    abstract fun getSpanCount(): Int

    abstract fun haveToAddItemDecoration(): Boolean

    abstract fun initLocalView(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_shows_grid, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler = view.findViewById(R.id.recycler)
        background = view.findViewById(R.id.background)
        titleView = view.findViewById(R.id.titleView)
        recycler.layoutManager = GridLayoutManager(context, getSpanCount())
        if (haveToAddItemDecoration()) {
            // 4dp on every side of each cell. At density 2 that is 8px a side, so neighbouring
            // cells sit 16px, or 8dp, apart.
            val space = (resources.displayMetrics.density * 4).toInt()
            recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.set(space, space, space, space)
                }
            })
        }
        titleView.text = title
        initLocalView(view)
        // Runs on each view creation, so returning to this grid from the back stack fetches the
        // list again.
        makeCall()
    }

    /** A failed call leaves the grid empty. */
    override fun onFailure(code: Int?, message: String?) {
    }

    fun updateAdapter(response: List<Any>) {
        // A new adapter for each list, so every cell is rebuilt from scratch.
        recycler.adapter = GridAdapter(response)
    }

    private class GridAdapter(val items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = items.size

        /**
         * Banners get their own view type and holders, so a FrameLayout is never rebound as a text
         * cell.
         */
        override fun getItemViewType(position: Int) = if (items[position] is BannerItem) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every item that is not a banner, padding included, gets a text cell at least 96dp
            // tall.
            val view = if (viewType == 1) FrameLayout(parent.context) else TextView(parent.context).apply {
                gravity = Gravity.CENTER
                minHeight = (resources.displayMetrics.density * 96).toInt()
                setTextColor(ContextCompat.getColor(context, R.color.black))
            }
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val view = holder.itemView
            if (view is FrameLayout) {
                // A recycled holder may still hold an earlier banner, so it is emptied before the
                // new ad goes in.
                view.removeAllViews()
                view.addView(createAdBanner(item as BannerItem, view.context, position),
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            } else if (view is TextView) {
                // Padding items such as EmptyItem get no text.
                view.text = when (item) {
                    is Show -> item.title
                    is Game -> item.title
                    else -> null
                }
                // Colour 0 is fully transparent, so padding cells show the grid's background
                // instead of a cell.
                view.setBackgroundColor(if (item is Show || item is Game) ContextCompat.getColor(view.context, R.color.cellBackground) else 0)
            }
        }
    }
}
