/*
 * A mutable response holding a lateinit array whose entries may be null.
 */
package com.cyratec.freyrenergycx.Model

class TestimonialsResponse1 {
    lateinit var data: Array<TestimonialsData?>

    var message: String? = null

    var status: String? = null

    /**
     * Here data prints as an array reference, not its items.
     */
    public override fun toString(): String {
        return "TestimonialsResponse1 [data = $data, message = $message, status = $status]"
    }
}
