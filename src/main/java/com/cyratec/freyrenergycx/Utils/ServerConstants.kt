/*
 * Gathers the user-facing message texts for login, password reset, OTP, social login,
 * registration, profile, token, inverter, quotation, work-order, referral and WhatsApp flows in
 * one object. Each entry is a plain val, so it is read through a getter and not inlined as a
 * compile-time constant. Several entries share identical text, so a string alone cannot show which
 * constant it came from.
 */
package com.cyratec.freyrenergycx.Utils

object ServerConstants {

    //Login Constants
    val LOGIN_SUCCESS = "Login successful!"
    /**
     * The email and mobile variants differ only in the credential they name.
     */
    val LOGINMAIL_FAILURE = "Login failed.Please use a registered email or password."
    val LOGINMOBILE_FAILURE = "Login failed.Please use a registered mobile number or password."
    val LOGINSOCIAL_EMAIL = "Login failed.User registered with social login, please use social login."

    //Forgot Password Constants
    val EMAILSEND_SUCCESS = "OTP sent to registered email."
    val EMAILSEND_FAIL = "Unable to send OTP. Please use a registered email address."
    val EMAILPASSWORD_SUCCESS = "Password change successful!" //same for change password
    val EMAILPASSWORD_FAIL = "Unable to change password. Please use a valid OTP."

    //Change password constants
    val CHANGEPASSWORD_SUCCESS = "Password change successful!"//same for forgot password
    val CHANGEPASSWORD_FAIL = "The old password you have entered is incorrect."

    //Mobile verification Constants
    val MOBILEOTP_SUCCESS = "OTP sent to registered mobile number."
    val MOBILEOTP_FAIL = "Unable to send OTP.Please use a registered mobile number."
    /**
     * This reads "changed successful", unlike the identical EMAILPASSWORD_SUCCESS and
     * CHANGEPASSWORD_SUCCESS, so an equality check against those two will not match it.
     */
    val MOBILEPASSWORD_SUCCESS = "Password changed successful!"
    /**
     * Same text as EMAILPASSWORD_FAIL, so the two failures look the same to an equality check.
     */
    val MOBILEPASSWORD_FAIL = "Unable to change password. Please use a valid OTP."
    val MOBILEOTP_EXPIRE = "OTP expired. Please try again."

    //Mobile Verification OTP Verify constants
    val VERIFYOTP_SUCCESS = "OTP verification successful!"
    val VERIFYOTP_FAIL = "Unable to verify OTP. Please use a valid OTP."
    /**
     * Same text as MOBILEOTP_EXPIRE; an expired OTP reads identically in both flows.
     */
    val VERIFYOTP_EXPIRE = "OTP expired. Please try again."
    val VALIDOTP = "Please enter valid OTP."

    //Facebook constants
    val FACEBOOKLOGIN_SUCCESS = "Login successful!"
    /**
     * The Facebook login conflict text differs from GOOGLELOGIN_FAIL in wording and final period,
     * so the two are not interchangeable.
     */
    val FACEBOOKLOGIN_ISSUE =  "Unable to login! User already registered with these details. Please use other social login or normal login."

    val FACEBOOKREGISTER_SUCCESS = "Registration successful!"
    /**
     * Identical to GOOGLEREGISTER_FAIL but not to CUSTOMERREGISTER_FAIL, which asks for required
     * details.
     */
    val FACEBOOKREGISTER_FAIL = "Unable to register. Please try again."
    val ACCESSTOKEN_FAIL = "Invalid access token. Please provide valid access token."

    //Google constants
    val GOOGLELOGIN_SUCCESS = "Login successful!" //same for facebook
    val GOOGLELOGIN_FAIL = "Unable to login! User is already registered with these details. Please use other social login or normal login"
    val GOOGLEREGISTER_SUCCESS = "Registration successful!" //same for facebook
    val GOOGLEREGISTER_FAIL = "Unable to register. Please try again." //same for facebook - social login


