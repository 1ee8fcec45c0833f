// Stand-in for the app's backend API (wallet, bills, subscribe, transactions, orders, physical products): the endpoints this part's screens call,
// answered from seed data and the state kept here (see StubServer.kt). A payment that goes through the browser gets a
// payment_url on this server ("gateway/{id}", standing in for the bank's page): opening it settles the payment, which
// then credits the wallet, extends the subscription, marks the product bought or the shop order paid. The wallet
// balance is the user's credit_amount; bills, transactions and the wallet's turnover are read from the payments kept.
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

/** The currency unit of the server's prices (the seed's pricings name it too); each user's wallet is kept in it. */
internal const val PRICE_UNIT = "toman"

private val paidBy = WeakHashMap<StubServer, MutableSet<Pair<Long, String>>>()

/** The single products paid for here, as (user id, product code). */
internal val StubServer.paidProducts: MutableSet<Pair<Long, String>>
    get() = synchronized(paidBy) { paidBy.getOrPut(this) { mutableSetOf() } }

/** A content as [userId] gets it: one whose single product that user paid for answers paid (pricing state 50). */
internal fun StubServer.forUser(content: JsonElement, userId: Long?): JsonElement {
    val pricing = content.jsonObject["pricing"] as? JsonObject ?: return content
    val code = (pricing["product_code"] as? JsonPrimitive)?.content ?: return content
    if (userId == null || (userId to code) !in paidProducts) return content
    return JsonObject(content.jsonObject + ("pricing" to JsonObject(pricing + ("state" to JsonPrimitive(50)))))
}

