/*
 * Holds one payment or invoice record. Every field is a private nullable string with a
 * hand-written getter and no setter, so values stay null unless set by reflection or Java
 * deserialization. Amounts, percentages and dates are kept as raw text, so callers must parse them
 * before doing arithmetic or comparing them.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

 class PaymentDetails :Serializable {
     private var id : String? = null
     private var invoice_id : String? = null
     private var proposal_id : String? = null
     private var total_project_cost : String? = null
     private var payment_percentage : String? = null
     private var description : String? = null
     private var invoice_date : String? = null
     private var due_date : String? = null
     private var payment_status : String? = null
     /**
      * Only this field name uses camel case; its getter is getpayment_startDate.
      */
     private var payment_startDate : String? = null
     /**
      * amount, due_amount and paid_amount are separate fields; nothing here derives one from the
      * others.
      */
     private var amount : String? = null
     private var due_amount : String? = null
     private var paid_amount : String? = null
     private var stage : String? = null

     fun getid(): String? {
         return id
     }

     fun getproposal_id(): String? {
         return proposal_id
     }

     fun gettotal_project_cost(): String? {
         return total_project_cost
     }

     fun getamount(): String? {
         return amount
     }

     fun getpayment_percentage(): String? {
         return payment_percentage
     }

     fun getpayment_startDate(): String? {
         return payment_startDate
     }

     fun getdue_date(): String? {
         return due_date
     }

     fun getstage(): String? {
         return stage
     }

     fun getdescription(): String? {
         return description
     }

     fun getinvoice_id(): String? {
         return invoice_id
     }

     fun getdue_amount(): String? {
         return due_amount
     }

     fun getpaid_amount(): String? {
         return paid_amount
     }

     fun getinvoice_date(): String? {
         return invoice_date
     }

     fun getpayment_status(): String? {
         return payment_status
     }

}
