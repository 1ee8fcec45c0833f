// Stand-in for the app's backend API (the real server can't be had): a small HTTP server on 127.0.0.1 (the JDK's
// com.sun.net.httpserver) that answers the start flow's endpoints in the envelope the app decodes,
// {"status": 0, "message": ..., "errors": [...], "data": ..., "total_count": n}. Lists come from seed.json and the
// seed-<part>.json files beside it (where "{base}" stands for this server's url); each part's endpoints are in its
// <Part>Routes.kt; what the app posts (accounts, profiles, children, sms codes, tokens,
// uploaded files) is kept in memory and read back. Unknown paths answer 404 in the envelope and are logged to stderr.
package stubserver

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import java.io.File
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors

class StubServer(seedFile: File) {
    private val seed = (listOf(seedFile) + seedFile.absoluteFile.parentFile.listFiles { f -> f.name.matches(Regex("seed-.+\\.json")) }!!.sorted())
        .map { Json.parseToJsonElement(it.readText()).jsonObject }
        .reduce { all, part -> JsonObject(all + part.mapValues { (k, v) -> (all[k] as? JsonObject)?.let { JsonObject(it + v.jsonObject) }
            ?: (all[k] as? JsonArray)?.let { JsonArray(it + v.jsonArray) } ?: v }) }
    private var server: HttpServer? = null
    /** Requests being answered now (the start command waits for none before it prints the screen), and all answered. */
    val inFlight = java.util.concurrent.atomic.AtomicInteger()
    val answered = java.util.concurrent.atomic.AtomicInteger()
    val url: String get() = "http://127.0.0.1:${server!!.address.port}/"

    internal class Req(val method: String, val query: Map<String, JsonElement>,
                      val body: Map<String, JsonElement>, val userId: Long?, val headers: Headers) {
        fun str(key: String) = (body[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content?.takeIf { it.isNotEmpty() }
        fun need(key: String) = str(key) ?: throw HttpError(422, "$key is required")
    }
    internal class Reply(val code: Int, val json: JsonElement? = null, val bytes: ByteArray? = null,
                        val headers: Map<String, String> = emptyMap())
    internal class HttpError(val code: Int, message: String) : Exception(message)

    // State: users are UserData records (snake_case keys as the app reads them)
    internal val users = LinkedHashMap<Long, MutableMap<String, JsonElement>>()
    private val passwords = HashMap<Long, String>()
    private val googleIds = HashMap<String, Long>()
    private val accessTokens = HashMap<String, Long>()
    private val refreshTokens = HashMap<String, String>() // refresh token -> its access token
    private val lastJwt = HashMap<Long, JsonObject>()
    private val smsCodes = HashMap<String, String>()
    // Each account's open sessions (one a sign-in; a refresh keeps its session) and the sign-ins past the limit that
    // wait for one of them to end (their token -> account)
    private class Session(val id: Long, var token: String, val device: String?, val ip: String?, val created: Long)
    private val sessions = HashMap<Long, MutableList<Session>>()
    private val waitingSignIns = HashMap<String, Long>()
    private val sessionLimit = 2
    private var client: Pair<String?, String?> = null to null // the calling device's model and address
    internal val baseConfig = HashMap<String, JsonElement>() // fields of the base config changed here (as the server's admin would)
    internal val pages = HashMap<String, JsonElement>() // pages changed here (as the server's admin would), by id; else the seed's
    private val notations by lazy { seedList("notations").toMutableList() }
    internal val files = HashMap<String, ByteArray>()
    internal val addresses = ArrayList<JsonObject>()    // the users' addresses (PaymentRoutes), each with its "user_id"
    internal val usedPurchases = HashSet<String>()      // store purchase tokens the server has verified (each counts once)
    internal var nextId = 1000L

    init {
        (seed["files"] as? JsonObject)?.forEach { (name, b64) -> files[name] = Base64.getDecoder().decode((b64 as JsonPrimitive).content) }
    }

    fun start(port: Int = 0): StubServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            createContext("/") { ex -> serve(ex) }
            start()
        }
        return this
    }

