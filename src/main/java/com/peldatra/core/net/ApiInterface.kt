/*
 * Declares the content API's three GET endpoints as Retrofit calls and builds the client with Gson
 * mapping bodies to the poko classes. create() reads ConfigManager.apiUrl when it runs, so
 * ConfigManager.load must have run first. Callbacks of enqueued calls are posted to the main
 * looper.
 */
package com.peldatra.core.net

import android.os.Handler
import android.os.Looper
import com.peldatra.core.poko.GameList
import com.peldatra.core.poko.ShowsList
import com.peldatra.core.poko.VideoDetails
import com.peldatra.turner.utils.ConfigManager
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface ApiInterface {

    @GET("programs/{id}")
    fun getProgramList(@Path("id") id: String): Call<ShowsList>

    @GET("games/{id}")
    fun getGameList(@Path("id") id: String): Call<GameList>

    /**
     * The token is sent in the Authorization header exactly as passed, with no prefix added here.
     */
    @GET("videos/{slug}")
    fun getVideoDetails(@Header("Authorization") token: String, @Path("slug") slug: String): Call<VideoDetails>

    companion object {
        fun create(): ApiInterface = Retrofit.Builder().baseUrl(ConfigManager.apiUrl)
            .addConverterFactory(GsonConverterFactory.create())
            // Retrofit picks its Android main-thread executor only when java.vm.name is "Dalvik"
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build().create(ApiInterface::class.java)
    }
}
