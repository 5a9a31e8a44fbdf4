/*
 * Pairs an optional Overview with optional Statistics, both publicly reassignable.
 */
package com.cyratec.freyrenergycx.Model

class Overview_Data {
    var overview: Overview?=null
   var statistics:Statistics?=null
    override fun toString(): String {
        return "Overview_Data [overview = $overview,statistics = $statistics]"
    }
}
