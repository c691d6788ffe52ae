// Stand-in for the stream measurement SDK (not served by any registry): keeps what it was told and
// logs it, reading the position through the callback; nothing is sent.
package com.gfk.s2s.s2sagent

import android.content.Context
import android.util.Log

fun interface StreamPositionCallback {
    fun getStreamPosition(): Int
}

class S2SAgent(
    val configUrl: String,
    val mediaId: String,
    val optIn: Boolean,
    private val positionCallback: StreamPositionCallback?,
    context: Context
) {
    constructor(configUrl: String, mediaId: String, context: Context) : this(configUrl, mediaId, true, null, context)

    var contentId: String? = null
        private set
    var streamId: String? = null
        private set
    var customParams: Map<String, String> = emptyMap()
        private set
    var playing = false
        private set

    fun playStreamOnDemand(contentId: String, streamId: String?, customParams: Map<String, String>) {
        play(contentId, streamId, customParams)
    }

    /**
     * streamStart and streamOffset are ignored in this stub, so a live stream is kept exactly like
     * an on-demand one; the real agent uses them to place the live position.
     */
    fun playStreamLive(contentId: String, streamStart: String, streamOffset: Int, streamId: String, customParams: Map<String, String>) {
        play(contentId, streamId, customParams)
    }

    private fun play(contentId: String, streamId: String?, customParams: Map<String, String>) {
        this.contentId = contentId
        this.streamId = streamId
        this.customParams = customParams
        playing = true
        Log.i(TAG, "play $mediaId/$contentId stream $streamId at ${positionCallback?.getStreamPosition() ?: 0}: $customParams")
    }

    fun stop() {
        playing = false
        Log.i(TAG, "stop $mediaId/$contentId stream $streamId at ${positionCallback?.getStreamPosition() ?: 0}")
    }

    private companion object {
        const val TAG = "S2SAgent"
    }
}