internal fun StubServer.paymentRoutes(): List<Pair<Regex, (StubServer.Req, List<String>) -> StubServer.Reply>> {
    class Payment(val id: Long, val userId: Long, val kind: String, val title: String, val amount: Int,
                  val orderType: Int, val ref: String, var paid: Boolean = false, var paidAt: Long = 0,
                  val createdAt: Long = System.currentTimeMillis() / 1000)
    class WalletChange(val id: Long, val userId: Long, val title: String, val amount: Int, val type: Int, val at: Long)
    val payments = ArrayList<Payment>()
    val turnover = ArrayList<WalletChange>()
    val usedGifts = HashSet<String>()       // "userId:code"
    val orders = ArrayList<MutableMap<String, JsonElement>>()
    val comments = ArrayList<JsonObject>()   // with "product_id"
    val now = { System.currentTimeMillis() / 1000 }
    val unit = PRICE_UNIT

    fun MutableMap<String, JsonElement>.credit() = long("credit_amount")?.toInt() ?: 0
    fun changeWallet(u: MutableMap<String, JsonElement>, title: String, amount: Int, type: Int) {
        u["credit_amount"] = JsonPrimitive(u.credit() + if (type == 1) amount else -amount)
        turnover += WalletChange(nextId++, u.id(), title, amount, type, now())
    }
    fun JsonObject.s(k: String) = (this[k] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
    fun JsonObject.i(k: String) = s(k)?.toDoubleOrNull()?.toInt() ?: 0
    // Every pricing the server sells, by product code: wallet charges, subscriptions, single products
    fun pricing(code: String) = (seedList("wallet_charges") + seedList("subscriptions")).map { it.jsonObject["pricing"]!!.jsonObject }
        .plus(seedList("product_pricings").map { it.jsonObject }).find { it.s("product_code") == code }
        ?: throw StubServer.HttpError(404, "No such product: $code")
    // A plan or charge as listed: its pricing's off is the percent that its show_price takes off its price
    fun withOff(item: JsonElement): JsonObject {
        val pricing = item.jsonObject["pricing"]!!.jsonObject
        val price = pricing.i("price")
        val off = if (price > 0) (price - pricing.i("show_price")) * 100 / price else 0
        return JsonObject(item.jsonObject + ("pricing" to JsonObject(pricing + ("off" to JsonPrimitive(off)))))
    }
    fun discountPercent(code: String?) = code?.takeIf { it.isNotEmpty() }?.let { c ->
        seedList("discount_codes").map { it.jsonObject }.find { it.s("code").equals(c, true) }?.i("percent")
            ?: throw StubServer.HttpError(422, "The discount code is not valid")
    } ?: 0
    fun newPayment(r: StubServer.Req, kind: String, title: String, amount: Int, orderType: Int, ref: String) =
        Payment(nextId++, me(r).id(), kind, title, amount, orderType, ref).also { payments += it }
    fun payUrl(p: Payment) = JsonObject(mapOf("payment_url" to JsonPrimitive("${url}gateway/${p.id}")))
    fun orderOf(r: StubServer.Req, id: String) = orders.find { it.str("id") == id && it.long("user_id") == me(r).id() }
        ?: throw StubServer.HttpError(404, "No such order: $id")
    fun product(id: Long) = seedList("physical_products").find { it.jsonObject["id"]?.jsonPrimitive?.longOrNull == id }?.jsonObject
        ?: throw StubServer.HttpError(404, "No such product: $id")
    fun price(price: Int, sale: Int? = null, n: Int = 1) = mapOf("price" to JsonPrimitive(price), "sale_price" to JsonPrimitive(sale),
        "total_price" to JsonPrimitive(price * n), "total_sale_price" to JsonPrimitive(sale?.times(n)), "currency_unit" to JsonPrimitive(unit))
    // An order's totals are computed from its items, its discount and the postage
    fun orderJson(o: MutableMap<String, JsonElement>): JsonObject {
        val items = (o["items"] as JsonArray).map { it.jsonObject }
        val total = items.sumOf { it["price"]!!.jsonObject.i("total_price") }
        val sale = items.sumOf { it["price"]!!.jsonObject.let { p -> p.s("total_sale_price")?.toInt() ?: p.i("total_price") } }
        val off = sale * discountPercent(o.str("discount_code")) / 100
        val postal = if (items.isEmpty()) 0 else seedObj("shop").i("postal_price")
        return JsonObject(o - "user_id" + ("price" to JsonObject(mapOf("price" to JsonPrimitive(total), "total_price" to JsonPrimitive(total),
            "total_sale_price" to JsonPrimitive(sale - off), "postal_price" to JsonPrimitive(postal),
            "total_payment" to JsonPrimitive(sale - off + postal), "currency_unit" to JsonPrimitive(unit)))))
    }
    fun setItems(o: MutableMap<String, JsonElement>, items: List<JsonObject>) { o["items"] = JsonArray(items) }
    fun item(o: MutableMap<String, JsonElement>, id: String) = (o["items"] as JsonArray).map { it.jsonObject }.find { it.s("id") == id }
        ?: throw StubServer.HttpError(404, "No such item: $id")
    fun itemWith(it: JsonObject, n: Int): JsonObject {
        val p = product(it.s("product_id")!!.toLong())["price"]!!.jsonObject
        return JsonObject(it + ("number" to JsonPrimitive(n)) + ("price" to JsonObject(price(p.i("price"), p.s("sale_price")?.toInt(), n))))
    }
    fun update(o: MutableMap<String, JsonElement>) = JsonObject(mapOf("id" to o["id"]!!, "price" to orderJson(o)["price"]!!))
    fun page(list: List<JsonElement>, offset: Int, limit: Int) = JsonArray(list.drop(offset).let { if (limit > 0) it.take(limit) else it })

    return listOf(
        // wallet
        route("GET credit/chargelist") { _, _ -> ok(JsonArray(seedList("wallet_charges").map { withOff(it) })) },
        route("POST credit/charge") { r, _ ->
            val amount = r.need("amount").toIntOrNull()?.takeIf { it > 0 } ?: throw StubServer.HttpError(422, "The amount is not valid")
            ok(payUrl(newPayment(r, "wallet", "Wallet charge", amount, 2, "")))
        },
        route("POST credit/charge/giftcard") { r, _ ->
            val u = me(r); val code = r.need("gift_code").trim()
            val gift = seedList("gift_codes").map { it.jsonObject }.find { it.s("code").equals(code, true) }
                ?: throw StubServer.HttpError(422, "The gift code is not valid")
            if (!usedGifts.add("${u.id()}:${gift.s("code")}")) throw StubServer.HttpError(422, "This gift code has been used")
            changeWallet(u, "Gift code ${gift.s("code")}", gift.i("amount"), 1)
            ok(JsonObject(mapOf("amount" to JsonPrimitive(u.credit()), "change_toman" to JsonPrimitive(0), "current_unit" to JsonPrimitive(unit))))
        },
        // The app pages the wallet's turnover through this path as {offset}/{limit}
        route("GET credit/turnover/{}/{}") { r, p ->
            val id = me(r).id()
            ok(page(turnover.filter { it.userId == id }.reversed().map { JsonObject(mapOf("id" to JsonPrimitive(it.id),
                "title" to JsonPrimitive(it.title), "amount" to JsonPrimitive(it.amount), "typechange" to JsonPrimitive(it.type),
                "created_at" to JsonPrimitive(it.at))) }, p[0].toInt(), p[1].toInt()))
        },
        // the bank's page: opening the payment_url settles the payment
        route("GET gateway/{}") { _, p ->
            val pay = payments.find { it.id.toString() == p[0] } ?: throw StubServer.HttpError(404, "No such payment")
            if (!pay.paid) {
                pay.paid = true; pay.paidAt = now()
                val u = users.getValue(pay.userId)
                when (pay.kind) {
                    "wallet" -> changeWallet(u, pay.title, pay.amount, 1)
                    "subscription" -> u["subscribe_expiration_time"] =
                        JsonPrimitive(maxOf(now(), u.long("subscribe_expiration_time") ?: 0) + pay.ref.toLong() * 86400)
                    "physical" -> orders.find { it.str("id") == pay.ref }?.set("status", JsonPrimitive(2))
                    "product" -> paidProducts += u.id() to pay.ref
                }
            }
            StubServer.Reply(200, bytes = "<html><body>Payment ${pay.id} is paid.</body></html>".toByteArray(),
                headers = mapOf("Content-Type" to "text/html"))
        },
        // subscriptions and single products
        route("GET subscription/list") { _, _ -> ok(JsonArray(seedList("subscriptions").map { withOff(it) })) },
        route("POST check/discount") { r, _ ->
            val pricing = pricing(r.need("product_code")); val percent = discountPercent(r.need("discount_code"))
            val show = pricing.i("show_price"); val off = show * percent / 100
            ok(JsonObject(pricing + ("show_price" to JsonPrimitive(show - off)) + ("off" to JsonPrimitive(off))))
        },
        route("POST subscription/pay") { r, _ ->
            val sub = seedList("subscriptions").map { it.jsonObject }.find { it.s("id") == r.need("subscription_id") }
                ?: throw StubServer.HttpError(404, "No such subscription")
            val show = sub["pricing"]!!.jsonObject.i("show_price")
            val amount = show - show * discountPercent(r.str("discount_code")) / 100
            ok(payUrl(newPayment(r, "subscription", sub.s("title") ?: "Subscription", amount, 1, sub.s("days")!!)))
        },
        // a subscription bought in the store (whose stand-in answers unpaid unless a test set the purchase): each purchase counts once
        route("POST get/market/info") { r, _ ->
            val u = me(r); val code = r.need("product_code")
            val sub = seedList("subscriptions").map { it.jsonObject }.find { it["pricing"]!!.jsonObject.s("product_code") == code }
                ?: throw StubServer.HttpError(404, "No such product: $code")
            if (!usedPurchases.add(r.need("purchase_token"))) throw StubServer.HttpError(422, "This purchase has been used")
            newPayment(r, "subscription", sub.s("title") ?: code, sub["pricing"]!!.jsonObject.i("show_price"), 1, sub.s("days")!!).apply { paid = true; paidAt = now() }
            u["subscribe_expiration_time"] = JsonPrimitive(maxOf(now(), u.long("subscribe_expiration_time") ?: 0) + sub.s("days")!!.toLong() * 86400)
            ok(sub["pricing"]!!)
        },
        route("POST pay/singleproduct") { r, _ ->
            val code = r.need("product_code"); val pricing = pricing(code); val u = me(r)
            val show = pricing.i("show_price"); val amount = show - show * discountPercent(r.str("discount_code")) / 100
            val title = pricing.s("title") ?: code
            if (r.str("iswallet") == "1") {
                if (u.credit() < amount) throw StubServer.HttpError(422, "Your wallet's credit is not enough for this purchase")
                changeWallet(u, title, amount, 2)
                newPayment(r, "product", title, amount, 4, code).apply { paid = true; paidAt = now() }
                paidProducts += u.id() to code
                ok(JsonObject(mapOf("credit_amount" to JsonPrimitive(u.credit()))))
            } else ok(payUrl(newPayment(r, "product", title, amount, 4, code)))
        },
        // bills and transactions, from the payments kept
        route("POST get/user/payment") { r, _ ->
            val id = me(r).id()
            val status = r.str("pay_status")?.toInt() ?: 0; val type = r.str("order_type")?.toInt() ?: 0
            ok(page(payments.filter { it.userId == id && (type == 0 || it.orderType == type) &&
                (status == 0 || (status == 2) == it.paid) }.reversed().map { JsonObject(mapOf("id" to JsonPrimitive(it.id),
                "title" to JsonPrimitive(it.title), "purchase_id" to JsonPrimitive("P${it.id}"), "desc" to JsonPrimitive(it.title),
                "price" to JsonPrimitive(it.amount), "pay_date" to JsonPrimitive(if (it.paid) it.paidAt else it.createdAt),
                "pay_stt" to JsonPrimitive(if (it.paid) 2 else 1), "order_type" to JsonPrimitive(it.orderType),
                "delivery_state" to JsonNull, "product" to JsonArray(emptyList()))) },
                r.str("offset")?.toInt() ?: 0, r.str("limit")?.toInt() ?: 0))
        },
        route("GET user/transactions") { r, _ ->
            val id = me(r).id()
            ok(JsonArray(payments.filter { it.userId == id }.reversed().distinctBy { if (it.kind == "physical") it.ref.toLong() else it.id }.map { JsonObject(mapOf(
                "order_id" to JsonPrimitive(if (it.kind == "physical") it.ref.toLong() else it.id),
                "purchased_at" to JsonPrimitive(it.createdAt), "is_paid" to JsonPrimitive(it.paid),
                "title" to JsonPrimitive(it.title), "type" to JsonPrimitive(it.kind),
                "price" to JsonObject(price(it.amount) + ("total_payment" to JsonPrimitive(it.amount))),
                "order_status" to JsonPrimitive(if (it.paid) 2 else 1))) }))
        },
        // physical shop: products, comments, the user's order (cart), addresses
        route("GET shop/products/{}") { _, p ->
            val id = p[0].toLong()
            ok(JsonObject(product(id) + ("comment_count" to JsonPrimitive(comments.count { it.s("product_id") == p[0] }))))
        },
        route("GET shop/products/{}/comments") { r, p ->
            val size = (r.query["size"] as? JsonPrimitive)?.content?.toInt() ?: 10
            val pageNo = (r.query["page"] as? JsonPrimitive)?.content?.toInt() ?: 1
            ok(page(comments.filter { it.s("product_id") == p[0] }.reversed(), (pageNo - 1).coerceAtLeast(0) * size, size))
        },
        route("POST shop/products/{}/comments") { r, p ->
            val u = me(r); product(p[0].toLong())
            val bought = orders.any { o -> o.long("user_id") == u.id() && (o.long("status") ?: 0) >= 2 &&
                (o["items"] as JsonArray).any { it.jsonObject.s("product_id") == p[0] } }
            val c = JsonObject(mapOf("id" to JsonPrimitive(nextId++), "product_id" to JsonPrimitive(p[0].toLong()),
                "title" to JsonPrimitive(r.str("title")), "comment" to JsonPrimitive(r.need("comment")),
                "commented_at" to JsonPrimitive(now()), "recommended" to (r.body["recommended"] ?: JsonNull),
                "purchased" to JsonPrimitive(bought), "status" to JsonPrimitive(1),
                "user" to JsonObject(mapOf("id" to JsonPrimitive(u.id()), "name" to JsonPrimitive(listOfNotNull(u.str("first_name"), u.str("last_name")).joinToString(" "))))))
            comments += c
            ok(c)
        },
        route("POST shop/orders") { r, _ ->
            val id = me(r).id()
            val o = orders.find { it.long("user_id") == id && it.long("status") == 0L } ?: mutableMapOf<String, JsonElement>(
                "id" to JsonPrimitive(nextId++), "user_id" to JsonPrimitive(id), "status" to JsonPrimitive(0),
                "created_at" to JsonPrimitive(now()), "items" to JsonArray(emptyList())).also { orders += it }
            ok(orderJson(o))
        },
        route("GET shop/orders/{}") { r, p -> ok(orderJson(orderOf(r, p[0]))) },
        route("POST shop/orders/{}/items") { r, p ->
            val o = orderOf(r, p[0]); val pid = r.need("product_id").toLong(); val pr = product(pid)
            if (pr["stock"]?.jsonPrimitive?.content != "true") throw StubServer.HttpError(422, "This product is not in stock")
            val items = (o["items"] as JsonArray).map { it.jsonObject }
            val old = items.find { it.s("product_id") == pid.toString() }
            val n = (old?.i("number") ?: 0) + (r.str("number")?.toInt() ?: 1)
            val it = itemWith(old ?: JsonObject(mapOf("id" to JsonPrimitive(nextId++), "product_id" to JsonPrimitive(pid),
                "title" to pr["title"]!!, "picture" to (pr["picture"] ?: JsonPrimitive("")))), n)
            setItems(o, items.filter { it != old } + it)
            ok(JsonObject(it + ("order" to update(o))))
        },
        route("PUT shop/orders/{}/items/{}") { r, p ->
            val o = orderOf(r, p[0]); val old = item(o, p[1])
            val n = r.need("number").toInt().takeIf { it > 0 } ?: throw StubServer.HttpError(422, "The number is not valid")
            val it = itemWith(old, n)
            setItems(o, (o["items"] as JsonArray).map { x -> if (x == old) it else x.jsonObject })
            ok(JsonObject(it + ("order" to update(o))))
        },
        route("DELETE shop/orders/{}/items/{}") { r, p ->
            val o = orderOf(r, p[0]); val old = item(o, p[1])
            setItems(o, (o["items"] as JsonArray).map { it.jsonObject }.filter { it != old })
            StubServer.Reply(201, ok(update(o)).json)
        },
        route("PUT shop/orders/{}/add-address") { r, p ->
            val o = orderOf(r, p[0]); val id = me(r).id()
            val a = addresses.find { it.s("id") == r.need("user_address_id") && it.s("user_id") == id.toString() }
                ?: throw StubServer.HttpError(404, "No such address")
            o["address"] = JsonObject(mapOf("id" to a["id"]!!, "address" to JsonPrimitive(listOfNotNull(a.s("state"), a.s("city"), a.s("address")).joinToString(", "))))
            ok(orderJson(o))
        },
        route("PUT shop/orders/{}/discount") { r, p ->
            val o = orderOf(r, p[0]); val code = r.need("discount_code"); discountPercent(code)
            o["discount_code"] = JsonPrimitive(code); ok(orderJson(o))
        },
        route("DELETE shop/orders/{}/discount") { r, p -> val o = orderOf(r, p[0]); o.remove("discount_code"); StubServer.Reply(201, ok(orderJson(o)).json) },
        route("POST shop/orders/{}/pay") { r, p ->
            val o = orderOf(r, p[0])
            if ((o["items"] as JsonArray).isEmpty()) throw StubServer.HttpError(422, "The order is empty")
            if (o["address"] == null) throw StubServer.HttpError(422, "Choose an address for the order")
            o["status"] = JsonPrimitive(1)
            val pay = newPayment(r, "physical", "Shop order ${p[0]}", orderJson(o)["price"]!!.jsonObject.i("total_payment"), 5, p[0])
            ok(JsonObject(mapOf("direct_url" to JsonPrimitive("${url}gateway/${pay.id}"), "purchased" to JsonPrimitive(false))))
        },
        route("GET user/addresses") { r, _ -> val id = me(r).id().toString(); ok(JsonArray(addresses.filter { it.s("user_id") == id }.map { JsonObject(it - "user_id") })) },
        route("POST user/addresses") { r, _ ->
            r.need("address")
            val a = JsonObject(r.body + ("id" to JsonPrimitive(nextId++)) + ("user_id" to JsonPrimitive(me(r).id())))
            addresses += a; ok(JsonObject(a - "user_id"))
        },
        route("PUT user/addresses/{}") { r, p ->
            val id = me(r).id().toString()
            val i = addresses.indexOfFirst { it.s("id") == p[0] && it.s("user_id") == id }.takeIf { it >= 0 } ?: throw StubServer.HttpError(404, "No such address")
            addresses[i] = JsonObject(addresses[i] + (r.body - "id" - "user_id")); ok(JsonObject(addresses[i] - "user_id"))
        },
    )
}
