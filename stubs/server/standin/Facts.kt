// Stands in for FACTS sign-in (accounts.renweb.com: OpenID discovery, an authorization endpoint that
// signs the user in and redirects with a code, a token endpoint checking PKCE) and the FACTS mobile
// API (nbsmobileapi.renweb.com: user info and students for a bearer access token it issued).
package standin

import com.google.gson.JsonObject
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Plays the sign-in server and the API behind it. authorize stores a grant under a fresh random
 * code and redirects at once, with no sign-in page. token trades that code once, after checking
 * the client, the redirect_uri and the SHA-256 of the code_verifier, for an access token, a
 * refresh token and an ID token. api accepts only access tokens it holds in its map whose exp has
 * not passed. All grants and tokens live in maps in this object and are lost with it. Tokens are
 * unsigned JWTs with alg none and the key set is empty, where a real OpenID provider signs its ID
 * tokens.
 */
internal class Facts(data: JsonObject) {
    private val facts = data["facts"].asJsonObject
    private val clients = facts["clients"].asJsonArray.map { it.asJsonObject }
    private val users = facts["users"].asJsonArray.map { it.asJsonObject }
    private val lifetime = facts["tokenSeconds"].asLong
    private val issuer = "https://accounts.renweb.com"
    /** Grants ({client_id, redirect_uri, code_challenge, nonce, scope, sub}) by authorization code, by refresh token. */
    private val codes = HashMap<String, JsonObject>()
    private val refreshTokens = HashMap<String, JsonObject>()
    /** Access token -> {sub, exp}. */
    private val accessTokens = HashMap<String, JsonObject>()
    private val random = SecureRandom()
    private val b64 = Base64.getUrlEncoder().withoutPadding()

    fun accounts(req: RecordedRequest, url: HttpUrl): MockResponse = when ("${req.method} ${url.encodedPath}") {
        "GET /.well-known/openid-configuration" -> json(obj(
            "issuer" to issuer,
            "authorization_endpoint" to "$issuer/connect/authorize",
            "token_endpoint" to "$issuer/connect/token",
            "jwks_uri" to "$issuer/.well-known/jwks",
            "response_types_supported" to arr("code"),
            "subject_types_supported" to arr("public"),
            "id_token_signing_alg_values_supported" to arr("none"),
            "code_challenge_methods_supported" to arr("S256")))
        "GET /.well-known/jwks" -> json(obj("keys" to arr(emptyList())))
        "GET /connect/authorize" -> authorize(url)
        "POST /connect/token" -> token(("https://form/?" + req.body.readUtf8()).toHttpUrl())
        else -> problem(404, "Not found")
    }

    /** The sign-in page's outcome: the user (login_hint's, else the first) signs in; redirect with code and state. */
    private fun authorize(url: HttpUrl): MockResponse {
        val clientId = url.queryParameter("client_id")
        val redirect = url.queryParameter("redirect_uri")
        val client = clients.firstOrNull { it["clientId"].asString == clientId } ?: return problem(400, "Unknown client")
        if (client["redirectUris"].asJsonArray.none { it.asString == redirect }) return problem(400, "Unregistered redirect_uri")
        fun back(vararg q: Pair<String, String?>) = MockResponse().setResponseCode(302).setHeader("Location",
            redirect + (if ('?' in redirect!!) "&" else "?") + q.filter { it.second != null }
                .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") })
        val state = url.queryParameter("state")
        if (url.queryParameter("response_type") != "code") return back("error" to "unsupported_response_type", "state" to state)
        val challenge = url.queryParameter("code_challenge")
        if (challenge == null || url.queryParameter("code_challenge_method") != "S256")
            return back("error" to "invalid_request", "error_description" to "PKCE with S256 is required", "state" to state)
        val user = users.firstOrNull { it["username"].asString == url.queryParameter("login_hint") } ?: users.first()
        val code = secret()
        codes[code] = obj("client_id" to clientId, "redirect_uri" to redirect, "code_challenge" to challenge,
            "nonce" to url.queryParameter("nonce"), "scope" to url.queryParameter("scope"), "sub" to user["sub"])
        return back("code" to code, "state" to state)
    }

    private fun token(form: HttpUrl): MockResponse {
        val clientId = form.queryParameter("client_id")
        if (clients.none { it["clientId"].asString == clientId }) return oauthError(401, "invalid_client")
        return when (form.queryParameter("grant_type")) {
            "authorization_code" -> {
                val grant = codes.remove(form.queryParameter("code") ?: "") ?: return oauthError(400, "invalid_grant")
                val verifier = form.queryParameter("code_verifier") ?: return oauthError(400, "invalid_grant")
                val s256 = b64.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII)))
                if (grant["client_id"].asString != clientId || grant["redirect_uri"].asString != form.queryParameter("redirect_uri") ||
                    grant["code_challenge"].asString != s256) return oauthError(400, "invalid_grant")
                issue(grant, secret().also { refreshTokens[it] = grant }, true)
            }
            "refresh_token" -> {
                val refresh = form.queryParameter("refresh_token") ?: ""
                val grant = refreshTokens[refresh]?.takeIf { it["client_id"].asString == clientId } ?: return oauthError(400, "invalid_grant")
                issue(grant, refresh, false)
            }
            else -> oauthError(400, "unsupported_grant_type")
        }
    }

    private fun issue(grant: JsonObject, refresh: String, withIdToken: Boolean): MockResponse {
        val now = System.currentTimeMillis() / 1000
        val claims = obj("iss" to issuer, "sub" to grant["sub"], "aud" to grant["client_id"], "iat" to now, "exp" to now + lifetime)
        val access = jwt(claims.deepCopy().apply { add("scope", grant["scope"]) })
        accessTokens[access] = obj("sub" to grant["sub"], "exp" to now + lifetime)
        return json(obj("access_token" to access, "token_type" to "Bearer", "expires_in" to lifetime, "refresh_token" to refresh,
            "scope" to grant["scope"], "id_token" to if (withIdToken) jwt(claims.apply { add("nonce", grant["nonce"]) }) else null))
            .setHeader("Cache-Control", "no-store")
    }

    /** The FACTS mobile API, for a bearer access token this server issued and that has not expired. */
    fun api(req: RecordedRequest, url: HttpUrl): MockResponse {
        val grant = req.getHeader("Authorization")?.removePrefix("Bearer ")?.let { accessTokens[it] }
            ?.takeIf { it["exp"].asLong > System.currentTimeMillis() / 1000 }
            ?: return json(obj("error" to "invalid_token"), 401).setHeader("WWW-Authenticate", "Bearer error=\"invalid_token\"")
        val user = users.first { it["sub"] == grant["sub"] }
        return when ("${req.method} ${url.encodedPath}") {
            "GET /api/v1/users/me" -> json(user.deepCopy().apply { remove("students") })
            "GET /api/v1/students" -> json(user["students"])
            else -> problem(404, "Not found")
        }
    }

    private fun secret() = b64.encodeToString(ByteArray(32).also { random.nextBytes(it) })

    /** An unsigned JWT (alg none): the app reads the claims, nothing checks a signature. */
    private fun jwt(claims: JsonObject) =
        listOf(obj("alg" to "none", "typ" to "JWT"), claims).joinToString(".", postfix = ".") { b64.encodeToString(it.toString().toByteArray()) }

    private fun oauthError(code: Int, error: String) = json(obj("error" to error), code)
}
