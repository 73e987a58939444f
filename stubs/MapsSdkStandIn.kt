/*
 * Stand-in for the Maps SDK's camera updates under Robolectric, a shadow of CameraUpdateFactory
 * (the start command enables it with @Config). On a device Google Play services initialises the
 * factory; here there is none, so each update the app asks for is made here and holds the camera
 * position it names. The map itself stays blank.
 */
package stubs

import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(CameraUpdateFactory::class)
class MapsSdkStandIn {
    companion object {
        @JvmStatic
        @Implementation
        fun newCameraPosition(position: CameraPosition): CameraUpdate =
            // CameraUpdate's constructor is the SDK's own (package-private).
            CameraUpdate::class.java.getDeclaredConstructor(IObjectWrapper::class.java)
                .apply { isAccessible = true }
                .newInstance(ObjectWrapper.wrap(position))

        @JvmStatic
        @Implementation
        fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate =
            newCameraPosition(CameraPosition.fromLatLngZoom(latLng, zoom))
    }
}
