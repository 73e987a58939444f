/*
 * Declares the app's Retrofit client for one backend script, api.php, where every call picks its
 * server operation through an "action" value. Each method defaults that value to its own operation
 * name, so callers normally leave it unset. Most methods send form-encoded POST bodies or GET
 * query strings, and two send multipart uploads. All methods are suspend functions that return a
 * Retrofit Response wrapper, so an HTTP error status comes back as a value and is not thrown.
 * Callers must check isSuccessful() and the body before using the payload. Most replies decode
 * into the generic ApiResponse envelope, and a few use dedicated response types.
 */
package com.example.chaskytours.data.remote

import com.example.chaskytours.data.local.RadioGroupEntity
import com.example.chaskytours.data.local.RadioMessage
import com.example.chaskytours.data.local.entities.UserEntity
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Every path is the same script, so the action value alone decides which server operation runs;
 * overriding an action argument sends the call to a different operation.
 */
interface ChaskyApiService {

    /**
     * Sends the credentials as form fields in the POST body rather than in the URL, and decodes
     * the matching user into UserEntity.
     */
    @POST("api.php")
    @FormUrlEncoded
    suspend fun login(
        @Field("action") action: String = "login",
        @Field("phone") phone: String,
        @Field("password") password: String
    ): Response<ApiResponse<UserEntity>>

    @POST("api.php")
    @FormUrlEncoded
    suspend fun register(
        @Field("action") action: String = "register",
        @Field("nombre") nombre: String,
        @Field("phone") phone: String,
        @Field("dni") dni: String,
        @Field("password") password: String,
        @Field("role") role: String,
        @Field("email") email: String? = null,
        @Field("vehicle_plate") vehiclePlate: String? = null,
        @Field("vehicle_model") vehicleModel: String? = null
    ): Response<ApiResponse<Any>>

    /**
     * The search parameter is always present in the query string, because its default is a
     * non-null string and not null.
     */
    @GET("api.php")
    suspend fun getUsers(
        @Query("action") action: String = "get_users",
        @Query("search") search: String = ""
    ): Response<ApiResponse<List<UserEntity>>>

    /**
     * Both lookup keys are optional, and Retrofit drops null query values, so the call sends
     * whichever of userId or phone is non-null; if both are null, only the action is sent.
     */
    @GET("api.php")
    suspend fun getUserProfile(
        @Query("action") action: String = "get_user_profile",
        @Query("user_id") userId: String? = null,
        @Query("phone") phone: String? = null
    ): Response<ApiResponse<UserEntity>>

    /**
     * Only id, nombre, phone and dni are required, and null optional fields are left out of the
     * form. For example, updateUser(id = "7", nombre = "A", phone = "1", dni = "2", walletBalance
     * = 12.5) encodes wallet_balance=12.5 and no avatar, photo, password or role fields.
     */
    @POST("api.php")
    @FormUrlEncoded
    suspend fun updateUser(
        @Field("action") action: String = "update_user",
        @Field("id") id: String,
        @Field("nombre") nombre: String,
        @Field("phone") phone: String,
        @Field("dni") dni: String,
        @Field("role") role: String? = null,
        @Field("vehicle_plate") vehiclePlate: String? = null,
        @Field("vehicle_model") vehicleModel: String? = null,
        @Field("avatar_url") avatarUrl: String? = null,
        @Field("vehicle_photo_url") vehiclePhotoUrl: String? = null,
        @Field("password") password: String? = null,
        @Field("wallet_balance") walletBalance: Double? = null
    ): Response<ApiResponse<String>>

    /**
     * The id and password fields are sent only when non-null, so a group can be created without
     * either one.
     */
    @POST("api.php")
    @FormUrlEncoded
    suspend fun createRadioGroup(
        @Field("action") action: String = "create_radio_group",
        @Field("id") id: String? = null,
        @Field("name") name: String,
        @Field("frequency") frequency: String,
        @Field("coverage_area") coverageArea: String,
        @Field("password") password: String? = null
    ): Response<ApiResponse<String>>

    @GET("api.php")
    suspend fun getRadioGroups(
        @Query("action") action: String = "get_radio_groups"
    ): Response<ApiResponse<List<RadioGroupEntity>>>

