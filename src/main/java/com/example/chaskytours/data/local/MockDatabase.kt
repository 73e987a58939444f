/*
 * Holds fixed in-memory sample data for the app: live driver jobs, driver reviews, radio groups,
 * tourist places, route values, test users, recent trips, dashboard figures and radio history.
 * Everything is built once, when the object is first accessed. radioGroupsList is the only mutable
 * collection, so it alone can change at runtime. Records are linked by repeated strings, not by
 * references: the live jobs reuse the names, phones and plate of DRV_1 and PAS_1, users name their
 * radio group by its display name, and route keys match tourist place ids, so editing one side
 * means editing the other.
 */
package com.example.chaskytours.data.local

import com.example.chaskytours.data.local.entities.DriverReview
import com.example.chaskytours.data.local.entities.TripEntity
import com.example.chaskytours.data.local.entities.TripStatus
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole

/**
 * Property initializers run top to bottom. The review lists must therefore stay above testUsers;
 * if they were moved below it, DRV_1 would receive null for its reviews.
 */
object MockDatabase {

    // Global Active Real-Time driver and passenger trips in Abancay
    val activeRealTimeJobs = listOf(
        RealTimeDriverJob(
            "Pedro Pérez",
            "900111222",
            "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?auto=format&fit=crop&w=200&q=80",
            "ABC-123",
            "María López",
            "955444333",
            "https://images.unsplash.com/photo-1494790108377-be9c29b29330?auto=format&fit=crop&w=200&q=80",
            "Plaza de Armas Abancay \u2794 Aeropuerto Cusco",
            "S/ 35.00",
            "Aceptó carrera",
            "Hace 1 min"
        ),
        RealTimeDriverJob(
            "Luis Gómez",
            "911222333",
            "https://images.unsplash.com/photo-1500648767791-00dcc994a43e?auto=format&fit=crop&w=200&q=80",
            "XYZ-789",
            "Carlos Ruiz",
            "988333222",
            "https://images.unsplash.com/photo-1500648767791-00dcc994a43e?auto=format&fit=crop&w=200&q=80",
            "Tamburco \u2794 Mercado Central Abancay",
            "S/ 18.00",
            "En camino a recoger",
            "Hace 3 min"
        ),
        RealTimeDriverJob(
            "Santiago Quispe",
            "977444555",
            "https://images.unsplash.com/photo-1534528741775-53994a69daeb?auto=format&fit=crop&w=200&q=80",
            "KLS-890",
            "Ana Quispe",
            "966111222",
            "https://images.unsplash.com/photo-1544005313-94ddf0286df2?auto=format&fit=crop&w=200&q=80",
            "Abancay Central \u2794 Santuario Nacional del Ampay",
            "S/ 45.00",
            "Viajando a destino",
            "Hace 6 min"
        )
    )

    /**
     * Attached to DRV_1 in testUsers. All three reviews score 5, and all three reviewers also
     * appear as passengers in activeRealTimeJobs.
     */
    val sampleReviewsPedro = listOf(
        DriverReview("R1", "María López", 5, "Servicio impecable, el auto estaba sumamente limpio y llegó a tiempo.", "Ayer 14:20"),
        DriverReview("R2", "Carlos Ruiz", 5, "Conductor muy profesional, manejo suave y trato muy educado.", "01 Sep 2026"),
        DriverReview("R3", "Ana Quispe", 5, "Viaje súper cómodo de Abancay a Curahuasi. 100% recomendado.", "28 Ago 2026")
    )

    /**
     * Scores are 4 and 5. No test user in this object carries this list.
     */
    val sampleReviewsLuis = listOf(
        DriverReview("R4", "Juan Mendoza", 4, "Llegó rápido y condujo con prudencia en carretera.", "02 Sep 2026"),
        DriverReview("R5", "Lucía Fernández", 5, "Muy buena atención y excelente conversación durante el viaje.", "25 Ago 2026")
    )

    /**
     * Declared as a MutableList so groups can be added or removed while the app runs. Only G3 is
     * password protected, and it is also the only group with a non-null password. All three test
     * users point at G1 by its name, so renaming G1 breaks that match.
     */
    val radioGroupsList = mutableListOf(
        RadioGroupEntity(id = "G1", name = "Central Abancay - Flota Principal", frequency = "462.550 MHz", coverageArea = "Abancay y Tamburco", password = null, isPasswordProtected = false),
        RadioGroupEntity(id = "G2", name = "Central Andahuaylas & Pacucha", frequency = "465.125 MHz", coverageArea = "Andahuaylas y Pacucha", password = null, isPasswordProtected = false),
        RadioGroupEntity(id = "G3", name = "Central Minera Cotabambas", frequency = "468.900 MHz", coverageArea = "Challhuahuacho y Las Bambas", isPasswordProtected = true, password = "1234"),
        RadioGroupEntity(id = "G4", name = "Central Turismo & Emergencias SOS", frequency = "470.000 MHz", coverageArea = "Ruta Apurímac - Cusco VIP", password = null, isPasswordProtected = false)
    )

