/*
 * Mutable holder of four nullable employment and loan fields that compares by identity.
 */
package com.cyratec.freyrenergycx.Model

class EmployementData(
    var employeeCatagory: String?,
    var loanAmount: String?,
    var loanTenure: String?,
    var companyName: String?


) {
}
