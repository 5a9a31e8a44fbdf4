/*
 * Carries a proposal id together with an inverter type and its login credentials.
 */
package com.cyratec.freyrenergycx.Model

class InverterInput(
   var proposal_id:String?,
   var inverter_type: String?,
   var inverter_user_name: String?,
   var inverter_password: String?

)
