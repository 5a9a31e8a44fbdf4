/*
 * Stand-in for Google Play services' map, which these machines lack (Robolectric is the host here).
 * The served maps library (play-services-maps 17.0.0) asks Play services for the map behind SupportMapFragment.getMapAsync;
 * without Play services it never calls back. Registered for every test and the start (src/test/resources/
 * robolectric.properties), this hands each fragment its map on the main looper, as the library does: a map that keeps what
 * the code sets on it (camera target and zoom, markers, circles, listeners, ui settings) and, as a map does, tells its
 * camera-idle listener each time the camera comes to rest after a move (a user's drag is such a move). It draws nothing.
 * Compiled with the tests, as it is a Robolectric shadow.
 */
package stubs.playservices

import android.os.Handler
import android.os.Looper
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zze
import com.google.android.gms.internal.maps.zzh
import com.google.android.gms.internal.maps.zzt
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Method
import java.lang.reflect.Proxy

@Implements(className = "com.google.android.gms.maps.SupportMapFragment", isInAndroidSdk = false)
class PlayServicesMaps {
    private var map: StandInMap? = null

    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) {
        val map = map ?: StandInMap().also { map = it; last = it }
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map.map) }
    }

    companion object {
        /** The map handed out last. */
        @JvmStatic
        var last: StandInMap? = null
    }
}

/** A map as the code sees it ([map]); the library's delegates (obfuscated names in 17.0.0) are answered here. */
class StandInMap {
    var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private set
    val circles = mutableListOf<Circle>()
    val markers = mutableListOf<Marker>()
    private val listeners = HashMap<Class<*>, Any>()
    private val settings = HashMap<String, Any?>()
    private val ui = HashMap<String, Any?>()
    private var resting = false

    private val uiSettings = answer(IUiSettingsDelegate::class.java) { m, a -> bean(ui, m, a) ?: true }

    val map = GoogleMap(answer(IGoogleMapDelegate::class.java) { m, a ->
        when {
            m.name == "getCameraPosition" -> camera
            m.name == "moveCamera" -> move(a[0] as IObjectWrapper)
            m.name == "addCircle" -> add(m.returnType, a[0]!!, circles) { Circle(it as zzh) }
            m.name == "addMarker" -> add(m.returnType, a[0]!!, markers) { Marker(it as zzt) }
            m.name == "clear" -> { circles.clear(); markers.clear() }
            m.name == "getUiSettings" -> uiSettings
            m.name.startsWith("setOn") -> a[0]?.let { listeners[m.parameterTypes[0]] = it } ?: listeners.remove(m.parameterTypes[0])
            else -> bean(settings, m, a)
        }
    })

    init {
        // a camera update carries what it does to the camera; icons are kept as what was asked
        CameraUpdateFactory.zza(answer(ICameraUpdateFactoryDelegate::class.java) { m, a ->
            ObjectWrapper.wrap({ c: CameraPosition ->
                when (m.name) {
                    "zoomTo" -> CameraPosition(c.target, a[0] as Float, c.tilt, c.bearing)
                    "newLatLngZoom" -> CameraPosition(a[0] as LatLng, a[1] as Float, c.tilt, c.bearing)
                    else -> c
                }
            })
        })
        BitmapDescriptorFactory.zza(answer(zze::class.java) { m, a -> ObjectWrapper.wrap(m.name to a.toList()) })
    }

    /** Moves the camera; once it rests (on the main looper) the idle listener is told. */
    private fun move(update: IObjectWrapper) {
        @Suppress("UNCHECKED_CAST")
        camera = (ObjectWrapper.unwrap<Any>(update) as (CameraPosition) -> CameraPosition)(camera)
        if (resting) return
        resting = true
        Handler(Looper.getMainLooper()).post {
            resting = false
            tell("onCameraIdle")
        }
    }

    private fun tell(event: String) =
        listeners.toList().forEach { (type, listener) -> type.methods.find { it.name == event }?.invoke(listener) }

    /** A marker or circle: it keeps its options and what is set on it, and leaves [list] when removed. */
    private fun <T : Any> add(type: Class<*>, options: Any, list: MutableList<T>, wrap: (Any) -> T): Any {
        val props = options.javaClass.methods
            .filter { it.declaringClass == options.javaClass && it.parameterCount == 0 && Regex("^(get|is)[A-Z]").containsMatchIn(it.name) }
            .associateTo(HashMap<String, Any?>()) { key(it.name) to it.invoke(options) }
        lateinit var item: T
        return answer(type) { m, a -> if (m.name == "remove") list.removeAll { it === item } else bean(props, m, a) }
            .also { item = wrap(it); list += item }
    }

    private fun key(method: String) = method.replace(Regex("^(set|get|is)"), "")

    /** Setters keep their value, getters give it back. */
    private fun bean(props: MutableMap<String, Any?>, m: Method, a: Array<Any?>): Any? =
        if (m.name.startsWith("set") && a.size == 1) { props[key(m.name)] = a[0]; true } else props[key(m.name)]

    /** The delegate interface [type] answered by [answer], with identity for equality; null answers become zeros. */
    private fun <T> answer(type: Class<T>, answer: (Method, Array<Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, args ->
            val a = args ?: emptyArray()
            val zz = m.name.startsWith("zz")
            val r = when {
                m.name == "equals" || zz && m.returnType == java.lang.Boolean.TYPE && m.parameterTypes.singleOrNull() == type -> self === a[0]
                m.name == "hashCode" || zz && m.returnType == Integer.TYPE && a.isEmpty() -> System.identityHashCode(self)
                m.name == "toString" -> "stand-in ${type.simpleName}"
                else -> answer(m, a)
            }
            when (m.returnType) {
                Void.TYPE -> null
                java.lang.Boolean.TYPE -> r as? Boolean ?: false
                java.lang.Float.TYPE -> r ?: 0f
                java.lang.Double.TYPE -> r ?: 0.0
                Integer.TYPE -> r ?: 0
                else -> r
            }
        })
}
