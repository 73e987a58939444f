/*
 * Login UI states that AuthViewModel moves through; Success carries the user entity, Error a
 * displayable message.
 */
package com.example.chaskytours.features.auth.presentation

import com.example.chaskytours.data.local.entities.UserEntity

sealed class AuthState {
    object Idle : AuthState()
    object Loading : AuthState()
    data class Success(val user: UserEntity) : AuthState()
    data class Error(val message: String) : AuthState()
}
