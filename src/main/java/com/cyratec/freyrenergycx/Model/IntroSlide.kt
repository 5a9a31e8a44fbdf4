/*
 * Groups the resource ids for one slide's title, description, button and image.
 */
package com.cyratec.freyrenergycx.Model

data class IntroSlide(val title:Int, val description: Int, val btnTitle: Int, val img: Int)
