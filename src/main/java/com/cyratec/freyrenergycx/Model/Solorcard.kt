/*
 * Immutable trio of Int values for image, title and subtitle, with value equality.
 */
package com.cyratec.freyrenergycx.Model

data class Solorcard(val img: Int, val title: Int, val subtitle: Int)
