package com.peldatra.core.poko

/** Anything that takes one cell of a grid. */
interface Item

/** Pads the last row of a grid. */
class EmptyItem : Item

/** A full-row ad in a grid. */
class BannerItem(val adId: String?, val slug: String?)

/** An item with a page on the web that can be shared. */
interface Sharable {
    fun getSharableLink(url: String): String
}

class ShowsList(val shows: List<Show>?)

class Show(val title: String?)

class GameList(val games: List<Game>?)

class Game(val slug: String?, val title: String?) : Item, Sharable {
    override fun getSharableLink(url: String) = "$url/$slug"
}

class VideoDetails(val video: Video?)

class Video(
    val id: Int?,
    val slug: String?,
    val title: String?,
    val durationSeconds: Int?,
    val episodeNumber: String?,
    val categories: List<Category>?
) : Sharable {
    override fun getSharableLink(url: String) = "$url/$slug"
}

class Category(val id: Int?, val title: String?)
