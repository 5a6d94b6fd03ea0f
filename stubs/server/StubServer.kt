/*
 * Every request goes through handle, which has route pick a handler by the end of the path, turns
 * any exception into a 500 with a success-false message, and writes the result as JSON. The login
 * handlers and withUser share the users and token maps, so a token issued by register, login,
 * googleLogin or refresh is the one withUser later looks up, and refresh removes the refresh token
 * it was given. start() sets the properties only once the port is known.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Stand-in, on this machine's loopback, for the three services the app talks to and this machine
 * can't reach:
 * - the app's PHP backend: users in memory with the profile that register.php and google_login.php
 *   send, passwords checked by login.php, access tokens (an hour) and refresh tokens issued and
 *   checked, the free-quota flag per user, and the categories with their scenarios from
 *   stubs/categories.json. google_login.php can't ask Google about the id token, so it takes any.
 * - Gemini's generateContent: a plain tutor that answers from the request's own text, with a
 *   correction when the learner's last message isn't Spanish.
 * - the translation web service: word by word from stubs/words.tsv, unknown words left as they are.
 * start() points the app's settings (system properties) at it.
 */
class StubServer private constructor(private val server: HttpServer) : Closeable {

    class User(val id: Int, val password: String?, val profile: Map<String, String?>) {
        @Volatile var freeQuotaExpired = 0
    }

    val users = ConcurrentHashMap<String, User>()
    @Volatile var lastGeminiRequest: JsonObject? = null
    private val accessTokens = ConcurrentHashMap<String, Pair<String, Long>>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val gson = Gson()
    private val words = File("stubs/words.tsv").readLines().filter { '\t' in it }.map { it.split('\t') }

