/*
 * Pairs a nullable support name with a required drawable resource id.
 */
package com.cyratec.freyrenergycx.Model

import androidx.annotation.DrawableRes

data class profilesupport
    (val supportname: String?, @DrawableRes val img: Int)
