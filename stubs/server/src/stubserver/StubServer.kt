// A stand-in for the app's HTTP server, which cannot be had: a small working server (JDK HttpServer + Moshi)
// that keeps everything in memory and serves every endpoint the app calls (see Api.kt), on 127.0.0.1 only.
// Tests call StubServer.ensureStarted(); `fun main` runs it standalone (port from the first argument, or 8765).
package stubserver

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** An HTTP error: the reply is `{"detail": ...}` with [status]. */
class HttpError(val status: Int, val detail: String) : RuntimeException(detail)

/** A finished reply. [stream], when set, writes a chunked body (the live parse). */
class Reply(val status: Int, val type: String = "application/json", val body: ByteArray = ByteArray(0),
            val stream: ((OutputStream) -> Unit)? = null)

/** One request as the handlers see it. */
class Call(val ex: HttpExchange, val params: List<String>, val body: ByteArray, val user: User?) {
    val query: Map<String, String> = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
        val kv = it.split('=', limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }
    val me: User get() = user!!

    /** The body as a JSON object; 422 when it is not one. */
    val json: Map<String, Any?> by lazy {
        val v = try { Json.any.fromJson(String(body, Charsets.UTF_8)) } catch (e: Exception) { null }
        @Suppress("UNCHECKED_CAST")
        (v as? Map<String, Any?>) ?: throw HttpError(422, "JSON object body expected")
    }
}

object Json {
    val moshi: Moshi = Moshi.Builder().build()
    val any = moshi.adapter(Any::class.java)
    private val out = any.serializeNulls()
    fun write(v: Any?): String = out.toJson(v)
}

fun json(v: Any?, status: Int = 200) = Reply(status, body = Json.write(v).toByteArray(Charsets.UTF_8))

private class Route(val method: String, pattern: String, val auth: Boolean, val handle: (Call) -> Reply) {
    val re = Regex(pattern)
}

object StubServer {
    const val DEFAULT_PORT = 8765

    @Volatile private var server: HttpServer? = null
    @Volatile var api: Api? = null
        private set

    /**
     * Starts the server once per JVM on 127.0.0.1:8765. Robolectric loads these classes anew in each sandbox
     * class loader, so the call goes to the copy in the system class loader, which owns the one running server.
     */
    fun ensureStarted() {
        if (!toSystemCopy("ensureStartedHere")) ensureStartedHere()
    }

    /** Makes the user with [email] a subscriber: a test's own call; no endpoint can do it. */
    fun markPaid(email: String) {
        if (!toSystemCopy("markPaidHere", email)) markPaidHere(email)
    }

    /**
     * Requests whose path, query or body contain [part] are answered only after [release]: a test's own call (no
     * endpoint can do it), for an answer that comes late. They wait at most 30 s, should a test never release them.
     */
    fun hold(part: String) {
        if (!toSystemCopy("holdHere", part)) holdHere(part)
    }

    fun release(part: String) {
        if (!toSystemCopy("releaseHere", part)) releaseHere(part)
    }

    private val held = ConcurrentHashMap<String, CountDownLatch>()

    fun holdHere(part: String) {
        if (server == null) throw IllegalStateException("the stub server is not running in this JVM")
        held[part] = CountDownLatch(1)
    }

    fun releaseHere(part: String) {
        held.remove(part)?.countDown()
    }

    @Volatile private var elsewhere = false

    /** When another process already serves a stub server on the port, the tests use that one (markPaid cannot reach it). */
    @Synchronized fun ensureStartedHere() {
        val health = { try { java.net.URL("http://127.0.0.1:$DEFAULT_PORT/health").readText() } catch (x: Exception) { "" } }
        // The other process may have ended since: then this JVM serves the port itself.
        if (server != null || elsewhere && health().contains("\"stubserver\"")) return
        try {
            start(DEFAULT_PORT)
            elsewhere = false
        } catch (e: java.net.BindException) {
            if (!health().contains("\"stubserver\"")) throw e
            System.err.println("stubserver: port $DEFAULT_PORT is served by another process; using it")
            elsewhere = true
        }
    }

    fun markPaidHere(email: String) {
        val a = api ?: throw IllegalStateException("the stub server is not running in this JVM")
        a.markPaid(email)
    }

    private fun toSystemCopy(method: String, vararg args: String): Boolean {
        val sys = ClassLoader.getSystemClassLoader()
        if (StubServer::class.java.classLoader === sys) return false
        val cls = try { Class.forName(StubServer::class.java.name, true, sys) } catch (e: ClassNotFoundException) { return false }
        if (cls === StubServer::class.java) return false
        try {
            cls.getMethod(method, *Array(args.size) { String::class.java }).invoke(cls.getField("INSTANCE").get(null), *args)
        } catch (e: java.lang.reflect.InvocationTargetException) {
            throw e.targetException
        }
        return true
    }

    /** Binds 127.0.0.1:[port] (0 picks a free port) and returns the port. */
    @Synchronized fun start(port: Int): Int {
        server?.let { return it.address.port }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 50)
        val a = Api { "http://127.0.0.1:${s.address.port}" }
        val routes = a.routes().map { (spec, auth, h) ->
            val (m, p) = spec.split(' ', limit = 2)
            Route(m, "/" + p.replace(Regex("\\{[a-z_]+\\}"), "([^/]+)"), auth, h)
        }
        s.createContext("/") { ex -> serve(ex, a, routes) }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        s.start()
        api = a
        server = s
        return s.address.port
    }

    private fun serve(ex: HttpExchange, api: Api, routes: List<Route>) {
        val reply = try {
            val path = ex.requestURI.path
            val matching = routes.filter { it.re.matches(path) }
            val route = matching.firstOrNull { it.method == ex.requestMethod }
                ?: throw HttpError(if (matching.isEmpty()) 404 else 405, if (matching.isEmpty()) "Not Found" else "Method Not Allowed")
            val params = route.re.matchEntire(path)!!.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }
            val body = ex.requestBody.readBytes()
            val seen = "${ex.requestURI} ${String(body, Charsets.UTF_8)}"
            held.entries.firstOrNull { seen.contains(it.key) }?.value?.await(30, TimeUnit.SECONDS)
            val user = api.userOf(ex.requestHeaders.getFirst("Authorization"))
            if (route.auth && user == null) throw HttpError(401, "Not authenticated")
            synchronized(api) { route.handle(Call(ex, params, body, user)) }
        } catch (e: HttpError) {
            json(mapOf("detail" to e.detail), e.status)
        } catch (e: Exception) {
            e.printStackTrace()
            json(mapOf("detail" to (e.message ?: e.toString())), 500)
        }
        ex.responseHeaders.set("Content-Type", reply.type)
        when {
            reply.stream != null -> {
                ex.responseHeaders.set("Cache-Control", "no-cache")
                ex.sendResponseHeaders(reply.status, 0)
                ex.responseBody.use { reply.stream.invoke(it) }
            }
            reply.status == 204 || reply.body.isEmpty() -> { ex.sendResponseHeaders(reply.status, -1); ex.close() }
            else -> {
                ex.sendResponseHeaders(reply.status, reply.body.size.toLong())
                ex.responseBody.use { it.write(reply.body) }
            }
        }
    }
}

fun main(args: Array<String>) {
    val port = StubServer.start(args.firstOrNull()?.toInt() ?: StubServer.DEFAULT_PORT)
    println("stub server (stand-in for the app's server) on http://127.0.0.1:$port/")
    Thread.currentThread().join()
}