    fun stop() { server?.stop(0); server = null }

    /** The sms code last issued for this mobile number (also logged to stderr), for the start command and tests. */
    @Synchronized fun smsCode(mobile: String): String? = smsCodes[normMobile(mobile)]

    private val routes: List<Pair<Regex, (Req, List<String>) -> Reply>> = listOf(
        // start: base url and configs
        route("POST get/baseurl") { _, _ -> ok(JsonObject(seedObj("base_config") + baseConfig + ("url" to JsonPrimitive(url)))) },
        route("GET app-config") { _, _ ->
            ok(JsonObject(seedObj("app_config") + ("languages" to seedOf("languages")) + ("age_groups" to seedOf("age_groups"))))
        },
        route("GET view-styles-v2") { r, _ ->
            val since = (r.query["lastChange"] as? JsonPrimitive)?.content?.toLongOrNull() ?: 0
            ok(JsonArray(seedList("view_styles").filter { ((it.jsonObject["last_change"] as? JsonPrimitive)?.longOrNull ?: 0L) > since }))
        },
        route("GET media-guides") { _, _ -> ok(seedOf("media_guides")) },
        route("GET my-location") { _, _ -> ok(seedOf("location")) },
        route("GET files/(.+)") { r, p -> file(r, p[0]) },
        route("GET placeholder/(square|circle|diamond|triangle)/([0-9a-fA-F]{6})\\.png") { _, p -> placeholder(p[0], p[1]) },
        // main page
        route("GET get/pages") { _, _ -> ok(seedOf("footer_pages")) },
        route("GET get/page/{}") { r, p -> ok(withMarks(pages[p[0]] ?: byId("pages", p[0]), r.userId)) },
        route("GET content/{}") { r, p -> ok(withRate(forUser(byId("contents", p[0]), r.userId), r.userId)) },
        // quotes and reviews (type 1/2; 0 asks for all): the seed's and those the app adds
        route("POST notation/add") { r, _ ->
            val u = me(r)
            notations += JsonObject(mapOf("id" to JsonPrimitive(nextId++), "type" to JsonPrimitive(r.need("type").toInt()),
                "user_id" to JsonPrimitive(u.id()), "user" to JsonObject(u.filterKeys { it in setOf("user_id", "first_name", "last_name", "age_group", "gender", "avatar") }),
                "content_id" to JsonPrimitive(r.need("content_id").toLong()), "quote" to (r.body["quote"] ?: JsonNull),
                "text" to (r.body["text"] ?: JsonNull), "created_at" to JsonPrimitive(System.currentTimeMillis() / 1000)))
            ok(JsonNull)
        },
        route("POST notation/get") { r, _ ->
            val content = r.str("content_id")?.toLongOrNull() ?: 0; val type = r.str("type")?.toIntOrNull() ?: 0
            val mine = if (r.str("my_own") == "true") me(r).id() else null
            val list = notations.filter { n -> val o = n.jsonObject; fun num(k: String) = (o[k] as? JsonPrimitive)?.longOrNull
                (content <= 0 || num("content_id") == content) && (type <= 0 || num("type") == type.toLong()) && (mine == null || num("user_id") == mine) }
            ok(JsonArray(list.drop(r.str("offset")?.toIntOrNull() ?: 0).take(r.str("limit")?.toIntOrNull() ?: list.size)))
        },
        // auth
        route("POST auth/guest") { r, _ -> ok(jwt(newUser(0, r.body))) },
        route("POST auth/login") { r, _ ->
            val name = r.need("username"); val password = r.need("password")
            val u = users.values.find { it.str("username") == name && passwords[it.id()] == password }
                ?: throw HttpError(422, "Wrong username or password")
            ok(signIn(u))
        },
        route("POST auth/register") { r, _ ->
            val name = r.need("username"); val password = r.need("password")
            if (users.values.any { it.str("username") == name }) throw HttpError(422, "This username is taken")
            val u = signUp(r)
            passwords[u.id()] = password
            ok(jwt(u))
        },
        route("POST auth/signin/google") { r, _ ->
            val token = r.need("token")
            val u = googleIds[token]?.let { users[it] } ?: signUp(r).also { googleIds[token] = it.id() }
            ok(signIn(u))
        },
        route("POST auth/verification") { r, _ ->
            val mobile = normMobile(r.need("mobile"))
            val code = (10000..99999).random().toString()
            smsCodes[mobile] = code
            System.err.println("[stub-server] sms code for $mobile: $code")
            ok(JsonObject(mapOf("mobile" to JsonPrimitive(mobile))))
        },
        route("POST auth/verify") { r, _ ->
            val mobile = normMobile(r.need("value"))
            if (smsCodes[mobile] == null || smsCodes[mobile] != r.str("code")) throw HttpError(422, "The code is not correct")
            smsCodes.remove(mobile)
            val u = users.values.find { it.str("mobile") == mobile } ?: signUp(r).also { it["mobile"] = JsonPrimitive(mobile) }
            ok(signIn(u))
        },
        route("POST auth/refresh-token") { r, _ ->
            val access = refreshTokens.remove(r.need("refresh_token")) ?: throw HttpError(401, "Refresh token is not valid")
            val id = accessTokens.remove(access) ?: throw HttpError(401, "Refresh token is not valid")
            ok(jwt(users.getValue(id), refreshed = access))
        },
        // a sign-in past the limit (its token) or the account itself ends one of the account's sessions; the
        // waiting sign-in then gets its own
        route("DELETE auth/sessions/{}") { r, p ->
            val token = r.headers.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim()
            val u = (waitingSignIns[token] ?: r.userId)?.let { users[it] } ?: throw HttpError(401, "Not signed in")
            val ended = sessions[u.id()]?.find { it.id.toString() == p[0] } ?: throw HttpError(404, "No such session")
            sessions.getValue(u.id()).remove(ended); accessTokens.remove(ended.token)
            ok(if (waitingSignIns.remove(token) != null) jwt(u) else JsonNull)
        },
        // profile and family members
        route("GET profile/getfull") { r, _ -> ok(profile(me(r))) },
        route("POST profile/editfull") { r, _ -> val u = me(r); setFields(u, r.body); setExtraFields(u, r.body); ok(profile(u)) },
        route("GET user/getchilds") { r, _ ->
            val id = me(r).id()
            ok(JsonArray(users.values.filter { it.long("parent_id") == id }.map { member(it) }))
        },
        route("POST user/addchild") { r, _ ->
            val parent = me(r)
            val child = newUser(1, r.body).also { it["parent_id"] = JsonPrimitive(parent.id()) }
            jwt(child)
            ok(member(child))
        },
        route("GET user/removechild/{}") { r, p ->
            val child = p[0].toLongOrNull()?.let { users[it] }?.takeIf { it.long("parent_id") == me(r).id() }
                ?: throw HttpError(404, "No such member")
            users.remove(child.id()); accessTokens.values.removeAll { it == child.id() }
            ok(JsonNull)
        },
    ) +
        contentRoutes() +
        profileRoutes() +
        communityRoutes() +
        otherScreensRoutes() +
        paymentRoutes() +
        lmsRoutes() +
        lmsCommentRoutes() +
        backgroundRoutes() +
        schoolRoutes() +
        schoolMngRoutes() +
        readerRoutes()

