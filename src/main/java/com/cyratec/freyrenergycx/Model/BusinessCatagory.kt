/*
 * Holds four mutable, nullable strings describing a business and its loan.
 */
package com.cyratec.freyrenergycx.Model

class BusinessCatagory(var annualTurnOver: String?, var businessAge: String?, var loanAmount: String?, var loanTenure: String?)
