/*
 * Bundles applicant age and employment type with a selected bank and bank eligibility data. It
 * also holds either employment data or a business category. Each constructor fills only one of
 * employementData and businessCatagory, and the other stays null, so readers must check which one
 * is set.
 */
package com.cyratec.freyrenergycx.Model

class FinanceEligibility {
    var applicantsAge: String? = null
    var employementType: String? = null
    var employementData: EmployementData?=null
    var businessCatagory: BusinessCatagory?=null
    var selectedBank: selectedBank? = null
    var bankEligibleData: FinanceBankList?=null
    /**
     * Picked when the third argument is a BusinessCatagory, so employementData stays null.
     */
    constructor(applicantsAge:String?,
                employementType:String?,
                BusinessCatagory:BusinessCatagory,
                selectedBank:selectedBank,
                bankEligibleData:FinanceBankList){
        this.applicantsAge=applicantsAge
        this.employementType=employementType
        this.businessCatagory=BusinessCatagory
        this.selectedBank=selectedBank
        this.bankEligibleData=bankEligibleData
    }
    /**
     * Picked when the third argument is EmployementData, so businessCatagory stays null.
     */
    constructor(applicantsAge:String?,
                employementType:String?,
                EmployementData:EmployementData,
                selectedBank:selectedBank,
                bankEligibleData:FinanceBankList){
        this.applicantsAge=applicantsAge
        this.employementType=employementType
        this.employementData=EmployementData
        this.selectedBank=selectedBank
        this.bankEligibleData=bankEligibleData
    }
}
