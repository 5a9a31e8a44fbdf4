/*
 * Carries seven mutable, nullable strings, all supplied through the constructor; the class body is
 * empty.
 */
package com.cyratec.freyrenergycx.Model

class FinanceBankList(var state:String?,
var city:String?,
var systemSize:String?,
var projectType:String?,
var zipcode:String?,
var systemCost:String?,
var energySavings:String?) {
}
