// Stand-in for Google Places SDK (com.google.android.libraries.places): not served in this build's registries
// in a version that fits (only 6.x, which needs Compose and Kotlin 2); a plain local stand-in.
package com.google.android.libraries.places.widget

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener

/**
 * A search box: the text typed and confirmed (IME action or Enter) becomes the selected place, named and
 * addressed by that text. Its latLng is set only when the text reads "lat,lng" and LAT_LNG was requested.
 */
class AutocompleteSupportFragment : Fragment() {
    private var fields: List<Place.Field> = emptyList()
    private var listener: PlaceSelectionListener? = null

    fun setPlaceFields(fields: List<Place.Field>): AutocompleteSupportFragment {
        this.fields = fields
        return this
    }

    fun setOnPlaceSelectedListener(listener: PlaceSelectionListener): AutocompleteSupportFragment {
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val input = EditText(inflater.context)
        input.hint = "Search"
        input.isSingleLine = true
        input.imeOptions = EditorInfo.IME_ACTION_SEARCH
        input.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                select(view.text.toString().trim())
                true
            } else {
                false
            }
        }
        return input
    }

    private fun select(text: String) {
        if (text.isEmpty()) return
        val parts = text.split(",").map { it.trim().toDoubleOrNull() }
        val latLng = if (Place.Field.LAT_LNG in fields && parts.size == 2 && parts[0] != null && parts[1] != null)
            LatLng(parts[0]!!, parts[1]!!) else null
        listener?.onPlaceSelected(Place(text, text, text, latLng))
    }
}
