/*
 * Wraps an array of BankData together with a status string.
 */
package com.cyratec.freyrenergycx.Model

class BankList
{
    // Reading this before it is assigned throws UninitializedPropertyAccessException.
    lateinit var data: Array<BankData>
        private set
    var status: String? = null
        private set
}
