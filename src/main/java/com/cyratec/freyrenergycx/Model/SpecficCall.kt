package com.cyratec.freyrenergycx.Model

/**
 * EventBus event asking for a specific list to be shown; type is one of the constants below.
 */
class SpecficCall(val type: Int) {
    companion object {
        const val INPROGRESS = 1
    }
}
