package com.cyratec.freyrenergycx.Model

/**
 * EventBus event; id tells the subscribers what happened.
 */
class Status(val id: Int) {
    companion object {
        const val TOKEN_ID = 1
    }
}
