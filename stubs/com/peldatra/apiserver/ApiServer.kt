// Stand-in for the content API server (can't be had): serves the JSON files of a folder (stubs/api)
// on this machine, the request path naming the file.
package com.peldatra.apiserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

object ApiServer {

    /** Serves [folder] on [port] of localhost (0 picks a free one) and returns the server. */
    fun start(folder: File, port: Int): HttpServer {
        val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
        server.createContext("/") { exchange ->
            val file = File(folder, exchange.requestURI.path)
            val body = if (file.isFile) file.readBytes() else null
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { out -> body?.let { out.write(it) } }
        }
        server.start()
        return server
    }
}