    internal fun route(spec: String, handler: (Req, List<String>) -> Reply) =
        Regex(spec.replace("{}", "([^/]+)")) to handler

    private fun serve(ex: HttpExchange) = try { inFlight.incrementAndGet(); answer(ex) } finally { inFlight.decrementAndGet(); answered.incrementAndGet() }

    private fun answer(ex: HttpExchange) {
        val reply = try {
            val path = ex.requestURI.path.trim('/')
            synchronized(this) {
                client = ex.requestHeaders.getFirst("device-model") to ex.remoteAddress.address.hostAddress
                val req = Req(ex.requestMethod, parseForm(ex.requestURI.rawQuery ?: ""), parseBody(ex), bearerUser(ex.requestHeaders), ex.requestHeaders)
                val key = "${req.method} $path"
                val hit = routes.firstNotNullOfOrNull { (re, h) -> re.matchEntire(key)?.let { h to it.groupValues.drop(1) } }
                if (hit == null) {
                    System.err.println("[stub-server] 404 $key (no such endpoint)")
                    fail(404, "No such endpoint: $key")
                } else hit.first(req, hit.second)
            }
        } catch (e: HttpError) {
            fail(e.code, e.message ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
            fail(500, e.toString())
        }
        val bytes = reply.bytes ?: reply.json.toString().toByteArray()
        reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        if (reply.bytes == null) ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.code, bytes.size.toLong().takeIf { it > 0 } ?: -1)
        ex.responseBody.use { it.write(bytes) }
    }

