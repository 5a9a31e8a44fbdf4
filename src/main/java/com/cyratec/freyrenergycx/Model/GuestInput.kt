/*
 * Wraps one mutable, nullable user_id, which the single constructor sets.
 */
package com.cyratec.freyrenergycx.Model

class GuestInput {
    var user_id: String? = null

    constructor(user_id: String?) {
        this.user_id = user_id
    }

}
