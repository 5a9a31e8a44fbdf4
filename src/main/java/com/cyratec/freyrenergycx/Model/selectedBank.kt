/*
 * Describes one bank loan option, with its logo, name, tenure range, interest, loan percentage and
 * charges, all as nullable mutable strings.
 */
package com.cyratec.freyrenergycx.Model

class selectedBank(var bank_logo:String?,
                   var bank_name:String?,
                   var min_tenure:String?,
                   var max_tenure:String?,
                   var interest:String?,
                   var id:String?,
                   var loanpercentage:String?,
                   var charges:String?
)
