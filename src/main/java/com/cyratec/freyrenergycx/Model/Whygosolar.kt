/*
 * Wraps a nullable status and message around a SolorData payload that cannot be null.
 */
package com.cyratec.freyrenergycx.Model

data class Whygosolar (
        val status: String?,
        val message: String?,
        val data: SolorData)