    /** Makes every access token issued so far expired, as an hour's wait would. */
    fun expireAccessTokens() = accessTokens.replaceAll { _, (email, _) -> email to 0L }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            route(exchange)
        } catch (e: Exception) {
            500 to message(false, e.toString())
        }
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): Pair<Int, JsonElement> {
        val path = exchange.requestURI.path
        return when {
            path.endsWith("/register.php") -> register(form(exchange))
            path.endsWith("/login.php") -> login(form(exchange))
            path.endsWith("/google_login.php") -> googleLogin(form(exchange))
            path.endsWith("/refresh_token") -> refresh(form(exchange))
            path.endsWith("/view_profile.php") -> withUser(exchange) { email, user ->
                JsonObject().apply { addProperty("success", true); add("user", profileJson(email, user)) }
            }
            path.endsWith("/categories_scenarios.php") -> withUser(exchange) { _, _ ->
                JsonParser.parseString(File("stubs/categories.json").readText())
            }
            path.endsWith("/mark_free_quota_expired.php") -> withUser(exchange) { _, user ->
                user.freeQuotaExpired = 1
                message(true, "Free quota marked as expired")
            }
            path.endsWith(":generateContent") -> gemini(exchange)
            path.endsWith("/translate") -> {
                val query = decode(exchange.requestURI.rawQuery)
                val (from, to) = query.getValue("langpair").split('|')
                200 to JsonObject().apply {
                    add("responseData", JsonObject().apply { addProperty("translatedText", translate(query.getValue("q"), from, to)) })
                    addProperty("responseStatus", 200)
                }
            }
            else -> 404 to message(false, "Not found")
        }
    }

    private fun register(form: Map<String, String>): Pair<Int, JsonElement> {
        val email = form["email"]
        val password = form["password"]
        if (email.isNullOrEmpty() || password.isNullOrEmpty()) return 400 to message(false, "Email and password are required")
        if (users.putIfAbsent(email, User(users.size + 1, password, form - "password")) != null) {
            return 409 to message(false, "This email is already registered")
        }
        return 200 to message(true, "Registered").apply {
            add("data", JsonObject().apply { add("tokens", issueTokens(email)) })
        }
    }

    private fun login(form: Map<String, String>): Pair<Int, JsonElement> {
        val email = form["email"].orEmpty()
        val user = users[email]
        if (user?.password == null || user.password != form["password"]) return 401 to message(false, "Invalid email or password")
        return 200 to message(true, "Logged in").apply { add("tokens", issueTokens(email)) }
    }

    private fun googleLogin(form: Map<String, String>): Pair<Int, JsonElement> {
        val email = form["email"]
        if (form["google_token"].isNullOrEmpty() || email.isNullOrEmpty()) return 400 to message(false, "Google token and email are required")
        users.putIfAbsent(email, User(users.size + 1, null, form - "google_token"))
        return 200 to message(true, "Logged in with Google").apply { add("tokens", issueTokens(email)) }
    }

    private fun refresh(form: Map<String, String>): Pair<Int, JsonElement> {
        val email = refreshTokens.remove(form["refresh_token"].orEmpty())
            ?: return 401 to message(false, "Invalid refresh token")
        return 200 to JsonObject().apply { addProperty("success", true); add("tokens", issueTokens(email)) }
    }

    private fun withUser(exchange: HttpExchange, answer: (String, User) -> JsonElement): Pair<Int, JsonElement> {
        val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")
        val (email, expiry) = accessTokens[token] ?: return 401 to message(false, "Invalid token")
        if (expiry < System.currentTimeMillis()) return 401 to message(false, "Token expired")
        return 200 to answer(email, users.getValue(email))
    }

    private fun issueTokens(email: String): JsonObject {
        val now = System.currentTimeMillis()
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = email to now + 3_600_000
        refreshTokens[refresh] = email
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return JsonObject().apply {
            addProperty("access_token", access)
            addProperty("access_token_expiry", format.format(Date(now + 3_600_000)))
            addProperty("refresh_token", refresh)
            addProperty("refresh_token_expiry", format.format(Date(now + 30 * 86_400_000L)))
        }
    }

    private fun profileJson(email: String, user: User) = JsonObject().apply {
        listOf("about_info", "improvement_areas", "locale", "name", "native_language", "proficiency_level",
            "profile_url", "subscription_status", "time_zone").forEach { addProperty(it, user.profile[it]) }
        addProperty("email", email)
        addProperty("id", user.id)
        addProperty("free_quota_expired", user.freeQuotaExpired)
    }

    private fun gemini(exchange: HttpExchange): Pair<Int, JsonElement> {
        if (decode(exchange.requestURI.rawQuery)["key"] != GEMINI_KEY) {
            return 400 to JsonObject().apply {
                add("error", JsonObject().apply { addProperty("code", 400); addProperty("message", "API key not valid") })
            }
        }
        val request = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
        lastGeminiRequest = request
        val said = request.getAsJsonArray("contents").map { it.asJsonObject }
            .last { it["role"].asString == "user" }["parts"].asJsonArray[0].asJsonObject["text"].asString
        val reply = JsonObject()
        if (isSpanish(said)) {
            reply.add("correction_and_explanation", null)
            reply.addProperty("spanish_response", "¡Muy bien! Dijiste: «$said». ¿Qué más quieres contarme?")
        } else {
            val spanish = translate(said, "en", "es")
            reply.addProperty("correction_and_explanation", "Try to write in Spanish. You could say: \"$spanish\"")
            reply.addProperty("spanish_response", "No entiendo «$said». ¿Quieres decir «$spanish»?")
        }
        val part = JsonObject().apply { addProperty("text", reply.toString()) }
        val content = JsonObject().apply { add("parts", JsonArray().apply { add(part) }); addProperty("role", "model") }
        val candidate = JsonObject().apply {
            add("content", content)
            addProperty("finishReason", "STOP")
            addProperty("index", 0)
            add("safetyRatings", JsonArray())
        }
        return 200 to JsonObject().apply {
            add("candidates", JsonArray().apply { add(candidate) })
            add("usageMetadata", JsonObject().apply {
                // Token counts here are the JSON text length divided by four, whereas Gemini
                // reports counts from its own tokenizer.
                addProperty("promptTokenCount", request.toString().length / 4)
                addProperty("candidatesTokenCount", reply.toString().length / 4)
            })
        }
    }

    private fun isSpanish(text: String) = text.any { it in "áéíóúñ¿¡" } ||
        text.lowercase().split(Regex("\\W+")).any { word -> words.any { it[1] == word } }

    private fun translate(text: String, from: String, to: String): String {
        // Any language pair other than es to en is handled as en to es here, whereas a real
        // translation service translates the pair it is given.
        val (source, target) = if (from == "es" && to == "en") 1 to 0 else 0 to 1
        return text.split(' ').joinToString(" ") { token ->
            val word = token.trim { !it.isLetter() }
            val found = words.firstOrNull { it[source] == word.lowercase() }?.get(target)
            if (word.isEmpty() || found == null) token
            else token.replace(word, if (word[0].isUpperCase()) found.replaceFirstChar { it.uppercaseChar() } else found)
        }
    }

    private fun message(success: Boolean, text: String) =
        JsonObject().apply { addProperty("success", success); addProperty("message", text) }

    private fun form(exchange: HttpExchange) = decode(exchange.requestBody.reader().readText())

    private fun decode(encoded: String?): Map<String, String> = encoded.orEmpty().split('&')
        .filter { '=' in it }
        .associate { pair -> pair.split('=', limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it[1] } }

    companion object {
        const val GEMINI_KEY = "stub-gemini-key"

        /** Starts the stand-in on a free loopback port and points the app's settings at it. */
        fun start(): StubServer {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val stub = StubServer(server)
            server.createContext("/") { stub.handle(it) }
            server.executor = Executors.newCachedThreadPool()
            server.start()
            val base = "http://127.0.0.1:${server.address.port}/"
            System.setProperty("hellospanish.url.system", base + "apicollection/hellospanish/")
            System.setProperty("hellospanish.url.gemini", base)
            System.setProperty("hellospanish.url.openai", base)
            System.setProperty("hellospanish.gemini.key", GEMINI_KEY)
            System.setProperty("hellospanish.url.translate", base + "translate")
            return stub
        }
    }
}
