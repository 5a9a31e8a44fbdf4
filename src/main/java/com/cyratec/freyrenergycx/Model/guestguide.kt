/*
 * Wraps one drawable resource id held in the guide field.
 */
package com.cyratec.freyrenergycx.Model

import androidx.annotation.DrawableRes

data class guestguide(
    @DrawableRes val guide: Int,
)