    //Customer Register Constants
    val CUSTOMERREGISTER_SUCCESS = "Registration successful!"
    val CUSTOMERREGISTER_FAIL = "Unable to register. Please provide required details."
    val CUSTOMERREGISTER_ISSUE = "User already exists with given mobile number or email."

    //Update Customer constants
    val UPDATECUSTOMER_SUCCESS = "Profile updated successfully!"
    val UPDATECUSTOMER_FAIL =  "Unable to update user details. Please try again."

    //Update Customer pic constants
    val UPDATEPIC_SUCCESS = "Profile picture updated successfully!"
    val UPDATEPIC_FAIL =  "Unable to update user profile picture. Please try again."

    //getCustomerDetails constants
    val GETPROFILE_SUCCESS = "Profile data"
    val GETPROFILE_FAIL =  "Unable to get the user details. Please try again."

    //jwtTokenIsValid Constants

    val JWTTOKEN_SUCEESS = "Valid user."
    /**
     * The four JWT texts are all distinct, so an invalid, expired, mismatched or logged-out token
     * can each be told apart by text.
     */
    val JWTTOKEN_FAIL = "Invalid token. Please use a valid JWT token."
    val JWTTOKEN_ISSUE = "JWT token expired. Please try again."
    val JWTERROR = "Invalid token or Invalid User"
    val JWTLOGOUT = "You have been logged out.Please login."

    //populate soleng token constants
    val JWTTOKEN_GEN = "jwt token generation."

    //Inverter login constants
    val VALID_INVERTER = "Valid inverter login."
    val INVALID_INVETER = "Invalid login credentials."

    //Customer Inverter Connect constants
    val INVERTER_LOGIN = "We have configured your inverter details successfully, please refresh after 5-10 mins to track your energy production."
    val INVERTER_FAIL = "UserName already exists."
    val INVERTER_ISSUE = "Inverter data not saved"

    //Customer third party logout constants
    val LOGOUTSUCCESSFUL =  "Logout Successful."

    //Mobile  forget password
    val MOBILEOTP_FAIL1 = "This mobile number is not registered with Solar Portal, please Register!"

    val STATESUBSIDY = "Your system cost includes the state subsidy which you're eligible for!"

    //CE notification
    val NOTIFICATION_MSG =  "You have successfully submitted quotation."

    //CE notification
    val NOTIFICATION_SUBMIT =  "Quotation submitted successfully."

    //WorkOrder
    val VALIDADDRESS =  "Enter valid  address"
    val VALIDSTATE =  "Enter valid  state"
    val VALIDCITY =  "Enter valid  city"
    val VALIDZIPCODE =  "Enter valid  zipcode"
    val VALIDCATEGORY =  "Enter valid  category"

    /**
     * The 10-digit rule lives only in this text; no length check is made here.
     */
    val OTPERRORMSG = "Please enter 10 digit Mobile Number without country code"

    val EMAILSENT = "Email Sent successfully."
    /**
     * The 8-character minimum is stated here but not enforced by this object.
     */
    val PASSWORDERROR = "Password must be at least 8 characters long."

    val REFER_DESCRIPTION = "You can invite your friends to join this Green energy movement and earn rewards as well!."

    /**
     * The reward amount is fixed inside the string, so changing it means editing this text.
     */
    val TAGLINE = "Refer and Earn a min of Rs. 1,000/-"

    /**
     * PPABUSINESS and LEASEBUSINESS differ only in the word naming the offer.
     */
    val  PPABUSINESS = "You are eligibile for a ppa on your total system cost."

    val  LEASEBUSINESS = "You are eligibile for a lease on your total system cost."

    val  UPDATED_WHATSAPP_STATUS = "Whatsapp Enable status successfully updated"

    /**
     * Pairs with UPDATED_WHATSAPP_STATUS as the failure text for the same update.
     */
    val  FAILED_WHATSAPP_STATUS = "Unable to update your Whatsapp status. Please contact admin."
}
