/*
 * Pairs a stage name with its description as a read-only value object.
 */
package com.cyratec.freyrenergycx.Utils

data class  stage (val stage:String,val description:String)
