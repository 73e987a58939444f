/*
 * Signs users in and reads or updates user records through the backend API on the IO dispatcher,
 * with an offline lookup in the shared GlobalUserRepository user list. A remote call counts as
 * successful only when the HTTP response succeeds and the body's status equals "success". Login
 * and update catch exceptions and return null or false, while the list fetch throws IOException.
 */
package com.example.chaskytours.data.repository

import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthRepository {

    suspend fun loginRemote(query: String, pass: String = "123456"): UserEntity? = withContext(Dispatchers.IO) {
        val cleanQuery = query.trim()
        // A blank or whitespace-only query returns null before any network call.
        if (cleanQuery.isEmpty()) return@withContext null
        
        // 🌐 REMOTE LOGIN (valida con el backend)
        try {
            val response = ChaskyNetworkClient.apiService.login("login", cleanQuery, pass)
            if (response.isSuccessful && response.body()?.status == "success") {
                // A successful response whose body has no user falls through to the null result.
                response.body()?.user?.let { return@withContext it }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        // Only the backend checks the password: a rejected or failed login signs nobody in.
        null
    }

    suspend fun getUsersRemote(): List<UserEntity> = withContext(Dispatchers.IO) {
        // A network error or a refused call throws, so the caller can tell it from an empty list.
        val response = ChaskyNetworkClient.apiService.getUsers("get_users")
        if (response.isSuccessful && response.body()?.status == "success") {
            // A success status with a null users field yields an empty list rather than an error.
            return@withContext response.body()?.users ?: emptyList()
        }
        throw IOException("No se pudo obtener la lista de usuarios")
    }

    suspend fun updateUserRemote(user: UserEntity, newPass: String? = null): Boolean = withContext(Dispatchers.IO) {
        try {
            val response = ChaskyNetworkClient.apiService.updateUser(
                action = "update_user",
                id = user.id,
                nombre = user.nombre,
                phone = user.phone,
                dni = user.dni,
                role = user.role.name,
                vehiclePlate = user.vehiclePlate,
                vehicleModel = user.vehicleModel,
                avatarUrl = user.avatarUrl,
                vehiclePhotoUrl = user.vehiclePhotoUrl,
                password = newPass,
                walletBalance = user.walletBalance
            )
            // A non-2xx response, or a 2xx body with any other status, ends at the false result.
            if (response.isSuccessful) {
                return@withContext response.body()?.status == "success"
            }
        } catch (e: Exception) { e.printStackTrace() }
        return@withContext false
    }

    fun loginLocal(query: String): UserEntity? {
        val q = query.trim().lowercase()
        if (q.isEmpty()) return null
        
        // Busca solo por email o teléfono exactos: sin el backend no hay contraseña que
        // comprobar, así que ni un nombre parcial ni una palabra clave de rol dan acceso, y no se
        // crea ningún usuario.
        return GlobalUserRepository.users.value.find { user ->
            user.email.equals(q, ignoreCase = true) || 
            user.phone.equals(q, ignoreCase = true)
        }
    }

}