    // Envelope
    internal fun ok(data: JsonElement) = Reply(200, JsonObject(buildMap {
        put("status", JsonPrimitive(0)); put("message", JsonNull); put("data", data)
        if (data is JsonArray) put("total_count", JsonPrimitive(data.size))
    }))

    internal fun fail(code: Int, message: String) = Reply(code, JsonObject(mapOf("status" to JsonPrimitive(code),
        "message" to JsonPrimitive(message), "errors" to JsonArray(listOf(JsonPrimitive(message))), "data" to JsonNull)),
        headers = if (code == 401) mapOf("WWW-Authenticate" to "Bearer realm=\"stub\"") else emptyMap())

    // Seed data, with {base} replaced by this server's url
    internal fun seedOf(key: String): JsonElement = withBase(seed[key] ?: JsonNull)
    internal fun seedObj(key: String) = (seedOf(key) as? JsonObject ?: JsonObject(emptyMap()))
    internal fun seedList(key: String) = (seedOf(key) as? JsonArray ?: JsonArray(emptyList()))
    internal fun byId(key: String, id: String) = seedList(key).find { (it.jsonObject["id"] as? JsonPrimitive)?.content == id }
        ?: throw HttpError(404, "Not found: $key/$id")

    private fun withBase(e: JsonElement): JsonElement = when (e) {
        is JsonObject -> JsonObject(e.mapValues { withBase(it.value) })
        is JsonArray -> JsonArray(e.map { withBase(it) })
        is JsonPrimitive -> if (e.isString && "{base}" in e.content) JsonPrimitive(e.content.replace("{base}", url)) else e
        else -> e
    }

    private fun file(r: Req, name: String): Reply {
        val all = files[name] ?: throw HttpError(404, "No such file: $name")
        val from = r.headers.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull() ?: 0
        val type = URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream"
        if (from <= 0) return Reply(200, bytes = all, headers = mapOf("Content-Type" to type, "Accept-Ranges" to "bytes"))
        if (from >= all.size) return Reply(416, bytes = ByteArray(0), headers = mapOf("Content-Range" to "bytes */${all.size}"))
        return Reply(206, bytes = all.copyOfRange(from, all.size),
            headers = mapOf("Content-Type" to type, "Content-Range" to "bytes $from-${all.size - 1}/${all.size}"))
    }

