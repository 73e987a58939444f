/*
 * Enumerates the supported payment methods, each paired with a Spanish display label.
 */
package com.example.chaskytours.domain.models

enum class PaymentMethod(val label: String) {
    CASH("Efectivo"),
    YAPE("Yape / Plin"),
    CARD("Tarjeta Visa/MC")
}
