/*
 * Stores one user session as flat key-value pairs in a private SharedPreferences file and rebuilds
 * it on demand. saveUserSession writes every field plus a logged-in flag. getSavedUser returns
 * null until that flag is set, then reads each key back with a fallback default. clearSession
 * wipes the file so the flag reads false again. The companion keys are the only link between
 * writes and reads, so renaming one leaves existing saved values unreadable.
 */
package com.example.chaskytours.data.local

import android.content.Context
import android.content.SharedPreferences
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole

/**
 * Gestor de persistencia local de los datos del usuario mediante SharedPreferences.
 */
class UserPreferencesManager(context: Context) {

    /**
     * Within a process, every instance opened with this name and mode shares one preferences
     * store, so a session saved by one instance is visible to the others.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "chaskytours_session_prefs",
        Context.MODE_PRIVATE
    )

    /**
     * Guarda todos los datos relevantes de la sesión del usuario actual en el almacenamiento local.
     */
    fun saveUserSession(user: UserEntity) {
        // All puts go through one editor and are committed by apply(): readers in the same process
        // see them at once, but the disk write happens asynchronously.
        prefs.edit().apply {
            putBoolean(KEY_IS_LOGGED_IN, true)
            putString(KEY_USER_ID, user.id)
            putString(KEY_USER_NAME, user.nombre)
            putString(KEY_USER_EMAIL, user.email)
            // The role is stored by its enum name so that getSavedUser can rebuild it with
            // valueOf.
            putString(KEY_USER_ROLE, user.role.name)
            putString(KEY_USER_PHONE, user.phone)
            putString(KEY_USER_DNI, user.dni)
            putString(KEY_USER_AVATAR, user.avatarUrl)
            putString(KEY_VEHICLE_PLATE, user.vehiclePlate)
            putString(KEY_VEHICLE_MODEL, user.vehicleModel)
            putString(KEY_VEHICLE_PHOTO, user.vehiclePhotoUrl)
            // Balance and rating are narrowed to Float, so a Double such as 10.1 comes back as
            // about 10.100000381.
            putFloat(KEY_WALLET_BALANCE, user.walletBalance.toFloat())
            putFloat(KEY_AVERAGE_RATING, user.averageRating.toFloat())
            apply()
        }
    }

    /**
     * Verifica si existe una sesión iniciada en el almacenamiento local.
     */
    fun isLoggedIn(): Boolean {
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false)
    }

    /**
     * Recupera los datos guardados del usuario en una instancia de UserEntity.
     */
    fun getSavedUser(): UserEntity? {
        if (!isLoggedIn()) return null

        val roleStr = prefs.getString(KEY_USER_ROLE, UserRole.PASSENGER.name) ?: UserRole.PASSENGER.name
        // Un rol guardado desconocido vuelve a PASSENGER
        val role = try {
            UserRole.valueOf(roleStr)
        } catch (e: Exception) {
            UserRole.PASSENGER
        }

        // The three unnamed arguments fill UserEntity's parameters in declaration order after
        // role. Missing keys fall back to fixed defaults rather than null, except the three
        // vehicle fields.
        return UserEntity(
            id = prefs.getString(KEY_USER_ID, "1") ?: "1",
            nombre = prefs.getString(KEY_USER_NAME, "Usuario Chasky") ?: "Usuario Chasky",
            email = prefs.getString(KEY_USER_EMAIL, "usuario@app.example") ?: "usuario@app.example",
            role = role,
            0.1,
            true,
            walletBalance = prefs.getFloat(KEY_WALLET_BALANCE, 0f).toDouble(),
            true,
            averageRating = prefs.getFloat(KEY_AVERAGE_RATING, 5.0f).toDouble(),
            phone = prefs.getString(KEY_USER_PHONE, "999000111") ?: "999000111",
            dni = prefs.getString(KEY_USER_DNI, "11111111") ?: "11111111",
            avatarUrl = prefs.getString(KEY_USER_AVATAR, "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?auto=format&fit=crop&w=200&q=80"),
            vehiclePlate = prefs.getString(KEY_VEHICLE_PLATE, null),
            vehicleModel = prefs.getString(KEY_VEHICLE_MODEL, null),
            vehiclePhotoUrl = prefs.getString(KEY_VEHICLE_PHOTO, null)
        )
    }

    /**
     * Elimina todos los datos de sesión guardados localmente.
     */
    fun clearSession() {
        // Clearing also removes the login flag, so afterwards isLoggedIn returns false and
        // getSavedUser returns null.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_EMAIL = "user_email"
        private const val KEY_USER_ROLE = "user_role"
        private const val KEY_USER_PHONE = "user_phone"
        private const val KEY_USER_DNI = "user_dni"
        private const val KEY_USER_AVATAR = "user_avatar"
        private const val KEY_VEHICLE_PLATE = "user_plate"
        private const val KEY_VEHICLE_MODEL = "user_model"
        private const val KEY_VEHICLE_PHOTO = "user_vehicle_photo"
        private const val KEY_WALLET_BALANCE = "user_wallet_balance"
        private const val KEY_AVERAGE_RATING = "user_average_rating"
    }
}
