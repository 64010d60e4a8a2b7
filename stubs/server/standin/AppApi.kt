// Stands in for the app's API on aware3.net (groups, calendar events, notifications, interactive
// video, each call carrying an app's product token), the interactive video service on service.example
// and the image hosts app-host.example and images.example.
package standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import javax.imageio.ImageIO
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * Answers the app's API calls from one JSON data set. serve picks the app whose authToken equals
 * the X-A3-Web-Product-Token header, then sends api/v2 paths to the groups, calendar events or
 * notifications handlers, and hands anything else to video; image answers the image host on its
 * own. Group joins, pending join requests and member removals change in-memory lists and arrays
 * that start from the data, so they last only as long as this object. New request ids count up
 * from the highest numeric id loaded, with 0 when there is none. Group and notification replies
 * are built with the doc and resource helpers, while calendar events come back as a plain data
 * object.
 */
internal class AppApi(data: JsonObject) {
    private val apps = data["apps"].asJsonArray.map { it.asJsonObject }
    private val users = data["endUsers"].asJsonArray.map { it.asJsonObject }.associateBy { it["id"].asString }
    private val groups = data["groups"].asJsonArray.map { it.asJsonObject }
    /** Pending requests to join private groups: {id, group, user}. */
    private val requests = data["groupRequests"].asJsonArray.map { it.asJsonObject }.toMutableList()
    private var lastId = requests.maxOfOrNull { it["id"].asString.toIntOrNull() ?: 0 } ?: 0
    private val calendars = data["calendars"].asJsonObject
    private val notifications = data["notifications"].asJsonArray.map { it.asJsonObject }
    private val videos = data["interactiveVideos"].asJsonObject
    private val images = data["images"].asJsonObject

    fun serve(req: RecordedRequest, url: HttpUrl): MockResponse {
        val app = apps.firstOrNull { it["authToken"].asString == req.getHeader("X-A3-Web-Product-Token") }
            ?: return problem(401, "Missing or unknown product token")
        val appId = app["appId"].asString
        val p = url.pathSegments
        val get = req.method == "GET"
        if (p.size < 3 || p[0] != "api" || p[1] != "v2") return problem(404, "Not found")
        return when {
            p[2] == "groups" -> groups(req, url, appId, p.drop(3))
            p[2] == "calendar" && p.size == 5 && p[4] == "events" && get -> events(p[3], url)
            p[2] == "notifications" && p.size == 3 && get -> notifications(appId)
            else -> video(req, url)
        }
    }

    /** GET api/v2/interactive-video/<featureId>: the feature's embed HTML. */
    fun video(req: RecordedRequest, url: HttpUrl): MockResponse {
        val p = url.pathSegments
        if (req.method != "GET" || p.size != 4 || p.take(3) != listOf("api", "v2", "interactive-video")) return problem(404, "Not found")
        val html = videos[p[3]] ?: return problem(404, "Interactive video not found")
        return doc(resource("interactive-video", p[3], obj("embedHtml" to html)), emptyList())
    }

