/*
 * Stand-in for the app's backend, which can't be had here: every call the app makes, on HTTP (80)
 * and HTTPS (443) of this machine, for all the hosts that stubs/hosts maps here. Accounts,
 * referrals and their status live in memory; the catalogue (intro, services, contacts, news,
 * about, contact, notifications) and a seeded member come from stubs/data/data.json, the images
 * from stubs/data/images. An unknown user id is refused with 401 and a "message".
 */
package com.zallaro.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Requests on both servers go through serve, which strips the /v2/api/ prefix, reads the form, and
 * answers images from disk and the terms and privacy pages with fixed HTML. Every other name runs
 * through call under the object's lock, so the shared lists change one request at a time. Refusals
 * come back as 200 with status "false", and only member-checked names give 401. An unknown name or
 * image gives 404 and any other exception 500, both without a body. New ids follow list sizes,
 * M1001 or R5001 plus the count. Each start resets to the seeded data, but the servers bind only
 * once.
 */
object Backend {
    class Account(val userId: String, var name: String, val email: String, var phoneNo: String, var password: String,
                  val socialId: String? = null, var pushToken: String? = null)

    class Referral(val referalId: String, val userId: String, val fields: Map<String, String>, val image: ByteArray?,
                   var status: String, val date: String, var approvedDate: String = "")

    private val dir = File(System.getProperty("stubs.dir", "stubs"))
    private lateinit var data: JsonObject
    val accounts = mutableListOf<Account>()
    val referrals = mutableListOf<Referral>()
    private var started = false
    private val gson = Gson()

    /** While true every call fails as with no network: the connection closes with no answer. */
    @Volatile
    var unavailable = false

