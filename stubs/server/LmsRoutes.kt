// Stand-in for the app's backend API (courses, quizzes, exams, certificates): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt). Courses, chapters, lessons, lectures, quizzes
// and exams come from seed-lms.json; each user's studied lectures, quiz results, exam sittings and certificates are
// kept per user: what the app posts is stored and read back (progress counts, exam status and scores, certificates).
package stubserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.util.WeakHashMap

private val answersBy = WeakHashMap<StubServer, MutableList<JsonObject>>()

/** The quiz and exam answers as stored here, in the order sent: user_id, quiz_id or exam_id and the answers (an oral one
 *  with the url of the voice it names). */
internal val StubServer.lmsAnswers: MutableList<JsonObject>
    get() = synchronized(answersBy) { answersBy.getOrPut(this) { mutableListOf() } }

private val commentsBy = WeakHashMap<StubServer, MutableList<MutableMap<String, JsonElement>>>()

/** The courses' comments, the seed's (published) and those posted here, oldest first. */
private val StubServer.lmsComments: MutableList<MutableMap<String, JsonElement>>
    get() = synchronized(commentsBy) { commentsBy.getOrPut(this) { seedList("lms_comments").map { it.jsonObject.toMutableMap() }.toMutableList() } }

/** The comments of [course] that [userId] sees: the published ones and the user's own waiting for review. */
private fun StubServer.commentsOf(course: Long?, userId: Long?) = lmsComments.filter { c ->
    (c["course_id"] as? JsonPrimitive)?.longOrNull == course && ((c["status"] as? JsonPrimitive)?.longOrNull == 1L ||
        ((c["user"] as JsonObject)["id"] as? JsonPrimitive)?.longOrNull == userId) }