    /** The seed's pictures (covers, icons): a plain placeholder, one solid [shape] in the colour [hex] on a clear
     *  ground, as a 96 px PNG made here (the real server's art can't be had). */
    private fun placeholder(shape: String, hex: String): Reply {
        val n = 96; val rgb = hex.toInt(16)
        val rows = java.io.ByteArrayOutputStream()
        for (y in 0 until n) {
            rows.write(0) // filter: none
            for (x in 0 until n) {
                val dx = Math.abs(x - n / 2 + 0.5); val dy = Math.abs(y - n / 2 + 0.5)
                val inside = when (shape) {
                    "circle" -> dx * dx + dy * dy <= n * n / 4.0
                    "diamond" -> dx + dy <= n / 2.0
                    "triangle" -> dx <= (y + 1) / 2.0
                    else -> true
                }
                rows.write(rgb shr 16); rows.write(rgb shr 8 and 255); rows.write(rgb and 255); rows.write(if (inside) 255 else 0)
            }
        }
        val png = java.io.ByteArrayOutputStream()
        val out = java.io.DataOutputStream(png)
        fun chunk(type: String, data: ByteArray) {
            val body = type.toByteArray() + data
            out.writeInt(data.size); out.write(body); out.writeInt(java.util.zip.CRC32().apply { update(body) }.value.toInt())
        }
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        chunk("IHDR", java.nio.ByteBuffer.allocate(13).putInt(n).putInt(n).put(8).put(6).put(0).put(0).put(0).array()) // 8-bit RGBA
        val zipped = java.io.ByteArrayOutputStream().also { z -> java.util.zip.DeflaterOutputStream(z).use { it.write(rows.toByteArray()) } }
        chunk("IDAT", zipped.toByteArray())
        chunk("IEND", ByteArray(0))
        return Reply(200, bytes = png.toByteArray(), headers = mapOf("Content-Type" to "image/png"))
    }

    // Accounts and tokens
    internal fun MutableMap<String, JsonElement>.str(key: String) = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
    internal fun MutableMap<String, JsonElement>.long(key: String) = (this[key] as? JsonPrimitive)?.longOrNull
    internal fun MutableMap<String, JsonElement>.id() = long("user_id")!!

    private fun bearerUser(headers: Headers): Long? = headers["Authorization"].orEmpty()
        .firstNotNullOfOrNull { accessTokens[it.removePrefix("Bearer ").trim()] }

    internal fun me(r: Req) = r.userId?.let { users[it] } ?: throw HttpError(401, "Not signed in")

    private fun newUser(level: Int, fields: Map<String, JsonElement>): MutableMap<String, JsonElement> {
        val id = nextId++
        val u = mutableMapOf<String, JsonElement>("id" to JsonPrimitive(id), "user_id" to JsonPrimitive(id),
            "user_level" to JsonPrimitive(level), "age_group" to (seedObj("app_config")["default_age_group"] ?: JsonPrimitive("0")),
            "currency_unit" to JsonPrimitive(PRICE_UNIT))
        setFields(u, fields)
        users[id] = u
        return u
    }

    /** A sign-up turns the calling guest (if any) into a regular account, keeping what it posted, else makes a new one. */
    private fun signUp(r: Req): MutableMap<String, JsonElement> {
        // the guest's session gives way to the account's (the app keeps the new sign-in in its place)
        val u = r.userId?.let { users[it] }?.takeIf { it.long("user_level") == 0L }?.also { sessions.remove(it.id()) } ?: newUser(1, emptyMap())
        u["user_level"] = JsonPrimitive(1)
        setFields(u, r.body)
        return u
    }

    private val profileKeys = setOf("first_name", "last_name", "username", "gender", "age_group", "mail", "mobile",
        "avatar", "country", "state", "county", "city", "birth_date")
    private val numberKeys = setOf("gender", "birth_date")

    private fun setFields(u: MutableMap<String, JsonElement>, fields: Map<String, JsonElement>) {
        for ((k, v) in fields) {
            if (k !in profileKeys || v !is JsonPrimitive || v is JsonNull) continue
            u[k] = if (k in numberKeys) JsonPrimitive(v.content.toLongOrNull() ?: continue) else JsonPrimitive(v.content)
        }
    }

    /** A sign-in to an existing account: a new session, or, with [sessionLimit] open, a token that can only end one
     *  of them, with the open sessions listed. */
    private fun signIn(u: MutableMap<String, JsonElement>): JsonObject {
        val open = sessions[u.id()].orEmpty()
        if (open.size < sessionLimit) return jwt(u)
        val token = UUID.randomUUID().toString()
        waitingSignIns[token] = u.id()
        val format = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
        return JsonObject(mapOf("user_id" to JsonPrimitive(u.id()), "user_level" to u["user_level"]!!, "token" to JsonPrimitive(token),
            "sessions" to JsonArray(open.map { JsonObject(mapOf("id" to JsonPrimitive(it.id), "device" to JsonPrimitive(it.device),
                "ip" to JsonPrimitive(it.ip), "created_at_format" to JsonPrimitive(format.format(it.created * 1000)))) })))
    }

