/*
 * Pairs quote data with finance eligibility; both start non-null from the constructor but stay
 * reassignable, even to null.
 */
package com.cyratec.freyrenergycx.Model

class FinanceSubmission(quoteData: quoteData, financeData: FinanceEligibility) {
    var quoteData: quoteData? = null
    var financeData: FinanceEligibility? = null
    init {
        this.quoteData=quoteData
        this.financeData=financeData
    }
}