internal fun StubServer.lmsRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
    val studied = HashMap<Long, MutableMap<Long, Long>>()           // user -> lecture -> seconds watched (to the end: studied)
    val quizResults = HashMap<Pair<Long, Long>, JsonObject>()       // (user, quiz) -> result
    val voices = HashMap<Long, JsonObject>()                        // voice id -> the user's recorded answer to an oral question
    val exams = HashMap<Pair<Long, Long>, MutableMap<String, JsonElement>>() // (user, exam) -> sitting
    val certificates = HashMap<Pair<Long, Long>, MutableList<MutableMap<String, JsonElement>>>() // (user, course) -> certificates

    fun JsonElement.long(key: String) = (jsonObject[key] as? JsonPrimitive)?.longOrNull
    fun list(key: String, parentKey: String, parent: Long) = seedList(key).filter { it.long(parentKey) == parent }
    fun course(id: String) = byId("lms_courses", id).jsonObject
    fun lecturesOfLesson(lesson: Long) = list("lms_lectures", "lesson_id", lesson)
    fun lecturesOfChapter(chapter: Long) = list("lms_lessons", "chapter_id", chapter).flatMap { lecturesOfLesson(it.long("id")!!) }
    fun lecturesOfCourse(course: Long) = list("lms_chapters", "course_id", course).flatMap { lecturesOfChapter(it.long("id")!!) }
    fun studiedIds(user: Long, lectures: List<JsonElement>): List<Long> {
        val mine = studied[user].orEmpty()
        return lectures.mapNotNull { l -> l.long("id")?.takeIf { id -> mine[id]?.let { it >= (l.long("duration") ?: 0) } == true } }
    }
    fun obj(e: JsonElement, vararg drop: String, extra: Map<String, JsonElement> = emptyMap()) =
        JsonObject(e.jsonObject.filterKeys { it !in drop } + extra)
    fun num(n: Number) = JsonPrimitive(n)
    fun now() = System.currentTimeMillis() / 1000
    fun userOf(r: StubServer.Req) = me(r).id()
    // A course or master course is bought by a user only through that user's own payment of its product: at the
    // gateway's page (pay/order/{id}), a store purchase the server verified, or the claim of a free one
    val bought = HashMap<Long, MutableSet<String>>()                // user -> product codes bought
    val orders = HashMap<Pair<Long, String>, Long>()               // (user, product code) -> order id
    val discounts = HashMap<Pair<Long, String>, String>()          // (user, product code) -> discount code of its order
    val granted = HashMap<String, Pair<Long, String>>()            // store purchase token -> (user, product code) it was verified for
    fun code(c: JsonObject) = (c["product_code"] as JsonPrimitive).content
    fun purchased(c: JsonObject, user: Long) = code(c) in bought[user].orEmpty()
    fun buy(user: Long, c: JsonObject) = bought.getOrPut(user) { HashSet() }.add(code(c))
    fun orderOf(r: StubServer.Req, code: String) = userOf(r).also { user ->
        if (r.need("order_id") != orders[user to code]?.toString()) throw StubServer.HttpError(422, "No such order") }
    fun basePrice(c: JsonObject) = (c["price"] as? JsonObject)?.long("price") ?: 0
    // the order's price less its discount (the discount codes are the payment part's)
    fun percent(d: String) = seedList("discount_codes").find { (it.jsonObject["code"] as JsonPrimitive).content.equals(d, true) }?.long("percent")
        ?: throw StubServer.HttpError(422, "The discount code is not valid")
    fun salePrice(c: JsonObject, user: Long) = discounts[user to code(c)]?.let { basePrice(c) - basePrice(c) * percent(it) / 100 }
    fun product(code: String) = (seedList("lms_courses") + seedList("lms_master_courses")).find { (it.jsonObject["product_code"] as? JsonPrimitive)?.content == code }?.jsonObject
        ?: throw StubServer.HttpError(404, "No such product: $code")

    fun chapterExam(chapter: Long) = list("lms_exams", "chapter_id", chapter).firstOrNull()?.jsonObject ?: throw StubServer.HttpError(404, "This chapter has no exam")
    // a master course's final exam; its sitting has an answer sheet id from the first look on
    fun masterExam(master: String, exam: String) = byId("lms_master_exams", exam).jsonObject
        .takeIf { it.long("master_course_id").toString() == master } ?: throw StubServer.HttpError(404, "No such exam in this master course")
    fun examJson(user: Long, seedExam: JsonObject): JsonObject {
        val sitting = exams.getOrPut(user to seedExam.long("id")!!) { mutableMapOf("status" to JsonPrimitive("first"), "exam_answer_id" to num(nextId++)) }
        // An ongoing sitting whose time ran out counts as answered with nothing right
        if ((sitting["status"] as JsonPrimitive).content == "ongoing" && (sitting["expires_at"] as JsonPrimitive).longOrNull!! < now())
            sitting["status"] = JsonPrimitive("failed")
        val questions = JsonArray(seedExam["questions"]!! as JsonArray)
        return JsonObject(seedExam.filterKeys { it != "pass_percent" && it != "cooldown_sec" } + sitting + ("questions" to questions))
    }

    fun courseJson(user: Long, c: JsonObject): JsonObject {
        val id = c.long("id")!!
        val chapters = list("lms_chapters", "course_id", id)
        val examIds = chapters.mapNotNull { (it.jsonObject["exam"] as? JsonObject)?.long("id") }
        val passed = examIds.count { e -> (exams[user to e]?.get("status") as? JsonPrimitive)?.content == "success" }
        return obj(c, "certificate_price", extra = mapOf(
            "lessons_count" to num(chapters.sumOf { list("lms_lessons", "chapter_id", it.long("id")!!).size }),
            "lectures_count" to num(lecturesOfCourse(id).size),
            "studied_lectures_count" to num(studiedIds(user, lecturesOfCourse(id)).size),
            "comments_count" to num(commentsOf(id, user).size),
            "exams" to JsonObject(mapOf("count" to num(examIds.size), "accepted_count" to num(passed)))))
    }

    fun chapterJson(user: Long, ch: JsonElement): JsonObject {
        val id = ch.long("id")!!
        val exam = (ch.jsonObject["exam"] as? JsonObject)?.let { e ->
            JsonObject(e + ("status" to (exams[user to e.long("id")!!]?.get("status") ?: JsonPrimitive("first"))))
        }
        return obj(ch, "course_id", "exam", extra = buildMap {
            put("lessons_count", num(list("lms_lessons", "chapter_id", id).size))
            put("lectures_count", num(lecturesOfChapter(id).size))
            put("studied_lectures_count", num(studiedIds(user, lecturesOfChapter(id)).size))
            exam?.let { put("exam", it) }
        })
    }

    fun lessonJson(user: Long, l: JsonElement) = obj(l, "chapter_id", extra = mapOf(
        "lecture_count" to num(lecturesOfLesson(l.long("id")!!).size),
        "studied_lectures" to JsonArray(studiedIds(user, lecturesOfLesson(l.long("id")!!)).map { num(it) })))

    /** Right, wrong and unanswered counts of [answers] (the app's JSON array of answers) against [questions]. */
    fun score(questions: JsonArray, answers: JsonElement?): Triple<Int, Int, Int> {
        val given = (answers as? JsonArray).orEmpty().associateBy { it.long("question_id") }
        var right = 0; var wrong = 0
        for (q in questions) {
            val a = given[q.long("id")] ?: continue
            val rightChoice = q.long("right_choice_id")
            if (rightChoice == null || a.long("choice_id") == rightChoice) right++ else wrong++
        }
        return Triple(right, wrong, questions.size - right - wrong)
    }

    fun examOf(user: Long, chapter: Long) = examJson(user, chapterExam(chapter))
    /** The master course's exam ([p]: master course, exam) whose answer sheet (p[2]) is the user's. */
    fun answerSheet(r: StubServer.Req, p: List<String>) = masterExam(p[0], p[1]).also { exam ->
        if (exams[userOf(r) to exam.long("id")!!]?.get("exam_answer_id")?.toString() != p[2]) throw StubServer.HttpError(404, "No such answer sheet")
    }

    /** A recorded answer (the multipart "voice") to an oral one of [questions] ("question_id"): stored for the user;
     *  its id is what the voice answer then names. */
    fun storeVoice(r: StubServer.Req, questions: JsonArray): StubServer.Reply {
        val question = r.need("question_id")
        if (questions.none { it.long("id").toString() == question && (it.jsonObject["answer_type"] as? JsonPrimitive)?.content == "oral" })
            throw StubServer.HttpError(422, "No oral question $question here")
        val voice = JsonObject(mapOf("id" to num(nextId++), "user_id" to num(userOf(r)), "question_id" to num(question.toLong()),
            "url" to JsonPrimitive(r.need("voice"))))
        voices[voice.long("id")!!] = voice
        return ok(voice)
    }

    /** [answers] as stored for [user] under [key] ([id]): a voice answer names a voice the user stored for its question. */
    fun keepAnswers(user: Long, key: String, id: Long, answers: JsonElement?): JsonArray {
        val kept = JsonArray((answers as? JsonArray).orEmpty().map { a ->
            val voice = a.long("voice_id") ?: return@map a
            JsonObject(a.jsonObject + ("voice" to (voices[voice]?.takeIf { it.long("user_id") == user && it.long("question_id") == a.long("question_id") }
                ?: throw StubServer.HttpError(422, "No such voice: $voice"))["url"]!!))
        })
        synchronized(lmsAnswers) { lmsAnswers += JsonObject(mapOf("user_id" to num(user), key to num(id), "answers" to kept)) }
        return kept
    }

    /** Starts (or goes on with) [user]'s sitting of [exam] (as examJson gives it): refused in a cooldown, once passed or out of tries. */
    fun startSitting(user: Long, exam: JsonObject): MutableMap<String, JsonElement> {
        val sitting = exams.getValue(user to exam.long("id")!!)
        val status = (sitting["status"] as JsonPrimitive).content
        val next = (sitting["next_time"] as? JsonPrimitive)?.longOrNull
        if (status == "failed" && next != null && next > now()) throw StubServer.HttpError(422, "Wait until the next try")
        if (status == "success") throw StubServer.HttpError(422, "This exam is already passed")
        if (status != "ongoing") {
            val max = exam.long("max_opportunity") ?: Long.MAX_VALUE
            val tries = (sitting["answered_count"] as? JsonPrimitive)?.longOrNull ?: 0
            if (tries >= max) throw StubServer.HttpError(422, "No tries left")
            sitting["status"] = JsonPrimitive("ongoing"); sitting["started_at"] = num(now())
            sitting["expires_at"] = num(now() + exam.long("time_min")!! * 60)
        }
        return sitting
    }

    /** Scores [answers] of [user]'s ongoing sitting of [seedExam]; failing starts the cooldown. */
    fun answerSitting(user: Long, seedExam: JsonObject, answers: JsonElement?): JsonObject {
        val sitting = exams[user to seedExam.long("id")!!]
        if ((sitting?.get("status") as? JsonPrimitive)?.content != "ongoing") throw StubServer.HttpError(422, "Start the exam first")
        val questions = seedExam["questions"] as JsonArray
        val (right, wrong, unanswered) = score(questions, keepAnswers(user, "exam_id", seedExam.long("id")!!, answers))
        val passed = right * 100 >= (seedExam.long("pass_percent") ?: 100) * questions.size
        sitting["status"] = JsonPrimitive(if (passed) "success" else "failed")
        sitting["right_answer_count"] = num(right); sitting["wrong_answer_count"] = num(wrong); sitting["unanswered_count"] = num(unanswered)
        sitting["answered_at"] = num(now())
        sitting["answered_count"] = num(((sitting["answered_count"] as? JsonPrimitive)?.longOrNull ?: 0) + 1)
        if (!passed) sitting["next_time"] = num(now() + (seedExam.long("cooldown_sec") ?: 0))
        return JsonObject(sitting)
    }

    // a course's or (kind master_course) a master course's certificates
    fun owner(kind: String, id: String) = if (kind == "master_course") byId("lms_master_courses", id).jsonObject else course(id)
    fun certificateList(r: StubServer.Req, kind: String, course: String) = certificates.getOrPut(userOf(r) to owner(kind, course).long("id")!!) { mutableListOf() }

    fun newCertificate(r: StubServer.Req, kind: String, course: String, type: String): StubServer.Reply {
        val c = owner(kind, course)
        if ((c["certificate"] as? JsonObject)?.get(type)?.let { (it as JsonPrimitive).content == "true" } != true)
            throw StubServer.HttpError(422, "This course gives no $type certificate")
        val id = c.long("id")!!
        val user = userOf(r)
        val examIds = if (kind == "master_course") list("lms_master_exams", "master_course_id", id).mapNotNull { it.long("id") }
            else list("lms_chapters", "course_id", id).mapNotNull { (it.jsonObject["exam"] as? JsonObject)?.long("id") }
        if (examIds.any { (exams[user to it]?.get("status") as? JsonPrimitive)?.content != "success" })
            throw StubServer.HttpError(422, "Pass the course's exams first")
        val list = certificateList(r, kind, course)
        list.find { (it["type"] as JsonPrimitive).content == type }?.let { return ok(JsonObject(it)) }
        val price = if (type == "physical") c.long("certificate_price") ?: 0 else 0
        val cert = mutableMapOf<String, JsonElement>("id" to num(nextId++), "type" to JsonPrimitive(type),
            // 0: waiting for the address and payment; 8: issued
            "status" to num(if (type == "virtual") 8 else 0), "filename" to if (type == "virtual") JsonPrimitive("certificate-$id.pdf") else JsonNull,
            "price" to JsonObject(mapOf("price" to num(price), "currency_unit" to JsonPrimitive("toman"))))
        list.add(cert)
        return ok(JsonObject(cert))
    }

    return listOf(
        // my courses and a course's pages
        route("GET lms/v2/courses") { r, _ ->
            val user = userOf(r)
            ok(JsonArray(seedList("lms_courses").filter { purchased(it.jsonObject, user) }.map { c ->
                val total = lecturesOfCourse(c.long("id")!!)
                obj(c, "product_code", "payment_type", "duration", "participants_count", "comments_count", "certificate", "certificate_price", "price",
                    extra = mapOf("progress" to num(if (total.isEmpty()) 0 else studiedIds(user, total).size * 100 / total.size)))
            }))
        },
        route("POST lms/v2/courses/{}") { r, p -> val user = userOf(r); ok(JsonObject(courseJson(user, course(p[0])) + ("purchased" to JsonPrimitive(purchased(course(p[0]), user))))) },
        route("POST lms/v2/courses/{}/chapters") { r, p ->
            val user = userOf(r)
            ok(JsonArray(list("lms_chapters", "course_id", course(p[0]).long("id")!!).map { chapterJson(user, it) }))
        },
        route("GET lms/v2/courses/{}/chapters/{}") { r, p -> ok(chapterJson(userOf(r), byId("lms_chapters", p[1]))) },
        route("GET lms/v2/courses/{}/chapters/{}/lessons") { r, p ->
            val user = userOf(r)
            ok(JsonArray(list("lms_lessons", "chapter_id", p[1].toLong()).map { lessonJson(user, it) }))
        },
        route("GET lms/v2/courses/{}/chapters/{}/lessons/{}/lectures") { r, p ->
            val c = course(p[0]); val user = userOf(r)
            val lectures = lecturesOfLesson(p[2].toLong())
            val done = studiedIds(user, lectures)
            ok(JsonArray(lectures.map { l ->
                // The media of a course that is not bought is given only for its free lectures
                val open = purchased(c, user) || (l.jsonObject["is_free"] as? JsonPrimitive)?.content == "true"
                obj(l, "lesson_id", "duration", *(if (open) emptyArray() else arrayOf("media")),
                    extra = mapOf("is_studied" to JsonPrimitive(l.long("id") in done), "course_title" to c["title"]!!))
            }))
        },
        route("POST lms/v2/courses/{}/chapters/{}/lessons/{}/lectures/{}/save-progress") { r, p ->
            val user = userOf(r)
            val lecture = byId("lms_lectures", p[3])
            if (!purchased(course(p[0]), user) && (lecture.jsonObject["is_free"] as? JsonPrimitive)?.content != "true")
                throw StubServer.HttpError(403, "Buy the course first")
            val time = r.need("time_sec").toLongOrNull() ?: throw StubServer.HttpError(422, "time_sec is not a number")
            val mine = studied.getOrPut(user) { HashMap() }
            mine[lecture.long("id")!!] = maxOf(mine[lecture.long("id")!!] ?: 0, time)
            ok(JsonObject(mapOf("studied_lectures" to JsonArray(studiedIds(user, lecturesOfLesson(p[2].toLong())).map { num(it) }))))
        },
        // a course's product: its order, paid in the app's market (whose stand-in answers unpaid) or at the gateway
        route("GET products/{}") { r, p ->
            val c = product(p[0]); val user = userOf(r)
            val order = orders.getOrPut(user to p[0]) { nextId++ }
            val price = (c["price"] as? JsonObject ?: JsonObject(mapOf("price" to num(0), "currency_unit" to JsonPrimitive("toman"))))
            ok(JsonObject(mapOf("order_id" to num(order), "code" to JsonPrimitive(p[0]), "title" to c["title"]!!,
                "description" to (c["description"] ?: JsonNull), "pic" to (c["picture"] ?: JsonNull),
                // paid in the store ("market") or at the gateway's page ("direct"), as the seed sells it
                "payment" to JsonObject(mapOf("type" to (c["payment_type"] ?: JsonPrimitive("market")))),
                "price" to JsonObject(price + (salePrice(c, user)?.let { mapOf("sale_price" to num(it)) } ?: emptyMap())))))
        },
        route("POST products/{}/discount") { r, p ->
            val c = product(p[0]); val user = orderOf(r, p[0])
            percent(r.need("discount_code")); discounts[user to p[0]] = r.need("discount_code")
            ok(JsonObject(mapOf("message" to JsonNull, "price" to JsonObject(mapOf("sale_price" to num(salePrice(c, user)!!))))))
        },
        route("DELETE products/{}/discount") { r, p -> discounts.remove(orderOf(r, p[0]) to p[0]); ok(JsonObject(mapOf("message" to JsonNull))) },
        route("POST products/{}/pay/{}") { r, p ->
            val c = product(p[0]); val user = orderOf(r, p[0])
            ok(JsonObject(mapOf("purchased" to JsonPrimitive(purchased(c, user)))))
        },
        route("POST products/{}/pay") { r, p ->
            val c = product(p[0]); val user = orderOf(r, p[0])
            // a free one is registered at once; one with a price is paid at the gateway's page
            if (basePrice(c) == 0L) buy(user, c)
            ok(JsonObject(if (purchased(c, user)) mapOf("purchased" to JsonPrimitive(true))
                else mapOf("purchased" to JsonPrimitive(false), "direct_url" to JsonPrimitive("${url}pay/order/${orders[user to p[0]]}"))))
        },
        // the bank's page for an order's direct_url: opening it pays the order, whose product is then the user's
        route("GET pay/order/{}") { _, p ->
            val (user, code) = orders.entries.find { it.value.toString() == p[0] }?.key ?: throw StubServer.HttpError(404, "No such order")
            buy(user, product(code))
            StubServer.Reply(200, bytes = "<html><body>Order ${p[0]} is paid.</body></html>".toByteArray(), headers = mapOf("Content-Type" to "text/html"))
        },
        route("POST products/{}/verify/payment/{}") { r, p ->
            // A store purchase of this product (only a test sets one paid on the billing stand-in): its token counts once
            val c = product(p[0]); val user = orderOf(r, p[0])
            val token = r.need("purchase_token")
            val store = r.str("original_json")?.let { runCatching { kotlinx.serialization.json.Json.parseToJsonElement(it).jsonObject }.getOrNull() }
            if (r.str("product_code") != p[0] || (store?.get("productId") as? JsonPrimitive)?.content != p[0] ||
                (store["purchaseToken"] as? JsonPrimitive)?.content != token) throw StubServer.HttpError(422, "This is not a purchase of ${p[0]}")
            // the app sends a purchase again when it kept it as pending: the same user's same purchase is answered again
            if (granted[token] != user to p[0] && !usedPurchases.add(token)) throw StubServer.HttpError(422, "This purchase has been used")
            granted[token] = user to p[0]; buy(user, c)
            ok(JsonObject(mapOf("purchased" to JsonPrimitive(true))))
        },
        // a lesson's quiz
        route("GET lms/lessons/{}/quiz") { r, p ->
            me(r)
            ok(list("lms_quizzes", "lesson_id", p[0].toLong()).firstOrNull()?.let { obj(it, "lesson_id") } ?: JsonNull)
        },
        route("POST lms/quizzes/{}/answer") { r, p ->
            val quiz = byId("lms_quizzes", p[0]).jsonObject
            val (right, wrong, unanswered) = score(quiz["questions"] as JsonArray, keepAnswers(userOf(r), "quiz_id", quiz.long("id")!!, r.body[""]))
            val result = JsonObject(mapOf("status" to JsonPrimitive(if (wrong == 0 && unanswered == 0) "success" else "failed"),
                "right_answer_count" to num(right), "wrong_answer_count" to num(wrong), "unanswered_count" to num(unanswered)))
            quizResults[userOf(r) to quiz.long("id")!!] = result
            ok(result)
        },
        route("POST lms/quizzes/{}/voice") { r, p -> storeVoice(r, byId("lms_quizzes", p[0]).jsonObject["questions"] as JsonArray) },
        // a chapter's exam: start, answers (scored against the seed; failing starts the cooldown)
        route("GET lms/courses/{}/chapters/{}/exam") { r, p -> ok(examOf(userOf(r), p[1].toLong())) },
        route("POST lms/courses/{}/chapters/{}/exam/start") { r, p ->
            val user = userOf(r)
            val sitting = startSitting(user, examOf(user, p[1].toLong()))
            ok(JsonObject(mapOf("status" to sitting["status"]!!, "started_at" to sitting["started_at"]!!, "expires_at" to sitting["expires_at"]!!)))
        },
        route("PUT lms/courses/{}/chapters/{}/exam/answer") { r, p -> ok(answerSitting(userOf(r), chapterExam(p[1].toLong()), r.body[""])) },
        route("POST lms/courses/{}/chapters/{}/exam/voice") { r, p -> storeVoice(r, chapterExam(p[1].toLong())["questions"] as JsonArray) },
        // a master course's page: its courses (each with the user's progress) and its final exam's status
        route("GET lms/master-courses/{}") { r, p ->
            val user = userOf(r); val m = byId("lms_master_courses", p[0]).jsonObject
            val courses = (m["course_ids"] as? JsonArray).orEmpty().map { c -> course(c.jsonPrimitive.content).let { courseJson(user, it) + ("purchased" to JsonPrimitive(purchased(it, user))) } }
            val exam = list("lms_master_exams", "master_course_id", m.long("id")!!).firstOrNull()?.let { e ->
                JsonObject(mapOf("id" to e.jsonObject["id"]!!, "status" to (exams[user to e.long("id")!!]?.get("status") ?: JsonPrimitive("first")))) }
            ok(obj(m, "course_ids", extra = buildMap {
                put("purchased", JsonPrimitive(purchased(m, user))); put("courses", JsonArray(courses.map { JsonObject(it) }))
                exam?.let { put("exam", it) }
            }))
        },
        // a master course's final exam: the same rules; its start result and answers name the sitting's answer sheet
        route("GET lms/master-courses/{}/exams/{}") { r, p -> ok(examJson(userOf(r), masterExam(p[0], p[1]))) },
        route("POST lms/master-courses/{}/exams/{}/start") { r, p ->
            val user = userOf(r)
            val sitting = startSitting(user, examJson(user, masterExam(p[0], p[1])))
            ok(JsonObject(sitting.filterKeys { it in setOf("exam_answer_id", "status", "started_at", "expires_at") }))
        },
        route("PUT lms/master-courses/{}/exams/{}/answers/{}") { r, p -> ok(answerSitting(userOf(r), answerSheet(r, p), r.body[""])) },
        route("POST lms/master-courses/{}/exams/{}/answers/{}/voice") { r, p -> storeVoice(r, answerSheet(r, p)["questions"] as JsonArray) },
        // a course's (or a master course's) certificates: virtual or physical, the address of a physical one, its payment
        route("GET lms/(courses|master_course)/{}/certificates") { r, p -> ok(JsonArray(certificateList(r, p[0], p[1]).map { JsonObject(it) })) },
        route("POST lms/(courses|master_course)/{}/certificates/(physical|virtual)") { r, p -> newCertificate(r, p[0], p[1], p[2]) },
        route("PUT lms/(courses|master_course)/{}/certificates/{}/add-address") { r, p ->
            val cert = certificateList(r, p[0], p[1]).find { it["id"].toString() == p[2] } ?: throw StubServer.HttpError(404, "No such certificate")
            // only an address of this user (as the shop's order takes it)
            val a = addresses.find { (it["id"] as JsonPrimitive).content == r.need("user_address_id") && it.long("user_id") == userOf(r) }
                ?: throw StubServer.HttpError(404, "No such address")
            cert["address"] = JsonObject(mapOf("id" to a["id"]!!, "address" to JsonPrimitive(
                listOf("state", "city", "address").mapNotNull { (a[it] as? JsonPrimitive)?.takeIf { v -> v !is JsonNull }?.content }.joinToString(", "))))
            cert["status"] = num(1)
            ok(JsonObject(cert))
        },
        route("GET lms/(courses|master_course)/{}/certificates/{}/pay") { r, p ->
            val cert = certificateList(r, p[0], p[1]).find { it["id"].toString() == p[2] } ?: throw StubServer.HttpError(404, "No such certificate")
            if ((cert["type"] as JsonPrimitive).content == "physical" && cert["address"] == null) throw StubServer.HttpError(422, "Add the address first")
            val price = (cert["price"] as JsonObject).long("price") ?: 0
            // A certificate with a price is paid at the payment gateway (its direct_url): until then it stays unpaid
            if (price > 0) ok(JsonObject(mapOf("purchased" to JsonPrimitive(false), "direct_url" to JsonPrimitive("${url}pay/certificate/${p[2]}"))))
            else { cert["status"] = num(8); cert["purchased_at"] = num(now()); ok(JsonObject(mapOf("purchased" to JsonPrimitive(true)))) }
        },
        // the bank's page for a certificate's direct_url: opening it pays the certificate, which is then issued
        route("GET pay/certificate/{}") { _, p ->
            val cert = certificates.values.flatten().find { it["id"].toString() == p[0] } ?: throw StubServer.HttpError(404, "No such certificate")
            cert["status"] = num(8); cert["purchased_at"] = num(now())
            StubServer.Reply(200, bytes = "<html><body>Certificate ${p[0]} is paid.</body></html>".toByteArray(), headers = mapOf("Content-Type" to "text/html"))
        },
        // the app downloads a master course's certificates under this path too
        route("GET lms/courses/{}/certificates/{}/download") { r, p ->
            val kind = if (seedList("lms_master_courses").any { it.long("id").toString() == p[0] }) "master_course" else "courses"
            val cert = certificateList(r, kind, p[0]).find { it["id"].toString() == p[1] } ?: throw StubServer.HttpError(404, "No such certificate")
            if ((cert["status"] as JsonPrimitive).content != "8") throw StubServer.HttpError(422, "The certificate is not issued yet")
            StubServer.Reply(200, bytes = "Certificate of ${me(r).str("first_name") ?: "the learner"}: ${owner(kind, p[0])["title"]}".toByteArray(),
                headers = mapOf("Content-Type" to "application/pdf"))
        },
    )
}

