/*
 * Answers the app's api.php requests from an okhttp MockWebServer on 127.0.0.1. It keeps users,
 * radio groups and messages, access requests, SOS alerts, trips with their bids, driver positions
 * and the announcement in memory. A request flows from serve() through readParams(), which merges
 * query, form and multipart text fields and collects uploaded files. It then goes to answer(),
 * which switches on the action and builds a map that Gson writes as JSON with status success or
 * error, while GET /audio/ID.m4a returns the stored clip bytes. serve(), reset() and the query
 * methods are synchronized because the server thread and the test thread share these collections.
 * Every api.php call is logged for calls() and actionCounts(), but act() runs an action without
 * logging it.
 */
package stubs

import com.example.chaskytours.data.local.EmergencyAlertEntity
import com.example.chaskytours.data.local.MockDatabase
import com.example.chaskytours.data.local.RadioGroupEntity
import com.example.chaskytours.data.local.RadioMessage
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.data.remote.DriverLocationItem
import com.example.chaskytours.data.remote.RadioAccessRequestItem
import com.example.chaskytours.data.remote.SystemAnnouncementEntity
import com.google.gson.Gson
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * Stand-in for the app's HTTP backend, the `api.php?action=...` service that
 * data/remote/ChaskyApiService.kt calls (the real one is not part of this repository).
 *
 * It listens on 127.0.0.1 (a free port, through okhttp's MockWebServer) and keeps its state in
 * memory: users seeded from MockDatabase.testUsers with the password "123456" (AuthRepository's
 * default), radio groups seeded from MockDatabase.radioGroupsList, radio messages and their audio
 * files (served back at /audio/ID.m4a), radio access requests, SOS alerts, trips and bids, driver
 * positions and the system announcement. Every answer is HTTP 200 with status "success", or
 * status "error" and a message, in the shapes of data/remote. Only the actions the app calls are
 * answered. Ids only grow, also across [reset], so the app's "last id seen" checks keep working.
 */
class ChaskyBackendStandIn {

    /** One request that reached the stand-in: its action and its query, form and text parts. */
    data class Call(val action: String, val params: Map<String, String>)

    private val gson = Gson()
    private val server = MockWebServer()
    private val seedGroups = MockDatabase.radioGroupsList.toList()

    private val users = LinkedHashMap<String, UserEntity>()
    private val passwords = HashMap<String, String>()
    private val groups = LinkedHashMap<String, RadioGroupEntity>()
    // Each message with the clock time it arrived, for age_seconds.
    private val messages = ArrayList<Pair<RadioMessage, Long>>()
    private val audioFiles = HashMap<String, ByteArray>()
    private val requests = ArrayList<RadioAccessRequestItem>()
    private val alerts = ArrayList<EmergencyAlertEntity>()
    private val trips = LinkedHashMap<String, MutableMap<String, Any?>>()
    private var announcement: SystemAnnouncementEntity? = null
    private val calls = ArrayList<Call>()

    private var userSeq = 1
    private var messageSeq = 0L
    private var requestSeq = 0
    private var alertSeq = 0
    private var tripSeq = 0
    private var bidSeq = 0
    private var announcementSeq = 0L

    /** Base URL for ChaskyNetworkClient (with its trailing slash); valid after [start]. */
    val url: String get() = "http://127.0.0.1:${server.port}/"

    init {
        reset()
    }

    /** Starts serving on 127.0.0.1 at a free port and returns [url]. */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = serve(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return url
    }

    fun shutdown() = server.shutdown()

    /** Back to the seeded state; the log of calls is emptied too. */
    @Synchronized
    fun reset() {
        users.clear()
        passwords.clear()
        MockDatabase.testUsers.forEach { users[it.id] = it; passwords[it.id] = DEFAULT_PASSWORD }
        groups.clear()
        seedGroups.forEach { groups[it.id] = it }
        messages.clear()
        audioFiles.clear()
        alerts.clear()
        trips.clear()
        announcement = null
        calls.clear()
        requests.clear()
        // Seeded drivers that hold radio access have it approved on their assigned group.
        users.values.filter { isDriver(it.role) && it.hasRadioAccess }.forEach { u ->
            val group = groups.values.find { it.name == u.assignedRadioGroup } ?: return@forEach
            requests += RadioAccessRequestItem(
                id = ++requestSeq, driver_id = u.id, driver_name = u.nombre, driver_phone = u.phone,
                driver_plate = u.vehiclePlate, channel_id = group.id, channel_name = group.name,
                frequency = group.frequency, status = "APPROVED", created_at = now()
            )
        }
    }

    /** The requests with this action that reached the stand-in, oldest first. */
    @Synchronized
    fun calls(action: String): List<Map<String, String>> = calls.filter { it.action == action }.map { it.params }

    /** How many requests of each action reached the stand-in. */
    @Synchronized
    fun actionCounts(): Map<String, Int> = calls.groupingBy { it.action }.eachCount()

    /** The stored user with this id or phone, as get_users would return it. */
    @Synchronized
    fun user(idOrPhone: String): UserEntity? = users[idOrPhone] ?: users.values.find { it.phone == idOrPhone }

    /**
     * Performs an action as if another device had sent it (another driver's clip, an SOS, a trip
     * request) and returns the JSON answer.
     */
    @Synchronized
    fun act(action: String, params: Map<String, String> = emptyMap(), files: Map<String, ByteArray> = emptyMap()): String =
        gson.toJson(answer(action, params + ("action" to action), files))

    @Synchronized
    private fun serve(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath.orEmpty()
        if (request.method == "GET" && path.startsWith("/audio/")) {
            val bytes = audioFiles[path.removePrefix("/audio/")] ?: return MockResponse().setResponseCode(404)
            return MockResponse().setHeader("Content-Type", "audio/mp4").setBody(Buffer().write(bytes))
        }
        if (path != "/api.php") return MockResponse().setResponseCode(404)
        val files = HashMap<String, ByteArray>()
        val params = readParams(request, files)
        val action = params["action"].orEmpty()
        calls += Call(action, params)
        val body = try {
            answer(action, params, files)
        } catch (e: Exception) {
            fail("Error del servidor: ${e.message}")
        }
        return MockResponse()
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(gson.toJson(body))
    }

    /** Query parameters, then form fields or multipart text parts; multipart files go to [files]. */
    private fun readParams(request: RecordedRequest, files: MutableMap<String, ByteArray>): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        request.requestUrl?.let { u -> u.queryParameterNames.forEach { params[it] = u.queryParameter(it).orEmpty() } }
        val type = request.getHeader("Content-Type")?.toMediaTypeOrNull()
        val body = request.body.clone()
        if (type?.subtype == "x-www-form-urlencoded") {
            body.readUtf8().split('&').filter { it.isNotEmpty() }.forEach { pair ->
                params[decode(pair.substringBefore('='))] = decode(pair.substringAfter('=', ""))
            }
        } else if (type?.type == "multipart") {
            val reader = MultipartReader(body, type.parameter("boundary").orEmpty())
            var part = reader.nextPart()
            while (part != null) {
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("(?<![a-z])name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                if (name != null) {
                    if ("filename=" in disposition) files[name] = part.body.readByteArray()
                    else params[name] = part.body.readUtf8()
                }
                part = reader.nextPart()
            }
            reader.close()
        }
        return params
    }

    private fun answer(action: String, p: Map<String, String>, files: Map<String, ByteArray>): Map<String, Any?> =
        when (action) {
            // --- users ---
            "login" -> {
                val query = p["phone"].orEmpty().trim()
                val user = users.values.find { it.phone == query || it.email.equals(query, ignoreCase = true) }
                // login's message slot is typed UserEntity in ApiResponse, so its error carries no text.
                if (user == null || passwords[user.id] != p["password"]) fail(null) else ok("user" to user)
            }
            "register" -> {
                val name = p["nombre"].orEmpty().trim()
                val phone = p["phone"].orEmpty().trim()
                val password = p["password"].orEmpty()
                when {
                    name.isEmpty() || phone.isEmpty() || password.isEmpty() ->
                        fail("Nombre, teléfono y contraseña son obligatorios.")
                    users.values.any { it.phone == phone } -> fail("El teléfono $phone ya está registrado.")
                    else -> {
                        val role = roleOf(p["role"]) ?: UserRole.PASSENGER
                        val user = UserEntity(
                            id = newUserId(role), nombre = name, email = p["email"].orEmpty(), role = role,
                            phone = phone, dni = p["dni"].orEmpty(), vehiclePlate = p["vehicle_plate"],
                            vehicleModel = p["vehicle_model"], hasRadioAccess = false
                        )
                        users[user.id] = user
                        passwords[user.id] = password
                        ok("message" to "Cuenta creada.", "user" to user, "id" to user.id)
                    }
                }
            }
            "get_users" -> {
                val search = p["search"].orEmpty().trim()
                ok("users" to users.values.filter { u ->
                    search.isEmpty() || listOfNotNull(u.nombre, u.phone, u.email, u.vehiclePlate)
                        .any { it.contains(search, ignoreCase = true) }
                })
            }
            "update_user" -> {
                val id = p["id"].orEmpty()
                val old = users[id]
                // An unknown id creates the user, as GlobalUserRepository.updateUser does locally.
                val base = old ?: UserEntity(id = id, hasRadioAccess = false)
                val phone = p["phone"] ?: base.phone
                when {
                    id.isEmpty() -> fail("Falta el id del usuario.")
                    users.values.any { it.id != id && it.phone == phone } -> fail("El teléfono $phone ya está registrado.")
                    else -> {
                        users[id] = base.copy(
                            nombre = p["nombre"] ?: base.nombre, phone = phone, dni = p["dni"] ?: base.dni,
                            role = roleOf(p["role"]) ?: base.role,
                            vehiclePlate = p["vehicle_plate"] ?: base.vehiclePlate,
                            vehicleModel = p["vehicle_model"] ?: base.vehicleModel,
                            avatarUrl = p["avatar_url"] ?: base.avatarUrl,
                            vehiclePhotoUrl = p["vehicle_photo_url"] ?: base.vehiclePhotoUrl,
                            walletBalance = p["wallet_balance"]?.toDoubleOrNull() ?: base.walletBalance
                        )
                        p["password"]?.takeIf { it.isNotEmpty() }?.let { passwords[id] = it }
                        passwords.putIfAbsent(id, DEFAULT_PASSWORD)
                        ok("message" to if (old == null) "Usuario creado." else "Usuario actualizado.")
                    }
                }
            }
            "toggle_driver_radio_block" -> withUser(p["driver_id"]) { u ->
                val blocked = p["is_blocked"] == "1"
                users[u.id] = u.copy(isRadioBlocked = blocked)
                ok("message" to if (blocked) "Conductor bloqueado en la radio." else "Conductor desbloqueado en la radio.")
            }

            // --- radio groups ---
            "get_radio_groups" -> ok("radio_groups" to groups.values.toList())
            "create_radio_group" -> {
                val name = p["name"].orEmpty().trim()
                val frequency = p["frequency"].orEmpty().trim()
                if (name.isEmpty() || frequency.isEmpty()) {
                    fail("Nombre y frecuencia son obligatorios.")
                } else {
                    // An id of an existing group updates it; otherwise a group is created.
                    val id = p["id"]?.trim()?.takeIf { it.isNotEmpty() } ?: newGroupId()
                    val old = groups[id]
                    val password = p["password"]?.takeIf { it.isNotBlank() }
                    groups[id] = (old ?: RadioGroupEntity(id = id)).copy(
                        name = name, frequency = frequency, coverageArea = p["coverage_area"].orEmpty(),
                        password = password, isPasswordProtected = password != null
                    )
                    ok("message" to if (old == null) "Canal creado." else "Canal actualizado.", "id" to id)
                }
            }

            // --- radio messages ---
            "send_radio_audio" -> {
                val channel = p["channel_id"].orEmpty().trim()
                val audio = files["audio_file"]
                if (channel.isEmpty() || audio == null) {
                    fail("Faltan el canal o el archivo de audio.")
                } else {
                    val id = ++messageSeq
                    audioFiles["$id.m4a"] = audio
                    val message = RadioMessage(
                        id = id.toString(), channelId = channel, senderId = p["sender_id"].orEmpty(),
                        senderName = p["sender_name"].orEmpty(), timestamp = now(),
                        audioUrl = "${url}audio/$id.m4a", duration = p["duration"] ?: "0:05",
                        deviceToken = p["device_token"]
                    )
                    messages += message to System.currentTimeMillis()
                    ok("message" to "Audio enviado.", "id" to message.id, "audio_url" to message.audioUrl)
                }
            }
            "get_latest_radio_message" -> ok("message" to channelMessages(p["channel_id"]).lastOrNull())
            "get_radio_history" -> {
                val limit = p["limit"]?.toIntOrNull() ?: 20
                val history = channelMessages(p["channel_id"]).takeLast(limit).reversed()
                // Newest first; the envelope has both slots, so either reading finds the list.
                ok("message" to history, "messages" to history)
            }

            // --- radio access ---
            "request_radio_access" -> {
                val driverId = p["driver_id"].orEmpty()
                val channelId = p["channel_id"].orEmpty()
                if (driverId.isEmpty() || channelId.isEmpty()) {
                    fail("Faltan el conductor o el canal.")
                } else {
                    // A new request replaces the driver's earlier one.
                    requests.removeAll { it.driver_id == driverId }
                    val request = RadioAccessRequestItem(
                        id = ++requestSeq, driver_id = driverId, driver_name = p["driver_name"].orEmpty(),
                        driver_phone = p["driver_phone"].orEmpty(), driver_plate = p["driver_plate"],
                        channel_id = channelId, channel_name = p["channel_name"].orEmpty(),
                        frequency = p["frequency"].orEmpty(), status = "PENDING", created_at = now()
                    )
                    requests += request
                    ok("message" to "Solicitud enviada.", "id" to request.id.toString())
                }
            }
            "get_radio_access_requests" -> ok("requests" to requests.reversed().map { r ->
                val u = users[r.driver_id]
                r.copy(
                    is_radio_blocked = if (u?.isRadioBlocked == true) 1 else 0,
                    avatar_url = u?.avatarUrl, vehicle_model = u?.vehicleModel
                )
            })
            "update_radio_access_request" -> {
                val status = p["status"].orEmpty().trim().uppercase()
                val request = p["request_id"]?.toIntOrNull()?.let { id -> requests.find { it.id == id } }
                    ?: requests.lastOrNull { it.driver_id == p["driver_id"] }
                when {
                    status.isEmpty() -> fail("Falta el estado.")
                    request == null -> fail("Solicitud no encontrada.")
                    else -> {
                        val updated = request.copy(
                            status = status,
                            channel_id = p["channel_id"] ?: request.channel_id,
                            channel_name = p["channel_name"] ?: request.channel_name,
                            frequency = p["frequency"] ?: request.frequency
                        )
                        requests[requests.indexOf(request)] = updated
                        users[updated.driver_id]?.let { u ->
                            users[u.id] = if (status == "APPROVED") {
                                u.copy(
                                    hasRadioAccess = true, radioFrequency = updated.frequency,
                                    radioChannelName = updated.channel_name, assignedRadioGroup = updated.channel_name
                                )
                            } else {
                                u.copy(hasRadioAccess = false)
                            }
                        }
                        ok("message" to "Solicitud actualizada.")
                    }
                }
            }
            "get_driver_radio_access" -> {
                val user = users[p["driver_id"].orEmpty()]
                val isSuperAdmin = user?.role == UserRole.SUPER_ADMIN
                val request = requests.lastOrNull { it.driver_id == p["driver_id"] }
                ok(
                    "access_status" to when {
                        isSuperAdmin -> "APPROVED"
                        request != null -> request.status
                        else -> "NONE"
                    },
                    "is_blocked" to if (user?.isRadioBlocked == true) 1 else 0,
                    "is_super_admin" to isSuperAdmin,
                    "assigned_channel_id" to request?.channel_id,
                    "assigned_channel_name" to request?.channel_name,
                    "assigned_frequency" to request?.frequency
                )
            }

            // --- SOS ---
            "trigger_emergency_sos" -> {
                val driverId = p["driver_id"].orEmpty()
                if (driverId.isEmpty()) {
                    fail("Falta el conductor.")
                } else {
                    val alert = EmergencyAlertEntity(
                        id = ++alertSeq, driverId = driverId, driverName = p["driver_name"].orEmpty(),
                        driverPhone = p["driver_phone"].orEmpty(), driverPlate = p["driver_plate"],
                        lat = p["lat"]?.toDoubleOrNull(), lng = p["lng"]?.toDoubleOrNull(),
                        status = "ACTIVE", createdAt = now()
                    )
                    alerts += alert
                    ok("message" to "Alerta SOS activada.", "alert_id" to alert.id.toString(), "alert" to alert)
                }
            }
            "get_active_emergency_sos" -> ok("alert" to alerts.lastOrNull { it.status == "ACTIVE" })
            "dismiss_emergency_sos" -> {
                val alertId = p["alert_id"]?.toIntOrNull()
                val matching = alerts.filter { a ->
                    a.status == "ACTIVE" && if (alertId != null) a.id == alertId else a.driverId == p["driver_id"]
                }
                if (matching.isEmpty()) {
                    fail("No hay una alerta SOS activa.")
                } else {
                    matching.forEach { alerts[alerts.indexOf(it)] = it.copy(status = "DISMISSED") }
                    ok("message" to "Alerta SOS desactivada.")
                }
            }

            // --- trips ---
            "request_trip" -> {
                if (p["passenger_id"].isNullOrEmpty() || p["pickup_name"].isNullOrEmpty() || p["destination_name"].isNullOrEmpty()) {
                    fail("Faltan datos del viaje.")
                } else {
                    val id = (++tripSeq).toString()
                    val trip = linkedMapOf<String, Any?>("id" to id, "status" to "REQUESTING")
                    listOf("passenger_id", "passenger_name", "passenger_dni", "passenger_phone", "pickup_name",
                        "destination_name", "payment_method").forEach { trip[it] = p[it] }
                    listOf("pickup_lat", "pickup_lng", "destination_lat", "destination_lng", "base_fare")
                        .forEach { trip[it] = p[it]?.toDoubleOrNull() }
                    trip["created_at"] = now()
                    trip["bids"] = mutableListOf<Map<String, Any?>>()
                    trips[id] = trip
                    ok("message" to "Viaje solicitado.", "trip_id" to id, "trip" to trip)
                }
            }
            "submit_driver_bid" -> {
                val trip = trips[p["trip_id"].orEmpty()]
                val price = p["offered_price"]?.toDoubleOrNull() ?: 0.0
                when {
                    trip == null -> fail("Viaje no encontrado.")
                    trip["status"] != "REQUESTING" && trip["status"] != "FARE_OFFERED" -> fail("El viaje ya no recibe ofertas.")
                    price <= 0.0 -> fail("La oferta debe ser mayor que cero.")
                    else -> {
                        val bid = linkedMapOf<String, Any?>("id" to ++bidSeq, "trip_id" to trip["id"])
                        listOf("driver_id", "driver_name", "driver_phone", "driver_plate", "driver_photo", "driver_model")
                            .forEach { bid[it] = p[it] }
                        bid["offered_price"] = price
                        bid["created_at"] = now()
                        @Suppress("UNCHECKED_CAST")
                        (trip["bids"] as MutableList<Map<String, Any?>>) += bid
                        trip["status"] = "FARE_OFFERED"
                        ok("message" to "Oferta enviada.", "id" to bid["id"].toString())
                    }
                }
            }
            "get_active_trips" -> {
                val status = p["status"]?.takeIf { it.isNotBlank() }
                ok("trips" to trips.values.filter { t ->
                    if (status != null) t["status"] == status else t["status"] != "COMPLETED"
                })
            }
            "complete_trip" -> {
                val trip = trips[p["trip_id"].orEmpty()]
                when {
                    trip == null -> fail("Viaje no encontrado.")
                    trip["status"] == "COMPLETED" -> fail("El viaje ya fue completado.")
                    else -> {
                        trip["status"] = "COMPLETED"
                        trip["rating"] = p["rating"]?.toIntOrNull()
                        trip["comment"] = p["comment"]
                        ok("message" to "Viaje completado.")
                    }
                }
            }

            // --- driver positions ---
            "update_driver_location" -> withUser(p["driver_id"]) { u ->
                val lat = p["lat"]?.toDoubleOrNull()
                val lng = p["lng"]?.toDoubleOrNull()
                if (lat == null || lng == null) {
                    fail("Coordenadas inválidas.")
                } else {
                    users[u.id] = u.copy(lastLatitude = lat, lastLongitude = lng, radioStatus = p["radio_status"] ?: u.radioStatus)
                    ok("message" to "Ubicación actualizada.")
                }
            }
            "get_active_driver_locations" -> ok("drivers" to users.values
                .filter { isDriver(it.role) && it.radioStatus == "ACTIVO" && it.lastLatitude != null && it.lastLongitude != null }
                .map { u ->
                    DriverLocationItem(
                        id = u.id, nombre = u.nombre, phone = u.phone, vehicle_plate = u.vehiclePlate,
                        vehicle_model = u.vehicleModel, avatar_url = u.avatarUrl, role = u.role.name,
                        radio_status = u.radioStatus, radio_frequency = u.radioFrequency,
                        radio_channel_name = u.radioChannelName, last_latitude = u.lastLatitude,
                        last_longitude = u.lastLongitude, average_rating = u.averageRating
                    )
                })

            // --- system announcement ---
            "set_system_announcement" -> {
                val message = p["message"].orEmpty().trim()
                if (message.isEmpty()) {
                    fail("El mensaje del anuncio es obligatorio.")
                } else {
                    announcement = SystemAnnouncementEntity(
                        id = ++announcementSeq, title = p["title"].orEmpty(), message = message,
                        type = p["type"] ?: "INFO", version = p["version"] ?: "2.4.0",
                        show_banner = p["show_banner"] != "0", updated_at = now()
                    )
                    ok("message" to "Anuncio publicado.")
                }
            }
            "get_system_announcement" -> ok("announcement" to announcement)

            else -> fail("Acción no soportada: $action")
        }

    private fun ok(vararg fields: Pair<String, Any?>): Map<String, Any?> =
        linkedMapOf<String, Any?>("status" to "success").apply { fields.forEach { put(it.first, it.second) } }

    private fun fail(message: String?): Map<String, Any?> = linkedMapOf("status" to "error", "message" to message)

    private fun withUser(id: String?, block: (UserEntity) -> Map<String, Any?>): Map<String, Any?> =
        users[id.orEmpty()]?.let(block) ?: fail("Usuario no encontrado.")

    // The app polls upper-cased channel ids, while uploads keep the id as chosen.
    private fun channelMessages(channelId: String?): List<RadioMessage> {
        val channel = channelId.orEmpty().trim()
        val now = System.currentTimeMillis()
        return messages.filter { it.first.channelId.equals(channel, ignoreCase = true) }
            .map { (m, at) -> m.copy(ageSeconds = (now - at) / 1000) }
    }

    private fun roleOf(name: String?): UserRole? = UserRole.entries.find { it.name == name?.trim()?.uppercase() }

    private fun isDriver(role: UserRole) = role == UserRole.COMPANY_DRIVER || role == UserRole.INDEPENDENT_DRIVER

    private fun newUserId(role: UserRole): String {
        val prefix = when {
            role == UserRole.PASSENGER -> "PAS"
            isDriver(role) -> "DRV"
            else -> "ADMIN"
        }
        var id: String
        do { id = "${prefix}_${++userSeq}" } while (id in users)
        return id
    }

    private fun newGroupId(): String {
        var n = groups.size + 1
        while ("G$n" in groups) n++
        return "G$n"
    }

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    private fun decode(s: String): String = URLDecoder.decode(s, "UTF-8")

    companion object {
        const val DEFAULT_PASSWORD = "123456"
    }
}