    /**
     * Asks for up to limit messages for the channel, 20 unless the caller passes another value.
     */
    @GET("api.php")
    suspend fun getRadioHistory(
        @Query("action") action: String = "get_radio_history",
        @Query("channel_id") channelId: String,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<List<RadioMessage>>>

    /**
     * The payload type is nullable, so a successful response may still carry no message, and
     * callers must handle a null data value.
     */
    @GET("api.php")
    suspend fun getLatestRadioMessage(
        @Query("action") action: String = "get_latest_radio_message",
        @Query("channel_id") channelId: String
    ): Response<ApiResponse<RadioMessage?>>

    /**
     * Action, channel, sender and device token can travel both as optional query parameters and as
     * required multipart text parts. The query copies default to null and are omitted unless
     * passed, while the parts, apart from deviceToken, must always be supplied as RequestBody.
     * audioFile has no part name because a MultipartBody.Part carries its own name and filename.
     */
    @Multipart
    @POST("api.php")
    suspend fun sendRadioAudio(
        @Query("action") actionParam: String = "send_radio_audio",
        @Query("channel_id") channelIdParam: String? = null,
        @Query("sender_id") senderIdParam: String? = null,
        @Query("sender_name") senderNameParam: String? = null,
        @Query("device_token") deviceTokenParam: String? = null,
        @Part("action") action: RequestBody,
        @Part("channel_id") channelId: RequestBody,
        @Part("sender_id") senderId: RequestBody,
        @Part("sender_name") senderName: RequestBody,
        @Part("duration") duration: RequestBody,
        @Part("device_token") deviceToken: RequestBody? = null,
        @Part audioFile: MultipartBody.Part
    ): Response<ApiResponse<String>>

    /**
     * The status filter is added to the query only when non-null, and the reply is left untyped as
     * Any, so callers must interpret the data structure themselves.
     */
    @GET("api.php")
    suspend fun getActiveTrips(
        @Query("action") action: String = "get_active_trips",
        @Query("status") status: String? = null
    ): Response<ApiResponse<Any>>

    @GET("api.php")
    suspend fun getTrip(
        @Query("action") action: String = "get_trip",
        @Query("trip_id") tripId: String
    ): Response<ApiResponse<Any>>

    @GET("api.php")
    suspend fun getDriverBids(
        @Query("action") action: String = "get_driver_bids",
        @Query("trip_id") tripId: String
    ): Response<ApiResponse<Any>>

    /**
     * Coordinates and fare are Double values that Retrofit writes as their string form, for
     * example pickup_lat=-13.53, in the form body.
     */
    @FormUrlEncoded
    @POST("api.php")
    suspend fun requestTrip(
        @Field("action") action: String = "request_trip",
        @Field("passenger_id") passengerId: String,
        @Field("passenger_name") passengerName: String,
        @Field("passenger_dni") passengerDni: String,
        @Field("passenger_phone") passengerPhone: String,
        @Field("pickup_name") pickupName: String,
        @Field("pickup_lat") pickupLat: Double,
        @Field("pickup_lng") pickupLng: Double,
        @Field("destination_name") destinationName: String,
        @Field("destination_lat") destinationLat: Double,
        @Field("destination_lng") destinationLng: Double,
        @Field("base_fare") baseFare: Double,
        @Field("payment_method") paymentMethod: String
    ): Response<ApiResponse<String>>

    @FormUrlEncoded
    @POST("api.php")
    suspend fun submitDriverBid(
        @Field("action") action: String = "submit_driver_bid",
        @Field("trip_id") tripId: String,
        @Field("driver_id") driverId: String,
        @Field("driver_name") driverName: String,
        @Field("driver_phone") driverPhone: String,
        @Field("driver_plate") driverPlate: String,
        @Field("driver_photo") driverPhoto: String,
        @Field("driver_model") driverModel: String,
        @Field("offered_price") offeredPrice: Double
    ): Response<ApiResponse<String>>

    /**
     * Returns Any?, so a successful accept may carry no data. bid_id is included only when the
     * caller passes one.
     */
    @FormUrlEncoded
    @POST("api.php")
    suspend fun acceptDriverBid(
        @Field("action") action: String = "accept_driver_bid",
        @Field("trip_id") tripId: String,
        @Field("driver_id") driverId: String,
        @Field("driver_name") driverName: String,
        @Field("driver_phone") driverPhone: String,
        @Field("driver_plate") driverPlate: String,
        @Field("agreed_fare") agreedFare: Double,
        @Field("bid_id") bidId: Int? = null
    ): Response<ApiResponse<Any?>>

    /**
     * radio_status is always sent and defaults to "ACTIVO" when the caller does not override it.
     */
    @FormUrlEncoded
    @POST("api.php")
    suspend fun updateDriverLocation(
        @Field("action") action: String = "update_driver_location",
        @Field("driver_id") driverId: String,
        @Field("lat") lat: Double,
        @Field("lng") lng: Double,
        @Field("radio_status") radioStatus: String = "ACTIVO"
    ): Response<ApiResponse<String>>

    /**
     * Decodes into ActiveDriversLocationResponse instead of the shared ApiResponse envelope, so
     * its success and data fields follow that type.
     */
    @GET("api.php")
    suspend fun getActiveDriverLocations(
        @Query("action") action: String = "get_active_driver_locations"
    ): Response<ActiveDriversLocationResponse>

    /**
     * The action is fixed in the relative URL itself, so the optional action, user_id and type
     * parts are extra and can all be left null. Retrofit skips null parts, which leaves only the
     * file part.
     */
    @Multipart
    @POST("api.php?action=upload_image")
    suspend fun uploadImage(
        @Part("action") action: RequestBody? = null,
        @Part file: MultipartBody.Part,
        @Part("user_id") userId: RequestBody? = null,
        @Part("type") type: RequestBody? = null
    ): Response<ApiResponse<String>>

    /**
     * The rating is sent as an integer and the comment is always sent, even when the caller has
     * nothing to add.
     */
    @FormUrlEncoded
    @POST("api.php")
    suspend fun completeTrip(
        @Field("action") action: String = "complete_trip",
        @Field("trip_id") tripId: String,
        @Field("rating") rating: Int,
        @Field("comment") comment: String
    ): Response<ApiResponse<String>>

    @GET("api.php")
    suspend fun getAppVersion(
        @Query("action") action: String = "get_app_version"
    ): Response<AppVersionResponse>

    @GET("api.php")
    suspend fun getSystemAnnouncement(
        @Query("action") action: String = "get_system_announcement"
    ): Response<ApiResponse<String>>

    /**
     * show_banner is an integer flag that defaults to 1, and type and version fall back to their
     * defaults unless the caller overrides them.
     */
    @FormUrlEncoded
    @POST("api.php")
    suspend fun setSystemAnnouncement(
        @Field("action") action: String = "set_system_announcement",
        @Field("title") title: String,
        @Field("message") message: String,
        @Field("type") type: String = "INFO",
        @Field("show_banner") showBanner: Int = 1,
        @Field("version") version: String = "2.4.0"
    ): Response<ApiResponse<String>>

    /**
     * Looks up access for a single driver and channel pair, and both IDs are required query
     * parameters.
     */
    @GET("api.php")
    suspend fun getDriverRadioAccess(
        @Query("action") action: String = "get_driver_radio_access",
        @Query("driver_id") driverId: String,
        @Query("channel_id") channelId: String
    ): Response<DriverRadioAccessResponse>

    /**
     * The block state travels as an integer flag, not as a boolean.
     */
    @FormUrlEncoded
    @POST("api.php")
    suspend fun toggleDriverRadioBlock(
        @Field("action") action: String = "toggle_driver_radio_block",
        @Field("driver_id") driverId: String,
        @Field("is_blocked") isBlocked: Int
    ): Response<ApiResponse<String>>

    /**
     * driverPlate is the only optional field, so the request always names the channel and
     * frequency being asked for.
     */
    @FormUrlEncoded
    @POST("api.php")
    suspend fun requestRadioAccess(
        @Field("action") action: String = "request_radio_access",
        @Field("driver_id") driverId: String,
        @Field("driver_name") driverName: String,
        @Field("driver_phone") driverPhone: String,
        @Field("driver_plate") driverPlate: String? = null,
        @Field("channel_id") channelId: String,
        @Field("channel_name") channelName: String,
        @Field("frequency") frequency: String
    ): Response<ApiResponse<String>>

    @GET("api.php")
    suspend fun getRadioAccessRequests(
        @Query("action") action: String = "get_radio_access_requests"
    ): Response<RadioAccessRequestsResponse>

    /**
     * Every identifier is optional and left out when null, so a request can be targeted by
     * requestId or by driver and channel fields, while status is always sent.
     */
    @FormUrlEncoded
    @POST("api.php")
    suspend fun updateRadioAccessRequest(
        @Field("action") action: String = "update_radio_access_request",
        @Field("request_id") requestId: Int? = null,
        @Field("driver_id") driverId: String? = null,
        @Field("channel_id") channelId: String? = null,
        @Field("channel_name") channelName: String? = null,
        @Field("frequency") frequency: String? = null,
        @Field("status") status: String
    ): Response<ApiResponse<String>>

    /**
     * Location is optional, so an alert can be raised without coordinates; lat and lng are each
     * omitted when null.
     */
    @FormUrlEncoded
    @POST("api.php")
    suspend fun triggerEmergencySos(
        @Field("action") action: String = "trigger_emergency_sos",
        @Field("driver_id") driverId: String,
        @Field("driver_name") driverName: String,
        @Field("driver_phone") driverPhone: String,
        @Field("driver_plate") driverPlate: String? = null,
        @Field("lat") lat: Double? = null,
        @Field("lng") lng: Double? = null
    ): Response<ApiResponse<String>>

    @GET("api.php")
    suspend fun getActiveEmergencySos(
        @Query("action") action: String = "get_active_emergency_sos"
    ): Response<ApiResponse<Any>>

    /**
     * Either alertId or driverId may identify what to dismiss, and only the non-null one reaches
     * the form body.
     */
    @FormUrlEncoded
    @POST("api.php")
    suspend fun dismissEmergencySos(
        @Field("action") action: String = "dismiss_emergency_sos",
        @Field("alert_id") alertId: Int? = null,
        @Field("driver_id") driverId: String? = null
    ): Response<ApiResponse<String>>
}
