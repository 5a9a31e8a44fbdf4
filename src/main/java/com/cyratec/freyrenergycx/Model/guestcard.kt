/*
 * Wraps one drawable resource id for a card image.
 */
package com.cyratec.freyrenergycx.Model

import androidx.annotation.DrawableRes

data class guestcard(
    @DrawableRes val img: Int
)
