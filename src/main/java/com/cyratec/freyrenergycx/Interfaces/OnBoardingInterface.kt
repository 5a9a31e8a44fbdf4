/*
 * Callback contract whose implementer reacts when OnitemSelected receives an Int position.
 */
package com.cyratec.freyrenergycx.Interfaces

interface OnBoardingInterface {


   fun OnitemSelected(position : Int)
}