    private fun jwt(u: MutableMap<String, JsonElement>, refreshed: String? = null): JsonObject {
        val token = UUID.randomUUID().toString(); val refresh = UUID.randomUUID().toString()
        accessTokens[token] = u.id(); refreshTokens[refresh] = token
        val now = System.currentTimeMillis() / 1000
        val open = sessions.getOrPut(u.id()) { mutableListOf() }
        open.find { it.token == refreshed }?.let { it.token = token } ?: run { open += Session(nextId++, token, client.first, client.second, now) }
        return JsonObject(mapOf("user_id" to JsonPrimitive(u.id()), "user_level" to u["user_level"]!!,
            "token" to JsonPrimitive(token), "expire" to JsonPrimitive(now + 30 * 86400),
            "refresh_token" to JsonPrimitive(refresh), "refresh_expire" to JsonPrimitive(now + 90 * 86400))
        ).also { lastJwt[u.id()] = it }
    }

    private fun member(u: MutableMap<String, JsonElement>) = JsonObject(lastJwt.getValue(u.id()) + ("user_data" to JsonObject(u)))

    private fun normMobile(m: String) = m.trim().trimStart('+', '0')

    // Bodies: JSON, form, or multipart (file parts are stored and replaced by their url under files/)
    private fun parseBody(ex: HttpExchange): Map<String, JsonElement> {
        val bytes = ex.requestBody.readBytes()
        if (bytes.isEmpty()) return emptyMap()
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        if (type.startsWith("multipart/")) return parseMultipart(bytes, type.substringAfter("boundary=").substringBefore(';').trim('"'))
        if (type.startsWith("application/x-www-form-urlencoded")) return parseForm(String(bytes))
        return when (val json = runCatching { Json.parseToJsonElement(String(bytes)) }.getOrNull()) {
            is JsonObject -> json
            null -> parseForm(String(bytes))
            else -> mapOf("" to json)
        }
    }

    private fun parseForm(text: String): Map<String, JsonElement> = text.split('&').filter { it.isNotEmpty() }
        .map { URLDecoder.decode(it.substringBefore('='), "UTF-8").removeSuffix("[]") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        .groupBy({ it.first }, { JsonPrimitive(it.second) })
        .mapValues { (_, v) -> v.singleOrNull() ?: JsonArray(v) }

    /** A Content-Disposition parameter, quoted or not (Ktor writes names unquoted). */
    private fun headerParam(head: String, key: String) = Regex("(?<![a-z])$key=(?:\"([^\"]*)\"|([^;\\s]+))").find(head)
        ?.groupValues?.let { it[1].ifEmpty { it[2] } }

    private fun parseMultipart(bytes: ByteArray, boundary: String): Map<String, JsonElement> {
        val out = LinkedHashMap<String, JsonElement>()
        for (part in String(bytes, Charsets.ISO_8859_1).split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", "")
            val name = headerParam(head, "name") ?: continue
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val fileName = headerParam(head, "filename")
            out[name] = if (fileName == null) JsonPrimitive(String(content, Charsets.UTF_8)) else {
                val key = "uploads/${files.size}-${fileName.ifEmpty { name }}"
                files[key] = content
                JsonPrimitive("${url}files/$key")
            }
        }
        return out
    }
}

/** Runs the stand-in alone: `main [port] [seed.json]`. */
fun main(args: Array<String>) {
    val server = StubServer(File(args.getOrNull(1) ?: "stubs/server/seed.json")).start(args.getOrNull(0)?.toInt() ?: 8080)
    println("stub server at ${server.url}")
}
