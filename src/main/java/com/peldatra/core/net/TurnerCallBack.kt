package com.peldatra.core.net

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** A Retrofit callback that hands on the body of a success, or the code and message of a failure. */
interface TurnerCallBack<T> : Callback<T> {

    fun onResponse(res: T?)

    /** The code is null when the call itself failed (no connection, unreadable body). */
    fun onFailure(code: Int?, message: String?)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            onResponse(response.body())
        } else {
            onFailure(response.code(), response.message())
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onFailure(null, t.message)
    }
}
