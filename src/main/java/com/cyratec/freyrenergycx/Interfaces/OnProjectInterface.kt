/*
 * Callback contract passing an Int position plus a String type to implementers.
 */
package com.cyratec.freyrenergycx.Interfaces

interface OnProjectInterface {

    fun OnProjectSelected(position: Int,type:String)

}
