/*
 * Groups one drawable icon id with four plain integers that carry no resource annotation.
 */
package com.cyratec.freyrenergycx.Model

import androidx.annotation.DrawableRes

data class dprapprovallist(
   @DrawableRes val icon: Int,
   val statusname: Int,
   val subheader: Int,
   val viewlist: Int,
   val btntext:Int
)
