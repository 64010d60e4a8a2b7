// Stands in for the HTTPS servers the app calls: one in-process server on the loopback
// address, port 443, that stubs/hosts maps every host name to, with the key of target/stand-in.p12.
// It answers from stubs/server/data.json (or -Dstandin.data=<file>) and keeps its state for the run.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.security.KeyStore
import java.util.Collections
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

object StandIn {
    /** Robolectric loads test classes again in each sandbox: the server and its state live once per JVM, in the system class loader's copy. */
    private val home: Any? = try {
        ClassLoader.getSystemClassLoader().loadClass(StandIn::class.java.name)
            .takeIf { it !== StandIn::class.java }?.getField("INSTANCE")?.get(null)
    } catch (e: ClassNotFoundException) {
        null
    }

    /** Each body the log intake received, oldest first. */
    @Suppress("UNCHECKED_CAST")
    val intake: MutableList<String> = home?.let { it.javaClass.getMethod("getIntake").invoke(it) as MutableList<String> }
        ?: Collections.synchronizedList(ArrayList())

    val dataFile: File get() = File(System.getProperty("standin.data") ?: "stubs/server/data.json")

    private var server: MockWebServer? = null
    private lateinit var hosts: Map<String, (RecordedRequest, HttpUrl) -> MockResponse>

    /** Starts the server once per JVM; a taken port throws BindException at once. */
    @Synchronized
    fun start() {
        if (home != null) {
            try {
                home.javaClass.getMethod("start").invoke(home)
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
            return
        }
        if (server != null) return
        val data = JsonParser.parseString(dataFile.readText()).asJsonObject
        val app = AppApi(data)
        val facts = Facts(data)
        hosts = mapOf(
            "aware3.net" to app::serve,
            "service.example" to app::video,
            "app-host.example" to app::image,
            "images.example" to app::image,
            "accounts.renweb.com" to facts::accounts,
            "nbsmobileapi.renweb.com" to facts::api,
            "eu.webhook.logs.insight.rapid7.com" to { req, url -> intake(data, req, url) }
        )
        val keys = KeyStore.getInstance("PKCS12").apply {
            File("target/stand-in.p12").inputStream().use { load(it, "changeit".toCharArray()) }
        }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "changeit".toCharArray()) }
        val tls = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        server = MockWebServer().apply {
            useHttps(tls.socketFactory, false)
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = route(request)
            }
            start(InetAddress.getByName("aware3.net"), 443)
        }
    }

    private fun route(req: RecordedRequest): MockResponse {
        // HTTP/1.1 names the host in Host, HTTP/2 in :authority.
        val host = (req.getHeader("Host") ?: req.getHeader(":authority") ?: "").substringBefore(':')
        val handler = hosts[host] ?: return problem(404, "Unknown host $host")
        return try {
            synchronized(this) { handler(req, req.requestUrl!!) }
        } catch (e: RuntimeException) {
            problem(400, e.message ?: e.toString())
        }
    }

    /** POST /v1/noformat/<log token>: keeps the body. */
    private fun intake(data: JsonObject, req: RecordedRequest, url: HttpUrl): MockResponse {
        val p = url.pathSegments
        if (req.method != "POST" || p.size != 3 || p[0] != "v1" || p[1] != "noformat") return problem(404, "Not found")
        if (data["logTokens"].asJsonArray.none { it.asString == p[2] }) return problem(401, "Unknown log token")
        intake.add(req.body.readUtf8())
        return MockResponse().setResponseCode(204)
    }
}

internal fun json(body: JsonElement, code: Int = 200, type: String = "application/json"): MockResponse =
    MockResponse().setResponseCode(code).setHeader("Content-Type", type).setBody(body.toString())

internal fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
    for ((k, v) in pairs) when (v) {
        null -> {}
        is JsonElement -> add(k, v)
        is Number -> addProperty(k, v)
        is Boolean -> addProperty(k, v)
        else -> addProperty(k, v.toString())
    }
}

internal fun arr(items: Iterable<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

internal fun arr(vararg items: String) = JsonArray().apply { items.forEach { add(it) } }

/** A JSON:API error document. */
internal fun problem(code: Int, title: String) =
    json(obj("errors" to arr(listOf(obj("status" to "$code", "title" to title)))), code, "application/vnd.api+json")

/** A JSON:API resource object; [rels] maps a relationship name to its data (null ones are left out). */
internal fun resource(type: String, id: String, attributes: JsonObject, rels: Map<String, JsonElement?> = emptyMap()) =
    obj("type" to type, "id" to id, "attributes" to attributes,
        "relationships" to rels.takeIf { it.isNotEmpty() }?.let { JsonObject().apply { it.forEach { (k, v) -> if (v != null) add(k, obj("data" to v)) } } })

internal fun ref(type: String, id: String) = obj("type" to type, "id" to id)

/** A JSON:API document; included resources appear once each. */
internal fun doc(data: JsonElement, included: List<JsonObject>, code: Int = 200) =
    json(obj("data" to data, "included" to arr(included.distinctBy { "${it["type"]}/${it["id"]}" })), code, "application/vnd.api+json")
