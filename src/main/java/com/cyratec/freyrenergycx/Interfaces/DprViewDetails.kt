/*
 * Callback contract whose implementer handles a DprViewDetails call for an Int position.
 */
package com.cyratec.freyrenergycx.Interfaces

interface DprViewDetails {
    fun DprViewDetails(position: Int)
}
