/*
 * Holds fixed coordinates in and around Abancay in one singleton and pairs each with a title and
 * description in a landmark list. The GPS manager uses plazaDeArmas as its starting location and
 * as its fallback when location updates cannot be requested.
 */
package com.example.chaskytours.core.maps

import com.google.android.gms.maps.model.LatLng

object AbancayPoints {
    /**
     * LatLng takes latitude then longitude in degrees, so negative values here mean south and
     * west.
     */
    val plazaDeArmas = LatLng(-13.6339, -72.8814)
    val tamburco = LatLng(-13.6190, -72.8750)
    val mercadoCentral = LatLng(-13.6370, -72.8850)
    val ampaySantuario = LatLng(-13.5900, -72.8800)
    val saywitePiedra = LatLng(-13.5420, -72.8050)
    val pacuchaLaguna = LatLng(-13.6060, -73.3180)
    val aeropuertoCusco = LatLng(-13.5250, -71.9850)

    val allLandmarks = listOf(
        LocationPoint("Plaza de Armas Abancay", "Centro Histórico y Base Principal", plazaDeArmas),
        LocationPoint("Tamburco", "Distrito Norte de Abancay", tamburco),
        LocationPoint("Mercado Central de Abancay", "Punto Comercial y Paraderos", mercadoCentral),
        LocationPoint("Santuario Nacional del Ampay", "Reserva Ecológica Apurímac", ampaySantuario),
        LocationPoint("Piedra de Saywite / Curahuasi", "Sitio Arqueológico Ruta Cusco", saywitePiedra),
        LocationPoint("Laguna de Pacucha - Andahuaylas", "Zona Turística y Recreacional", pacuchaLaguna),
        LocationPoint("Aeropuerto Velasco Astete - Cusco", "Conexión Interprovincial", aeropuertoCusco)
    )
}
