// Stand-in for the app's backend API (epub, pdf, image book, audio, video, stream): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt).
package stubserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

private val progressBy = java.util.WeakHashMap<StubServer, MutableMap<Triple<Long, Long, Long>, Int>>()

/** The reading progress the image book and media study screens stored: (user, shelf, relation) -> progress. */
internal val StubServer.readProgress: MutableMap<Triple<Long, Long, Long>, Int>
  get() = synchronized(progressBy) { progressBy.getOrPut(this) { LinkedHashMap() } }

internal fun StubServer.readerRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
  // The epub reader's highlights as the app uploads them (a JSON list), each kept under its server id with its user,
  // and read back per book (those marked deleted left out).
  val highlights = mutableListOf<JsonObject>()
  fun JsonObject.long(key: String) = (this[key] as? JsonPrimitive)?.longOrNull
  // An encrypted content's file (seed content 305, "i_e": 1): a 3-second silent WAV (8 kHz, 8-bit mono), encrypted
  // with the content key setting (app.content.key) as the app's downloaded files are: AES/CBC in 160000-byte plain
  // chunks, the first IV "0000000000000000", each next IV the first 16 bytes of the previous encrypted chunk.
  val wav = java.io.ByteArrayOutputStream().apply {
    fun le(v: Int, n: Int) = repeat(n) { write(v shr (8 * it)) }
    write("RIFF".toByteArray()); le(36 + 24000, 4); write("WAVEfmt ".toByteArray()); le(16, 4); le(1, 2); le(1, 2)
    le(8000, 4); le(8000, 4); le(1, 2); le(8, 2); write("data".toByteArray()); le(24000, 4); write(ByteArray(24000) { 0x80.toByte() })
  }.toByteArray()
  val key = SecretKeySpec((System.getProperty("app.content.key") ?: "0123456789abcdef").toByteArray(), "AES")
  var iv = "0000000000000000".toByteArray()
  files["readers/fox-lullaby.mp3"] = wav.toList().chunked(160000).flatMap { chunk ->
    Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv)) }
      .doFinal(chunk.toByteArray()).also { iv = it.copyOf(16) }.toList()
  }.toByteArray()
  // A live (HLS) stream's media (seed textbook 202's stream url: readers/live/...), played as one progressive file
  // (stubs/media3-hls): the same WAV encrypted (AES/CBC) with the stream's segment key (its y, Base64, decrypted with
  // the content key and the IV v) and the IV v, as the app's HLS data source reads it.
  val live by lazy {
    val stream = seedList("textbooks").map { it.jsonObject }.first { it.long("id") == 202L }["stream"]!!.jsonObject
    val v = IvParameterSpec(stream["v"]!!.jsonPrimitive.content.chunked(2).map { it.toInt(16).toByte() }.toByteArray())
    val segmentKey = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, key, v) }
      .doFinal(java.util.Base64.getDecoder().decode(stream["y"]!!.jsonPrimitive.content))
    Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(segmentKey, "AES"), v) }.doFinal(wav)
  }
  // a video stream long enough for the player's seek steps: the same WAV, plain
  files["readers/fox-walk.mp4"] = wav
  // the subtitle track of the video stream's clip
  files["readers/fox-clip.vtt"] = "WEBVTT\n\n00:00.000 --> 00:00.020\nThe fox sings.\n".toByteArray()
  return listOf(
    // a shelf item's reading progress (path: shelf, relation, progress)
    route("GET items/set/passed/{}/{}/{}") { r, p ->
      readProgress[Triple(me(r).id(), p[0].toLong(), p[1].toLong())] = p[2].toInt()
      ok(kotlinx.serialization.json.JsonNull)
    },
    route("GET readers/live/{}") { _, _ -> StubServer.Reply(200, bytes = live, headers = mapOf("Content-Type" to "application/octet-stream")) },
    route("POST highlight/add") { r, _ ->
      val user = r.userId ?: throw StubServer.HttpError(401, "Not signed in")
      val added = (r.body[""] as? JsonArray).orEmpty().filterIsInstance<JsonObject>().map { h ->
        val id = h.long("id")?.takeIf { it > 0 } ?: nextId++
        JsonObject(h + mapOf("id" to JsonPrimitive(id), "userId" to JsonPrimitive(user)))
      }
      highlights.removeAll { old -> added.any { it.long("id") == old.long("id") } }
      highlights += added
      ok(JsonArray(added))
    },
    route("GET highlight/get/{}") { r, p ->
      val user = r.userId ?: throw StubServer.HttpError(401, "Not signed in")
      ok(JsonArray(highlights.filter {
        it.long("userId") == user && it.long("content_id") == p[0].toLongOrNull() &&
          (it["is_deleted"] as? JsonPrimitive)?.booleanOrNull != true
      }))
    },
  )
}
