/*
 * Callback contract whose implementer handles a financeDetails call for an Int position.
 */
package com.cyratec.freyrenergycx.Interfaces

interface financeDetails  {

   fun financeDetails(position: Int)
}