    /**
     * The string ids double as the keys of routes. For example, id 4, Ollantaytambo, maps to 120.0
     * there.
     */
    val touristPlaces = listOf(
        TouristPlace("1", "Aeropuerto Cusco", "Llegadas y salidas internacionales"),
        TouristPlace("2", "Plaza de Armas", "Centro histórico"),
        TouristPlace("3", "Sacsayhuamán", "Complejo arqueológico"),
        TouristPlace("4", "Ollantaytambo", "Valle Sagrado")
    )

    // Minimal routes simulation
    val routes = mapOf(
        "1" to 25.0,
        "2" to 15.0,
        "3" to 35.0,
        "4" to 120.0
    )

    /**
     * Arguments are positional, so each value must sit in the slot the UserEntity constructor
     * expects. There is one user per role: SUPER_ADMIN, COMPANY_DRIVER and PASSENGER. DRV_1 passes
     * a 24th argument, its review list, which the other two leave out. ADMIN_1 and DRV_1 share the
     * plate ABC-123.
     */
    val testUsers = listOf(
        UserEntity(
            "ADMIN_1",
            "Andes Travel Super Admin",
            "andestravel",
            UserRole.SUPER_ADMIN,
            0.0,
            true,
            5000.0,
            true,
            "TOKEN_ADMIN",
            5.0,
            0,
            0.0,
            "andestravel",
            "ABC-123",
            "Toyota Corolla Hybrid",
            null,
            "ACTIVO",
            -13.6339,
            -72.8814,
            "11111111",
            "https://images.unsplash.com/photo-1534528741775-53994a69daeb?auto=format&fit=crop&w=300&q=80",
            null,
            "Central Abancay - Flota Principal"
        ),
        UserEntity(
            "DRV_1",
            "Pedro Pérez",
            "conductor@andestravel.example",
            UserRole.COMPANY_DRIVER,
            0.1,
            true,
            1250.50,
            true,
            "TOKEN_DRV1",
            4.9,
            450,
            200.0,
            "900111222",
            "ABC-123",
            "Toyota Corolla Hybrid 2024",
            "900111222",
            "ACTIVO",
            -13.5180,
            -71.9750,
            "22222222",
            "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?auto=format&fit=crop&w=300&q=80",
            "https://images.unsplash.com/photo-1549399542-7e3f8b79c341?auto=format&fit=crop&w=600&q=80",
            "Central Abancay - Flota Principal",
            sampleReviewsPedro
        ),
        UserEntity(
            "PAS_1",
            "María López",
            "pasajero@andestravel.example",
            UserRole.PASSENGER,
            0.0,
            false,
            0.0,
            true,
            "TOKEN_PAS1",
            5.0,
            12,
            0.0,
            "955444333",
            null,
            null,
            null,
            "INACTIVO",
            0.0,
            0.0,
            "44444444",
            "https://images.unsplash.com/photo-1494790108377-be9c29b29330?auto=format&fit=crop&w=300&q=80",
            null,
            "Central Abancay - Flota Principal"
        )
    )

    /**
     * passengerName and driverName hold short names, not the names used in testUsers.
     */
    val recentTrips = listOf(
        TripEntity(id = "T1", passengerName = "Maria", driverName = "Pedro", origin = "Cusco", destination = "Valle", amount = 45.0, status = TripStatus.COMPLETED, timestamp = "12:30"),
        TripEntity(id = "T2", passengerName = "Jose", driverName = "Luis", origin = "Aeropuerto", destination = "Hotel", amount = 25.0, status = TripStatus.COMPLETED, timestamp = "11:15")
    )

    // Stats dashboard metrics
    val adminStats = mapOf(
        "total_revenue" to "3,450.00",
        "active_drivers" to "42",
        "trips_today" to "156"
    )

    /**
     * Entries are listed newest first, from 13:45 down to 13:35. Ids R1 to R5 repeat the review
     * ids, so ids are unique only within each list.
     */
    val radioHistory = listOf(
        RadioMessage(id = "R1", senderName = "Pedro Perez", timestamp = "13:45", audioUrl = "", duration = "0:05"),
        RadioMessage(id = "R2", senderName = "Base Central", timestamp = "13:44", audioUrl = "", duration = "0:12"),
        RadioMessage(id = "R3", senderName = "Luis Gomez", timestamp = "13:40", audioUrl = "", duration = "0:03"),
        RadioMessage(id = "R4", senderName = "Carlos Ruiz", timestamp = "13:38", audioUrl = "", duration = "0:08"),
        RadioMessage(id = "R5", senderName = "Base Central", timestamp = "13:35", audioUrl = "", duration = "0:15")
    )
}