    /** GET /api/image/<id>: a placeholder PNG in the image's colour. */
    fun image(req: RecordedRequest, url: HttpUrl): MockResponse {
        val p = url.pathSegments
        val colour = if (req.method == "GET" && p.size == 3 && p[0] == "api" && p[1] == "image") images[p[2]] else null
        colour ?: return problem(404, "Image not found")
        val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        val rgb = Integer.parseInt(colour.asString.removePrefix("#"), 16)
        for (x in 0 until 96) for (y in 0 until 96) img.setRGB(x, y, rgb)
        val png = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png))
    }

    private fun groups(req: RecordedRequest, url: HttpUrl, appId: String, rest: List<String>): MockResponse {
        val mine = groups.filter { it["app_id"].asString == appId }
        if (rest.isEmpty() && req.method == "GET") {
            // filter[x] matches attribute x (or group_x) by substring; a group matching any filter is found.
            val filters = url.queryParameterNames.filter { it.startsWith("filter[") }
                .associate { it.removeSurrounding("filter[", "]") to url.queryParameter(it)!!.lowercase() }
            val found = mine.filter { g ->
                filters.isEmpty() || filters.any { (k, q) ->
                    (g[k] ?: g["group_$k"])?.takeIf { it.isJsonPrimitive }?.asString?.lowercase()?.contains(q) == true
                }
            }
            return doc(arr(found.map(::group)), found.flatMap(::people))
        }
        if (rest == listOf("manage") && req.method == "GET") {
            // The status of the app's groups: the requests waiting for approval.
            val pending = requests.filter { r -> mine.any { it["id"] == r["group"] } }
            return doc(resource("groups-status", appId, JsonObject(), mapOf("requests" to arr(pending.map { ref("group-requests", it["id"].asString) }))),
                pending.flatMap(::requestWithIncluded))
        }
        val g = mine.firstOrNull { it["id"].asString == rest.firstOrNull() } ?: return problem(404, "Group not found")
        val members = g["members"].asJsonArray
        return when {
            rest.size == 2 && rest[1] == "group-requests" && req.method == "GET" -> {
                val pending = requests.filter { it["group"] == g["id"] }
                doc(arr(pending.map { requestWithIncluded(it).first() }), pending.flatMap(::requestWithIncluded))
            }
            rest.size == 2 && rest[1] == "group-requests" && req.method == "POST" -> {
                val data = JsonParser.parseString(req.body.readUtf8()).asJsonObject["data"].asJsonObject
                if (data["type"]?.asString != "join-group-requests") return problem(409, "Expected type join-group-requests")
                val user = data["attributes"]?.asJsonObject?.get("end_user_id")?.asString
                if (user == null || user !in users) return problem(422, "Unknown end user")
                if (members.any { it.asString == user } || requests.any { it["group"] == g["id"] && it["user"].asString == user })
                    return problem(409, "Already a member or requested")
                val r = obj("id" to "${++lastId}", "group" to g["id"], "user" to user)
                // A private group needs the leader's approval; a public one takes the user in at once.
                if (g["is_private"]?.asBoolean == true) requests.add(r) else members.add(user)
                val res = requestWithIncluded(r)
                doc(arr(res.take(1)), res.drop(1), 201)
            }
            rest.size == 3 && rest[1] == "members" && req.method == "DELETE" ->
                if (members.remove(JsonPrimitive(rest[2]))) MockResponse().setResponseCode(204)
                else problem(404, "Not a member of this group")
            else -> problem(404, "Not found")
        }
    }

    private fun group(g: JsonObject): JsonObject {
        val attributes = g.deepCopy().apply { remove("id"); remove("members"); remove("leader") }
        return resource("groups", g["id"].asString, attributes, mapOf(
            "members" to arr(g["members"].asJsonArray.map { ref("group-members", it.asString) }),
            "leader" to g["leader"]?.let { ref("group-members", it.asString) }))
    }

    private fun people(g: JsonObject) = (g["members"].asJsonArray + listOfNotNull(g["leader"])).mapNotNull { id ->
        users[id.asString]?.let { resource("group-members", id.asString, obj("first_name" to it["first_name"], "last_name" to it["last_name"])) }
    }

    /** The group-requests resource of [r] (status pending while it waits), then its group, people and user. */
    private fun requestWithIncluded(r: JsonObject): List<JsonObject> {
        val g = groups.first { it["id"] == r["group"] }
        val user = users.getValue(r["user"].asString)
        val status = if (r in requests) "pending" else "approved"
        return listOf(resource("group-requests", r["id"].asString, obj("status" to status),
            mapOf("group" to ref("groups", g["id"].asString), "user" to ref("users", r["user"].asString))),
            group(g), resource("users", r["user"].asString, obj("first_name" to user["first_name"], "last_name" to user["last_name"]))) + people(g)
    }

    /** The feature's events starting from start (with offset) to the end of the end date, with its calendars' titles
     *  (the app lists a multi-day event under the month it starts in, on each of its days). */
    private fun events(feature: String, url: HttpUrl): MockResponse {
        val cals = calendars[feature]?.asJsonArray?.map { it.asJsonObject } ?: return problem(404, "Calendar feature not found")
        val from = OffsetDateTime.parse(url.queryParameter("start") ?: return problem(400, "start is required"))
        val to = LocalDate.parse(url.queryParameter("end") ?: return problem(400, "end is required")).plusDays(1).atStartOfDay().atOffset(from.offset)
        val items = cals.flatMapIndexed { i, cal ->
            cal["events"].asJsonArray.map { e ->
                val start = time(e.asJsonObject["start"].asString)
                val end = e.asJsonObject["end"]?.let { time(it.asString) } ?: start
                Triple(start, end, e.asJsonObject.deepCopy().apply {
                    addProperty("start", start.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
                    addProperty("end", end.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
                    addProperty("calendar", i)
                })
            }
        }.filter { (start) -> start >= from && start < to }.sortedBy { it.first }
        return json(obj("data" to obj("items" to arr(items.map { it.third }), "calendars" to arr(cals.map { it["title"] }))))
    }

    private fun notifications(appId: String): MockResponse {
        val mine = notifications.filter { it["app_id"].asString == appId }
            .map { it to time(it["created_at"].asString) }.sortedByDescending { it.second }
        return doc(arr(mine.map { (n, at) ->
            resource("notifications", n["id"].asString, obj("message" to n["message"], "created_at" to at.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)))
        }), emptyList())
    }

    /** A time of the data: ISO-8601 with offset, or "+<days> HH:mm" / "-<days> HH:mm" from today in the local zone. */
    private fun time(s: String): OffsetDateTime = Regex("([+-]\\d+) (\\d\\d:\\d\\d)").matchEntire(s)?.let { m ->
        LocalDate.now().plusDays(m.groupValues[1].toLong()).atTime(LocalTime.parse(m.groupValues[2]))
            .atZone(ZoneId.systemDefault()).toOffsetDateTime()
    } ?: OffsetDateTime.parse(s)
}
