package com.example.chaskytours.data.repository

import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthRepository {

    suspend fun loginRemote(query: String, pass: String = "123456"): UserEntity? = withContext(Dispatchers.IO) {
        val cleanQuery = query.trim()
        if (cleanQuery.isEmpty()) return@withContext null
        
        // 🌐 REMOTE LOGIN (valida con el backend)
        try {
            val response = ChaskyNetworkClient.apiService.login("login", cleanQuery, pass)
            if (response.isSuccessful && response.body()?.status == "success") {
                response.body()?.user?.let { return@withContext it }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        // 🎭 Fallback demo (si el backend no devuelve un usuario)
        loginLocal(cleanQuery)
    }

    suspend fun getUsersRemote(): List<UserEntity> = withContext(Dispatchers.IO) {
        try {
            val response = ChaskyNetworkClient.apiService.getUsers("get_users")
            if (response.isSuccessful && response.body()?.status == "success") {
                return@withContext response.body()?.users ?: emptyList()
            }
        } catch (e: Exception) { e.printStackTrace() }
        emptyList()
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
            if (response.isSuccessful) {
                return@withContext response.body()?.status == "success"
            }
        } catch (e: Exception) { e.printStackTrace() }
        return@withContext false
    }

    fun loginLocal(query: String): UserEntity? {
        val q = query.trim().lowercase()
        if (q.isEmpty()) return null
        
        // Busca por email, teléfono, nombre o por palabra clave de rol
        val foundInGlobal = GlobalUserRepository.users.value.find { user ->
            user.email.equals(q, ignoreCase = true) || 
            user.phone.equals(q, ignoreCase = true) || 
            user.nombre.contains(q, ignoreCase = true) ||
            (q.contains("chaskytours") && user.role == UserRole.SUPER_ADMIN) ||
            (q.contains("pasajero") && user.role == UserRole.PASSENGER) ||
            (q.contains("conductor") && (user.role == UserRole.COMPANY_DRIVER || user.role == UserRole.INDEPENDENT_DRIVER)) ||
            (q.contains("admin") && user.role == UserRole.SUPER_ADMIN)
        }

        if (foundInGlobal != null) return foundInGlobal

        val role = when {
            q.contains("conductor") || q.contains("driver") -> UserRole.COMPANY_DRIVER
            q.contains("admin") || q.contains("chaskytours") -> UserRole.SUPER_ADMIN
            else -> UserRole.PASSENGER
        }

        return UserEntity(
            id = "TEST_${System.currentTimeMillis()}",
            nombre = when(role) {
                UserRole.SUPER_ADMIN -> "Chasky Tours Super Admin"
                UserRole.PASSENGER -> "Pasajero VIP"
                else -> "Conductor Pro"
            },
            email = if (query.contains("@")) query else "$query@mail.example",
            role = role,
            commissionRate = 0.1,
            hasRadioAccess = true,
            walletBalance = 5000.0,
            isVerified = true,
            phone = "999000111",
            vehiclePlate = if (role != UserRole.PASSENGER) "ABC-123" else null,
            vehicleModel = if (role != UserRole.PASSENGER) "Toyota Corolla Hybrid" else null
        )
    }

}
