package com.cyratec.freyrenergycx.Model

/**
 * range is one of the Constants search ranges picked on the map screen.
 */
class MapInput(
    var latitude: String?,
    var longitude: String?,
    var range: String?
)
