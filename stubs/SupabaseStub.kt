// STAND-IN, not the real service: a small Supabase replacement for tests and tries on this machine.
// It serves, over HTTP on 127.0.0.1, what the app calls: auth (sign-up, password sign-in, recover),
// the REST rows of `lifeos_data` and `crashes`, the `delete_own_account` function and the storage
// objects of the `media` bucket. Each user sees only their own rows and objects. Data lives in memory.
package fr.alsatec.lifeos.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class SupabaseStub private constructor(private val server: HttpServer) {
    class User(val id: String, val email: String, val password: String)

    val users = ConcurrentHashMap<String, User>()            // by email
    private val tokens = ConcurrentHashMap<String, User>()   // access token → user
    val rows = ConcurrentHashMap<String, JSONObject>()       // lifeos_data by user_id
    val objects = ConcurrentHashMap<String, ByteArray>()     // media bucket by key
    val crashes = mutableListOf<JSONObject>()
    val recoveries = mutableListOf<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun stop() = server.stop(0)

    private fun handle(x: HttpExchange) {
        val path = x.requestURI.path
        val query = x.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val body = x.requestBody.readBytes()
        val user = x.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
        val post = x.requestMethod == "POST"
        fun json() = JSONObject(String(body).ifBlank { "{}" })
        fun session(u: User): Pair<Int, Any> {
            val t = UUID.randomUUID().toString()
            tokens[t] = u
            // The token is a random UUID with no expiry and no refresh_token, unlike Supabase,
            // whose sessions carry an expiring JWT and a refresh token.
            return 200 to JSONObject().put("access_token", t).put("token_type", "bearer").put("user", JSONObject().put("id", u.id).put("email", u.email))
        }
        val (code, out) = when {
            post && path == "/auth/v1/signup" -> json().let { j ->
                val email = j.optString("email")
                if (email.isBlank() || j.optString("password").length < 6) 422 to JSONObject().put("msg", "Email ou mot de passe invalide")
                else if (users.containsKey(email)) 422 to JSONObject().put("msg", "User already registered")
                else session(User(UUID.randomUUID().toString(), email, j.optString("password")).also { users[email] = it })
            }
            post && path == "/auth/v1/token" && query["grant_type"] == "password" -> json().let { j ->
                val u = users[j.optString("email")]
                if (u == null || u.password != j.optString("password"))
                    400 to JSONObject().put("error", "invalid_grant").put("error_description", "Invalid login credentials")
                else session(u)
            }
            // The address is only recorded in recoveries, whereas Supabase would send a recovery
            // email.
            post && path == "/auth/v1/recover" -> { synchronized(recoveries) { recoveries += json().optString("email") }; 200 to JSONObject() }
            path == "/rest/v1/crashes" && post -> { synchronized(crashes) { crashes += json() }; 201 to JSONArray() }
            user == null -> 401 to JSONObject().put("msg", "JWT manquant ou invalide")
            path == "/rest/v1/lifeos_data" && !post -> 200 to JSONArray().also { a ->
                if (query["user_id"] == "eq.${user.id}") rows[user.id]?.let { a.put(it) }
            }
            path == "/rest/v1/lifeos_data" -> json().let { j ->
                if (j.optString("user_id") != user.id) 403 to JSONObject().put("msg", "Ligne d'un autre utilisateur")
                else if (rows.containsKey(user.id) && x.requestHeaders.getFirst("Prefer")?.contains("merge-duplicates") != true)
                    409 to JSONObject().put("msg", "duplicate key")
                else { rows[user.id] = j; 201 to JSONArray().put(j) }
            }
            post && path == "/rest/v1/rpc/delete_own_account" -> {
                users.remove(user.email); rows.remove(user.id)
                tokens.values.removeIf { it.id == user.id }
                objects.keys.removeIf { it.startsWith("${user.id}/") }
                200 to JSONObject()
            }
            path.startsWith("/storage/v1/object/media/") -> {
                val key = path.removePrefix("/storage/v1/object/media/")
                when {
                    !key.startsWith("${user.id}/") -> 403 to JSONObject().put("msg", "Objet d'un autre utilisateur")
                    !post -> objects[key]?.let { 200 to it } ?: (404 to JSONObject().put("msg", "Object not found"))
                    objects.containsKey(key) && x.requestHeaders.getFirst("x-upsert") != "true" -> 409 to JSONObject().put("msg", "The resource already exists")
                    else -> { objects[key] = body; 200 to JSONObject().put("Key", "media/$key") }
                }
            }
            else -> 404 to JSONObject().put("msg", "Inconnu : ${x.requestMethod} $path")
        }
        val bytes = if (out is ByteArray) out else out.toString().toByteArray()
        x.responseHeaders.add("Content-Type", if (out is ByteArray) "application/octet-stream" else "application/json")
        x.sendResponseHeaders(code, bytes.size.toLong())
        x.responseBody.use { it.write(bytes) }
    }

    companion object {
        // Starts on a free local port and points the app at it (system property `lifeos.supabase`).
        fun start(): SupabaseStub {
            val s = SupabaseStub(HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0))
            s.server.createContext("/") { x -> try { s.handle(x) } catch (e: Exception) { x.sendResponseHeaders(500, -1); x.close() } }
            s.server.start()
            System.setProperty("lifeos.supabase", s.url)
            return s
        }
    }
}