    /** Starts both servers once per process and loads the data file afresh. */
    @Synchronized
    fun start() {
        reset()
        if (started) return
        val handler = { exchange: HttpExchange -> serve(exchange) }
        HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0).apply {
            createContext("/", handler); executor = Executors.newCachedThreadPool(); start()
        }
        HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(sslContext())
            createContext("/", handler); executor = Executors.newCachedThreadPool(); start()
        }
        started = true
    }

    @Synchronized
    fun reset() {
        unavailable = false
        data = JsonParser().parse(File(dir, "data/data.json").readText()).asJsonObject
        accounts.clear()
        referrals.clear()
        for (m in data["members"].asJsonArray.map { it.asJsonObject }) {
            accounts.add(Account(m.str("userId"), m.str("name"), m.str("email"), m.str("phoneNo"), m.str("password")))
        }
        for (r in data["referrals"].asJsonArray.map { it.asJsonObject }) {
            val fields = r.entrySet().associate { it.key to it.value.asString }
            referrals.add(Referral(newReferralId(), r.str("userId"), fields, null, r.str("status"), r.str("date"),
                    fields["approvedDate"] ?: ""))
        }
    }

    private fun sslContext(): SSLContext {
        val password = "stubpass".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        File(dir, "backend.p12").inputStream().use { keyStore.load(it, password) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, password)
        return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    }

    private fun serve(exchange: HttpExchange) {
        // One request a connection: a client never reuses one that the server is closing.
        exchange.responseHeaders.add("Connection", "close")
        if (unavailable) return exchange.close()
        val status: Int
        val body: ByteArray
        var type = "application/json"
        try {
            val name = exchange.requestURI.path.removePrefix("/v2/api/")
            val form = readForm(exchange)
            if (name.startsWith("images/")) {
                body = File(dir, "data/$name").readBytes()
                status = 200
                type = "image/png"
            } else if (name == "terms" || name == "privacy") {
                body = "<html><body><h1>${if (name == "terms") "Terms and conditions" else "Privacy policy"}</h1></body></html>".toByteArray()
                status = 200
                type = "text/html"
            } else {
                val answer = synchronized(this) { call(name, form) }
                status = answer.first
                body = answer.second.toString().toByteArray()
            }
        } catch (e: Exception) {
            exchange.sendResponseHeaders(when (e) {
                is NoSuchElementException, is java.io.FileNotFoundException -> 404
                else -> 500
            }, -1)
            exchange.close()
            return
        }
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    /** Form fields of a urlencoded or multipart body; a multipart file part is kept as bytes under its name. */
    private fun readForm(exchange: HttpExchange): Map<String, Any> {
        val bytes = exchange.requestBody.readBytes()
        val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        if (contentType.startsWith("multipart/form-data")) {
            val boundary = ("--" + contentType.substringAfter("boundary=")).toByteArray()
            val form = mutableMapOf<String, Any>()
            for (part in split(bytes, boundary)) {
                val headerEnd = indexOf(part, "\r\n\r\n".toByteArray(), 0)
                if (headerEnd < 0) continue
                val headers = String(part, 0, headerEnd)
                val partName = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
                val content = part.copyOfRange(headerEnd + 4, part.size - 2)
                form[partName] = if (headers.contains("filename=")) content else String(content)
            }
            return form
        }
        return String(bytes).split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
    }

    private fun split(bytes: ByteArray, boundary: ByteArray): List<ByteArray> {
        val parts = mutableListOf<ByteArray>()
        var start = indexOf(bytes, boundary, 0)
        while (start >= 0) {
            val from = start + boundary.size + 2
            val next = indexOf(bytes, boundary, from)
            if (next < 0) break
            parts.add(bytes.copyOfRange(from, next))
            start = next
        }
        return parts
    }

    private fun indexOf(bytes: ByteArray, target: ByteArray, from: Int): Int {
        outer@ for (i in from..bytes.size - target.size) {
            for (j in target.indices) if (bytes[i + j] != target[j]) continue@outer
            return i
        }
        return -1
    }

    private fun call(name: String, form: Map<String, Any>): Pair<Int, JsonObject> {
        fun field(key: String) = form[key] as? String ?: ""
        if (name == "appIntro") return ok(JsonObject().with("date", data["introDate"]).with("data", data["intro"]))
        if (name == "registerUser") {
            if (accounts.any { it.email.equals(field("email"), true) }) return refuse("Email already registered")
            if (field("password") != field("cPassword")) return refuse("Passwords do not match")
            accounts.add(Account("M" + (1001 + accounts.size), field("name"), field("email"), field("phoneNo"),
                    field("password"), pushToken = field("pushToken")))
            return ok(message("Registered successfully, please sign in"))
        }
        if (name == "login") {
            val account = accounts.find { it.email.equals(field("email"), true) && it.password == field("password") }
                    ?: return refuse("Invalid email or password")
            account.pushToken = field("pushToken")
            return ok(message("Login successful").with("data", JsonObject().with("memberId", account.userId).with("name", account.name)))
        }
        if (name == "socialLogin") {
            val socialId = field("loginType") + ":" + field("uniqueId")
            val account = accounts.find { it.socialId == socialId }
                    ?: Account("M" + (1001 + accounts.size), field("name"), field("email"), "", "", socialId).also { accounts.add(it) }
            account.pushToken = field("pushToken")
            return ok(message("Login successful").with("userid", account.userId).with("username", account.name)
                    .with("phoneNo", account.phoneNo))
        }
        if (name == "forgotPassword") {
            val account = accounts.find { it.email.equals(field("email"), true) }
                    ?: return refuse("No account uses this email")
            return ok(message("A reset link has been sent to ${account.email}"))
        }
        if (name == "getNews") return member(form) { ok(JsonObject().with("data", data["news"])) }
        if (name == "about") return member(form) { ok(JsonObject().with("data", data["about"])) }
        if (name == "contact") return member(form) { ok(JsonObject().with("data", data["contact"])) }
        if (name == "getContacts") return member(form) { ok(JsonObject().with("data", data["contacts"])) }
        if (name == "allServicesnew") return member(form) { ok(JsonObject().with("data", data["services"])) }
        if (name == "notifications") return member(form) {
            ok(JsonObject().with("data", data["notifications"].asJsonObject[it.userId] ?: JsonArray()))
        }
        if (name == "userProfile") return member(form) {
            ok(JsonObject().with("data", JsonObject().with("name", it.name).with("email", it.email)
                    .with("phoneNo", it.phoneNo).with("userId", it.userId)))
        }
        if (name == "updateProfile") return member(form) {
            it.name = field("userName"); it.phoneNo = field("phoneNo"); ok(message("Profile updated"))
        }
        if (name == "updatePhone") return member(form) { it.phoneNo = field("phoneNo"); ok(message("Phone number updated")) }
        if (name == "changePassword") return member(form) {
            when {
                it.password != field("password") -> refuse("Current password is not correct")
                field("newPassword") != field("cPassword") -> refuse("Passwords do not match")
                else -> { it.password = field("newPassword"); ok(message("Password changed, please sign in again")) }
            }
        }
        if (name == "referContact") {
            val account = accounts.find { it.userId == field("userId") } ?: return refuse("User not logged in")
            if (field("name").isEmpty() || field("services").isEmpty()) return refuse("Contact and services are required")
            val fields = listOf("name", "phoneNo", "address", "phoneHome", "organisation", "services", "notes").associateWith { field(it) }
            referrals.add(Referral(newReferralId(), account.userId, fields, form["addressimage"] as? ByteArray,
                    "Under Review", SimpleDateFormat("yyyy-MM-dd").format(Date())))
            return ok(message("Referral submitted"))
        }
        if (name == "referralStatus") return member(form) { account ->
            val rows = JsonArray()
            referrals.filter { it.userId == account.userId }.forEach {
                rows.add(JsonObject().with("status", it.status).with("name", it.fields["name"]).with("date", it.date)
                        .with("phone", it.fields["phoneNo"]).with("service", serviceNames(it)).with("referalId", it.referalId))
            }
            ok(JsonObject().with("data", rows))
        }
        if (name == "pointHistory") return member(form) { account ->
            val rows = JsonArray()
            var total = 0
            referrals.filter { it.userId == account.userId && it.status == "Approved" }.forEach {
                val points = services(it).sumOf { s -> s.str("points").toInt() }
                total += points
                rows.add(JsonObject().with("service", serviceNames(it)).with("points", points.toString())
                        .with("approvedDate", it.approvedDate).with("name", it.fields["name"])
                        .with("company", it.fields["organisation"] ?: "").with("referredDate", it.date))
            }
            ok(JsonObject().with("totalPoints", total.toString()).with("data", rows))
        }
        throw NoSuchElementException(name)
    }

    private fun newReferralId() = "R" + (5001 + referrals.size)

    private fun services(referral: Referral): List<JsonObject> {
        val codes = referral.fields["services"]!!.split(",")
        return data["services"].asJsonArray.map { it.asJsonObject }.filter { it.str("serviceCode") in codes }
    }

    private fun serviceNames(referral: Referral) = services(referral).joinToString(", ") { it.str("service") }

    private fun member(form: Map<String, Any>, answer: (Account) -> Pair<Int, JsonObject>): Pair<Int, JsonObject> {
        val account = accounts.find { it.userId == form["userId"] } ?: return 401 to message("User not logged in").with("status", "false")
        return answer(account)
    }

    private fun message(text: String) = JsonObject().with("message", text)

    private fun ok(body: JsonObject) = 200 to body.with("status", "true")

    private fun refuse(text: String) = 200 to message(text).with("status", "false")

    private fun JsonObject.with(key: String, value: Any?): JsonObject {
        add(key, if (value is JsonElement) value else gson.toJsonTree(value))
        return this
    }

    private fun JsonObject.str(key: String): String = this[key].asString
}
