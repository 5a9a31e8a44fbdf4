// Stand-in for the app's backend server (the customer API, the common API and the web pages named
// in Utils/CustomerAPI), which can't be had here. One HTTP server on 127.0.0.1 (a free port) serves
// every path the app calls, keeps its state in memory, seeded from stubs/server/seed.json, and writes
// each OTP or mail it "sends" to the console. Start it with BackendStandIn.start().
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

class BackendStandIn private constructor(private val http: HttpServer, val state: State) {

    val port: Int get() = http.address.port
    /** "http://127.0.0.1:PORT/": every base URL of the app (customer, common, web pages) points here. */
    val baseUrl: String get() = state.base
    /** "METHOD /path" of every request served, in arrival order. */
    val calls: MutableList<String> = CopyOnWriteArrayList()
    private val endpoints = Endpoints(state)

    /** The last OTP "sent" to a mobile number or an email address, or null. */
    fun lastOtp(to: String): String? = synchronized(state) { state.otps[state.otpKey(to)]?.code }

    /** Makes the OTP last sent to [to] expired, for the expiry paths. */
    fun expireOtp(to: String) = synchronized(state) { state.otps[state.otpKey(to)]?.expiresAt = 0L }

    fun stop() {
        http.stop(0)
        (http.executor as ExecutorService).shutdownNow()
    }

    private fun serve(ex: HttpExchange) {
        val raw = ex.requestURI.rawPath.trimStart('/')
        val path = raw.substringAfterLast("api/")
        val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val req = Req(ex.requestMethod, path, query, token, ex.requestBody.readBytes(), ex.requestHeaders.getFirst("Content-Type"))
        calls.add("${ex.requestMethod} /$path")
        val resp = try {
            endpoints.handle(req)
        } catch (h: Halt) {
            h.resp
        } catch (e: Exception) {
            e.printStackTrace()
            Resp.json(500, obj("status" to "false", "message" to "Server error: ${e.message}"))
        }
        ex.responseHeaders.add("Content-Type", resp.type)
        ex.sendResponseHeaders(resp.code, if (resp.body.isEmpty()) -1 else resp.body.size.toLong())
        ex.responseBody.use { it.write(resp.body) }
    }

    companion object {
        const val SEED_RESOURCE = "/stubs/server/seed.json"
        const val SEED_FILE = "stubs/server/seed.json"

        /**
         * Starts on a free port of 127.0.0.1, seeded from [seedFile], else the class-path resource
         * /stubs/server/seed.json (or /seed.json), else the file stubs/server/seed.json.
         */
        fun start(seedFile: String? = null): BackendStandIn {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val state = State("http://127.0.0.1:${http.address.port}/", readSeed(seedFile))
            val server = BackendStandIn(http, state)
            http.createContext("/") { server.serve(it) }
            http.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
            http.start()
            println("[backend stand-in] serving on ${state.base}")
            return server
        }

        private fun readSeed(path: String?): String {
            if (path != null) return File(path).readText()
            for (res in listOf(SEED_RESOURCE, "/seed.json")) {
                BackendStandIn::class.java.getResourceAsStream(res)?.use { return it.readBytes().toString(Charsets.UTF_8) }
            }
            return File(SEED_FILE).readText()
        }
    }
}

/** Runs the stand-in alone: prints its base URL and serves until the process is stopped. */
fun main(args: Array<String>) {
    BackendStandIn.start(args.getOrNull(0))
    Thread.currentThread().join()
}

