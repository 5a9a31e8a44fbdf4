/*
 * Declares two finance calls: getFinanceBanksList posts a FinanceBankList body without
 * credentials, while financeEligibility also sends the caller's token as the Authorization header,
 * and Gson parses their replies into BankList and Financeresponse.
 */
package com.cyratec.freyrenergycx.Network

import com.cyratec.freyrenergycx.Model.BankList
import com.cyratec.freyrenergycx.Model.FinanceBankList
import com.cyratec.freyrenergycx.Model.FinanceSubmission
import com.cyratec.freyrenergycx.Model.Financeresponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ApiInterface1 {

    @POST("getFinanceBanksList")
        fun getFinanceBanksList(
                @Body getFinanceBankList: FinanceBankList
        ): Call<BankList>


    @POST("financeEligibility")
    fun financeEligibility(
            @Header("Authorization") authToken:String,
            @Body financeSubmission:FinanceSubmission
): Call<Financeresponse>

}
