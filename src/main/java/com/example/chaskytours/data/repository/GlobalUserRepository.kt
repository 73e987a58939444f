/*
 * Holds one shared in-memory user list as a StateFlow, loaded from the remote API at startup and
 * every four seconds after. Edits show in the list at once, are then sent to the server, and are
 * rolled back if the server rejects them or the call throws. A fetch replaces the list only if it
 * is unchanged since the request began.
 */
package com.example.chaskytours.data.repository

import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object GlobalUserRepository {
    private val _users = MutableStateFlow<List<UserEntity>>(emptyList())
    val users: StateFlow<List<UserEntity>> = _users.asStateFlow()

    /**
     * Every fetch and update runs in this one scope; nothing here cancels it, so the polling loop
     * lasts as long as the process.
     */
    private val repositoryScope = CoroutineScope(Dispatchers.IO)

    init {
        // Sincronizar datos al iniciar
        syncUsersFromRemote()

        // Polling cada 4 segundos
        repositoryScope.launch {
            // Failures inside syncUsersFromRemote are caught there, so one bad fetch never ends
            // this loop.
            while (true) {
                delay(4000)
                syncUsersFromRemote()
            }
        }
    }

    fun syncUsersFromRemote() {
        repositoryScope.launch {
            try {
                // A list changed by updateUser while this fetch ran keeps that change.
                val before = _users.value
                val response = ChaskyNetworkClient.apiService.getUsers("get_users")
                if (response.isSuccessful && response.body()?.status == "success") {
                    val remoteList = response.body()?.users
                    // A null or empty remote list is ignored, so a server with no users never
                    // clears the local list.
                    if (!remoteList.isNullOrEmpty()) {
                        _users.compareAndSet(before, remoteList)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Actualiza o crea un usuario. El password es opcional y puede enviarse como null.
     */
    fun updateUser(updatedUser: UserEntity, newPassword: String? = null) {
        val currentList = _users.value.toMutableList()
        // The first entry matching on id or phone is replaced, so a new id with an existing phone
        // overwrites that user.
        val index = currentList.indexOfFirst { it.id == updatedUser.id || it.phone == updatedUser.phone }
        val previous = currentList.getOrNull(index)
        // A change the server does not save is undone: the replaced user comes back, an added
        // one goes.
        val undo = { _users.value = _users.value.mapNotNull { if (it === updatedUser) previous else it } }

        if (index != -1) {
            currentList[index] = updatedUser
        } else {
            currentList.add(updatedUser)
        }
        _users.value = currentList

        // Sincronizar remotamente
        repositoryScope.launch {
            try {
                val response = ChaskyNetworkClient.apiService.updateUser(
                    action = "update_user",
                    id = updatedUser.id,
                    nombre = updatedUser.nombre,
                    phone = updatedUser.phone,
                    dni = updatedUser.dni,
                    role = updatedUser.role.name,
                    vehiclePlate = updatedUser.vehiclePlate,
                    vehicleModel = updatedUser.vehicleModel,
                    avatarUrl = updatedUser.avatarUrl,
                    vehiclePhotoUrl = updatedUser.vehiclePhotoUrl,
                    password = newPassword,
                    walletBalance = updatedUser.walletBalance
                )
                // On success, a fresh fetch pulls back whatever the server stored.
                if (response.isSuccessful && response.body()?.status == "success") syncUsersFromRemote() else undo()
            } catch (e: Exception) {
                e.printStackTrace()
                undo()
            }
        }
    }

    fun getUserById(id: String): UserEntity? {
        return _users.value.find { it.id == id }
    }

    /**
     * Busca usuario por teléfono o email.
     */
    fun getUserByPhone(phone: String): UserEntity? {
        // The single argument is checked against both phone and email.
        return _users.value.find { it.phone == phone || it.email == phone }
    }
}