/** A course's comments (lms/courses/{id}/comments, one path for both): a POST with a comment posts it (waiting for
 *  review, status 0, until then listed to its writer only), one without lists the page asked for in its query
 *  (1-based), newest first; the seed's are published. */
internal fun StubServer.lmsCommentRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
    fun JsonElement?.num() = (this as? JsonPrimitive)?.longOrNull
    return listOf(
        route("POST lms/courses/{}/comments") { r, p ->
            val course = seedList("lms_courses").find { it.jsonObject["id"].num().toString() == p[0] } ?: throw StubServer.HttpError(404, "No such course")
            val text = r.str("comment")
            if (text == null) {
                val size = r.query["lms.comments_page_size"].num()?.toInt() ?: 30
                val page = r.query["lms.comments_page_number"].num()?.toInt() ?: 1
                val all = commentsOf(course.jsonObject["id"].num(), r.userId).reversed()
                return@route ok(JsonArray(all.drop((page - 1) * size).take(size).map { JsonObject(it - "course_id") }))
            }
            val u = me(r)
            val replyTo = r.str("reply_to")?.let { id -> lmsComments.find { it["id"].num().toString() == id } ?: throw StubServer.HttpError(404, "No such comment") }
            replyTo?.let { it["reply_count"] = JsonPrimitive((it["reply_count"].num() ?: 0) + 1) }
            val c = mutableMapOf<String, JsonElement>("id" to JsonPrimitive(nextId++), "course_id" to course.jsonObject["id"]!!,
                "content" to JsonPrimitive(text), "published" to JsonPrimitive(System.currentTimeMillis() / 1000), "status" to JsonPrimitive(0),
                "user" to JsonObject(mapOf("id" to JsonPrimitive(u.id()), "name" to JsonPrimitive(listOfNotNull(u.str("first_name"), u.str("last_name")).joinToString(" ")),
                    "avatar" to (u["avatar"] ?: JsonNull))),
                "reply_count" to JsonPrimitive(0), "reply_to" to (replyTo?.let { JsonObject(it - "course_id") } ?: JsonNull))
            lmsComments += c
            ok(JsonObject(c - "course_id"))
        },
    )
}
