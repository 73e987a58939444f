package com.example.chaskytours

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.example.chaskytours.data.local.UserPreferencesManager
import com.example.chaskytours.data.repositories.TripRepositoryImpl
import com.example.chaskytours.data.repository.AuthRepository
import com.example.chaskytours.features.auth.presentation.AuthViewModel
import com.example.chaskytours.presentation.features.trip.TripViewModel
import com.example.chaskytours.presentation.theme.ChaskyPremiumTheme

/**
 * Actividad principal de la aplicación ChaskyTours.
 * Gestiona la inicialización de la interfaz, permisos y configuración de componentes base.
 */
class MainActivity : ComponentActivity() {

    // Estados globales de entidades accedidos por subcomposables
    lateinit var authViewModel: AuthViewModel
    lateinit var tripViewModel: TripViewModel
    lateinit var userPreferences: UserPreferencesManager
    // Servicios por usuario (radio) que la sesión inicia y detiene
    val serviceManager = SessionServiceManager(this)
    private val tripRepository = TripRepositoryImpl()

    // Launcher para permisos; el resultado no se procesa
    private val requestPermissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { }

    /**
     * Punto de entrada de la actividad.
     * Inicializa la pantalla Splash, verifica permisos y carga el contenido principal.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // La animación Splash se instala antes de super.onCreate
        installSplashScreen()

        super.onCreate(savedInstanceState)

        // Created after super.onCreate because it needs this activity as its Context. Routes read
        // it through the activity, so it must be set before setContent, or the lateinit read
        // throws.
        userPreferences = UserPreferencesManager(this)
        
        // Verificar y solicitar permisos necesarios
        checkPermissions()

        // Inicializar ViewModels de viajes y autenticación
        tripViewModel = TripViewModel(tripRepository)
        // Both view models must be assigned before setContent, for the same lateinit reason. They
        // are built directly here, so a recreated activity starts with fresh instances and fresh
        // state.
        authViewModel = AuthViewModel(AuthRepository())

        enableEdgeToEdge()
        setContent {
            ChaskyPremiumTheme {
                // The activity itself is passed down so routes can reach userPreferences and the
                // view models.
                MainContent(this@MainActivity)
            }
        }
    }

    /**
     * Verifica los permisos de audio y ubicación, solicitándolos si no fueron concedidos.
     */
    private fun checkPermissions() {
        val permissions = arrayOf(
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        )
        
        // all() stops at the first permission that is not granted.
        val areAllGranted = permissions.all {
            ContextCompat.checkSelfPermission(this, it) == android.content.pm.PackageManager.PERMISSION_GRANTED
        }
        
        if (!areAllGranted) {
            // The result callback is empty, so the content loads whether the user grants or
            // denies. If even one permission is missing, all four are requested again.
            requestPermissionLauncher.launch(permissions)
        }
    }
}