class Req(val method: String, val path: String, val query: Map<String, String>, val token: String?, val body: ByteArray, val contentType: String?) {
    val json: JsonObject by lazy {
        try {
            JsonParser().parse(String(body, Charsets.UTF_8)).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
        } catch (e: Exception) {
            JsonObject()
        }
    }
    val form: Map<String, String> by lazy {
        String(body, Charsets.UTF_8).split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
    }
    /** Parts of a multipart/form-data body (bytes kept 1:1 through ISO-8859-1). */
    val parts: List<Part> by lazy {
        val boundary = contentType?.substringAfter("boundary=", "")?.trim('"') ?: ""
        if (boundary.isEmpty()) emptyList() else String(body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { chunk ->
            val sep = chunk.indexOf("\r\n\r\n")
            if (sep < 0) return@mapNotNull null
            val head = chunk.substring(0, sep).lines()
            val disp = head.firstOrNull { it.startsWith("Content-Disposition", true) } ?: return@mapNotNull null
            Part(
                Regex("(?<![A-Za-z])name=\"([^\"]*)\"").find(disp)?.groupValues?.get(1) ?: "",
                Regex("filename=\"([^\"]*)\"").find(disp)?.groupValues?.get(1),
                head.firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim(),
                chunk.substring(sep + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            )
        }
    }
}

class Part(val name: String, val filename: String?, val type: String?, val data: ByteArray)

class Resp(val code: Int, val type: String, val body: ByteArray) {
    companion object {
        fun json(code: Int, o: JsonElement) = Resp(code, "application/json; charset=utf-8", o.toString().toByteArray())
        fun html(text: String) = Resp(200, "text/html; charset=utf-8", text.toByteArray())
    }
}

class Halt(val resp: Resp) : Exception()

/** Builds a JSON object; values may be String, Number, Boolean, JsonElement, List, Map or null. */
fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply { pairs.forEach { add(it.first, tree(it.second)) } }

fun tree(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().apply { v.forEach { add(tree(it)) } }
    is Map<*, *> -> JsonObject().apply { v.forEach { (k, x) -> add(k.toString(), tree(x)) } }
    else -> JsonPrimitive(v.toString())
}

/** The value under [key] as a string, or null when absent, null or not a plain value. */
fun JsonObject.s(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

/**
 * Key-tolerant lookup for request bodies: plain keys match exactly (case and "_" ignored), keys
 * starting with "~" match any key containing them. Exact keys are tried before fragments.
 */
fun JsonObject.find(vararg keys: String): String? {
    val norm = { k: String -> k.lowercase().replace("_", "") }
    val values = entrySet().filter { it.value.isJsonPrimitive }.map { norm(it.key) to it.value.asString }
    keys.filter { !it.startsWith("~") }.forEach { k -> values.firstOrNull { it.first == norm(k) }?.let { return it.second } }
    keys.filter { it.startsWith("~") }.forEach { k -> values.firstOrNull { it.first.contains(norm(k.drop(1))) }?.let { return it.second } }
    return null
}

/** Plain values of a body in the order the app serialised its fields (Gson keeps declaration order). */
fun JsonObject.values(): List<String> = entrySet().filter { it.value.isJsonPrimitive }.map { it.value.asString }

/** Dates in the formats the app parses; all UTC. */
object Clock {
    const val DAY = 86_400_000L
    private fun fmt(p: String) = SimpleDateFormat(p, Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
    fun iso(ms: Long = now()): String = fmt("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(Date(ms))
    fun long(ms: Long = now()): String = fmt("MMMM dd,yyyy hh:mm a").format(Date(ms))
    fun day(ms: Long = now()): String = fmt("yyyy-MM-dd").format(Date(ms))
    /** How the backend sends a project's installationDate, e.g. "Aug 19, 2026 10:31 AM". */
    fun mdy(ms: Long = now()): String = fmt("MMM dd, yyyy hh:mm a").format(Date(ms))
    fun month(ms: Long): String = fmt("MMM").format(Date(ms))
    fun parseIso(s: String?): Long? = try { fmt("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(s).time } catch (e: Exception) { null }
    fun parseMdy(s: String?): Long? = try { fmt("MMM dd, yyyy hh:mm a").parse(s).time } catch (e: Exception) { null }
    fun now(): Long = System.currentTimeMillis()
}

/** Plain stand-in files: a small solid PNG per name (colour from the name) and a one-page PDF. */
object Files {
    private val colours = intArrayOf(0x2E7D32, 0x1565C0, 0xEF6C00, 0x6A1B9A, 0xC62828, 0x00838F, 0x5D4037, 0xF9A825)

    fun png(name: String, w: Int = 64, h: Int = 48): ByteArray {
        val c = colours[Math.floorMod(name.hashCode(), colours.size)]
        val raw = ByteArrayOutputStream()
        repeat(h) { raw.write(0); repeat(w) { raw.write(c shr 16); raw.write(c shr 8 and 0xFF); raw.write(c and 0xFF) } }
        val idat = ByteArrayOutputStream().also { o -> DeflaterOutputStream(o).use { it.write(raw.toByteArray()) } }.toByteArray()
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            out.write(ByteBuffer.allocate(4).putInt(data.size).array())
            val td = type.toByteArray() + data
            out.write(td)
            out.write(ByteBuffer.allocate(4).putInt(CRC32().apply { update(td) }.value.toInt()).array())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", idat)
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    fun pdf(title: String): ByteArray {
        val text = "BT /F1 18 Tf 72 770 Td (${title.replace(Regex("[()\\\\]"), " ")}) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        val sb = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = sb.length
        sb.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
        sb.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray(Charsets.ISO_8859_1)
    }
}
