/*
 * Declares the customer-side HTTP endpoints as Retrofit methods. Each abstract function describes
 * one request by its verb, path, headers and body, and Retrofit supplies the implementation
 * through Retrofit.create, for example via ServiceBuilder.buildService(ApiInterface::class.java).
 * Paths are relative, so they resolve against the base URL of whichever Retrofit instance created
 * the implementation. Every method returns an unstarted Call that runs at most once, so it must be
 * cloned to retry; Gson writes @Body arguments as JSON and parses replies into the Model classes.
 * The interface holds no state, so a token is never remembered between calls and has to be passed
 * to every method that declares an Authorization header.
 */
package com.cyratec.freyrenergycx.Network

import com.cyratec.freyrenergycx.Model.AMCFormInput
import com.cyratec.freyrenergycx.Model.AMCOutPut
import com.cyratec.freyrenergycx.Model.BlogResponse
import com.cyratec.freyrenergycx.Model.BlogResponse1
import com.cyratec.freyrenergycx.Model.ClientProject
import com.cyratec.freyrenergycx.Model.Detach_Response
import com.cyratec.freyrenergycx.Model.DocumentsList
import com.cyratec.freyrenergycx.Model.DprInput
import com.cyratec.freyrenergycx.Model.EachProjectId
import com.cyratec.freyrenergycx.Model.EachProposal
import com.cyratec.freyrenergycx.Model.EmailInput
import com.cyratec.freyrenergycx.Model.EmailResponse
import com.cyratec.freyrenergycx.Model.EmailUsInput
import com.cyratec.freyrenergycx.Model.EnergyBody
import com.cyratec.freyrenergycx.Model.EnergyReportInput
import com.cyratec.freyrenergycx.Model.EnergyReportUrl
import com.cyratec.freyrenergycx.Model.EnergyReports
import com.cyratec.freyrenergycx.Model.FacebookInput
import com.cyratec.freyrenergycx.Model.FetchAdResponse
import com.cyratec.freyrenergycx.Model.GetQuation_input
import com.cyratec.freyrenergycx.Model.GetQuoteResponse
import com.cyratec.freyrenergycx.Model.GoogleInput
import com.cyratec.freyrenergycx.Model.GoogleSignInAccessTokenDataClass
import com.cyratec.freyrenergycx.Model.GuestInput
import com.cyratec.freyrenergycx.Model.GuestResponse
import com.cyratec.freyrenergycx.Model.ImageuploadStatus
import com.cyratec.freyrenergycx.Model.InverterInput
import com.cyratec.freyrenergycx.Model.InverterResponse
import com.cyratec.freyrenergycx.Model.LoginResponse
import com.cyratec.freyrenergycx.Model.LogoutdeviceInput
import com.cyratec.freyrenergycx.Model.MapInput
import com.cyratec.freyrenergycx.Model.Map_response
import com.cyratec.freyrenergycx.Model.MobileInput
import com.cyratec.freyrenergycx.Model.MobileNum
import com.cyratec.freyrenergycx.Model.Modify_PO
import com.cyratec.freyrenergycx.Model.NotificationBody
import com.cyratec.freyrenergycx.Model.NotificationCntResponse
import com.cyratec.freyrenergycx.Model.NotificationResponse
import com.cyratec.freyrenergycx.Model.NotificationStatus
import com.cyratec.freyrenergycx.Model.Otp_Response
import com.cyratec.freyrenergycx.Model.OverView_response
import com.cyratec.freyrenergycx.Model.Profile
import com.cyratec.freyrenergycx.Model.ProfileUpdate
import com.cyratec.freyrenergycx.Model.PwdResetEmailInput
import com.cyratec.freyrenergycx.Model.QuotesList
import com.cyratec.freyrenergycx.Model.ReferResponse
import com.cyratec.freyrenergycx.Model.RegisterDeviceInput
import com.cyratec.freyrenergycx.Model.RegistrationInput
import com.cyratec.freyrenergycx.Model.Registration_Response
import com.cyratec.freyrenergycx.Model.ServiceRequest
import com.cyratec.freyrenergycx.Model.ShareProjectInput
import com.cyratec.freyrenergycx.Model.ShareProjectStatus
import com.cyratec.freyrenergycx.Model.SocialUpdate
import com.cyratec.freyrenergycx.Model.SolarQuotes
import com.cyratec.freyrenergycx.Model.SubmitQuoteInput
import com.cyratec.freyrenergycx.Model.SuccessResponse
import com.cyratec.freyrenergycx.Model.TestimonialsResponse
import com.cyratec.freyrenergycx.Model.TestimonialsResponse1
import com.cyratec.freyrenergycx.Model.TrackProjects
import com.cyratec.freyrenergycx.Model.UpdateStatus
import com.cyratec.freyrenergycx.Model.UserData
import com.cyratec.freyrenergycx.Model.UserData1
import com.cyratec.freyrenergycx.Model.Verify_Otp
import com.cyratec.freyrenergycx.Model.Verify_po_Otp
import com.cyratec.freyrenergycx.Model.VideoResponse
import com.cyratec.freyrenergycx.Model.VideoResponse1
import com.cyratec.freyrenergycx.Model.WetaherReport
import com.cyratec.freyrenergycx.Model.WhatsAppInput
import com.cyratec.freyrenergycx.Model.WhatsApp_Response
import com.cyratec.freyrenergycx.Model.Whygosolar
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiInterface {

    /**
     * This media trio (videosTest, testimonialsTest and blogs) needs no token and parses into
     * VideoResponse, TestimonialsResponse and BlogResponse. The userCentric methods at the end of
     * the interface require a token and parse into the *1 variants instead, so results from the
     * two families are different types and cannot be passed where the other is expected.
     */
    @GET("videosTest")
    fun getVideosResponseInMedia(
    ): Call<VideoResponse>
    //Fetch All Videos Api

    @GET("testimonialsTest")
    fun getTestimonialsResponseInMedia(
    ): Call<TestimonialsResponse>

    //Fetch All Testimonials

    @GET("blogs")
    fun getBlogsResponseInMedia(
    ): Call<BlogResponse>

    //Fetch All Blogs Api

    @GET("weather")
    fun getWeatherReport(
        @Header("Authorization") authToken:String
    ): Call<WetaherReport>

    /**
     * The header parameter is named someHeader here, but it fills the same Authorization header as
     * the other methods. Both this method and getAllQuatations further down parse into QuotesList,
     * so that one model has to fit the JSON of the proposal and fetchQuotations endpoints alike.
     * Gson fills only the fields whose names appear in a reply and leaves the rest untouched, so a
     * field that only one endpoint returns stays unset after a call to the other.
     */
    @GET("proposal")
    fun getProposalList(
            @Header("Authorization") someHeader: String): Call<QuotesList>






    //================================##App Info##==========================================

    @GET("fetchAds")
    fun getCustomerAds (
    ): Call<FetchAdResponse>


    //Fetch Customer ads







    @GET("solarQuotes")
    fun getQuotes(
    ): Call<SolarQuotes>

    //Fetch home quotes

    @GET("whyGoSolar")
    fun getSolorData(
    ): Call<Whygosolar>

    //Fetch solar data


    //==========================##Customer Support ##===========================================

    @POST("emailUs")
    fun sendEmailtoSupport(
            @Body emailInput:EmailUsInput
    ): Call<EmailResponse>

//Submit Message to Email____


    @POST("updateWhatsApp")
    fun updateUserWhatsAppStatus(
            @Body whatsAppInput:WhatsAppInput
    ): Call<WhatsApp_Response>

    //Submit WhatsApp

    @POST("serviceRequest")
    fun sendServiceRequest(
            @Header("Authorization") authToken:String,
            @Body serviceRequest:ServiceRequest
    ): Call<SuccessResponse>

  //  ________Service Request ___________



    //===========================##Customer##==========================================

    @POST("customers/update")
    fun updateTheSocialUserProfileData(
            @Header("Authorization") authToken:String,
            @Body profileUpdate:SocialUpdate
    ): Call<UpdateStatus>

    //__ Update Social Profile ___

    @POST("customers/update")
    fun updateTheUserProfileData(
        @Header("Authorization") authToken:String,
        @Body profileUpdate:ProfileUpdate
    ): Call<UpdateStatus>

    //_____Update Profile___


    @GET("customers/profile")
    fun getUserProfileData (
            @Header("Authorization") authToken:String
    ): Call<Profile>

    //____Customer Profile___

    @POST("sendOtp")
    fun sendOtptoMobile(
            @Body mobileNum : MobileNum
    ):Call<Otp_Response>

    //   ________Send OTP To Mobile ____________

    @POST("sendPoOtp")
    fun sendPoOtp(
            @Body mobileNum : MobileNum
    ):Call<Otp_Response>

    //  ___________  Send Otp To Modify PO  _________

    @POST("verifyPoOtp")
    fun VerifyPoOtp(
            @Body  verifyOtp: Verify_po_Otp
    ):Call<Otp_Response>

    //  ___________  verify  Otp To Modify PO  _________

    @POST("forgotPassword")
    fun sentforgotPasswordTomail(
        @Body emailInput : EmailInput
    ):Call<Otp_Response>

    //   ________Forgot Password With Email ____________


    @POST("login")
    fun getLoginResponse(
            @Body logindata : UserData
    ): Call<LoginResponse>

    /**
     * This second getLoginResponse overloads the first by body type only. Kotlin picks the
     * overload at compile time from whether a UserData or a UserData1 is passed, and both post to
     * the same login path, so the server sees whichever JSON shape that class serializes to. The
     * interface repeats this pattern elsewhere: customers/update takes either SocialUpdate or
     * ProfileUpdate, and energy_reports and getProjectDocuments each have one variant with a body
     * and one without. For the bodiless POST variants, Retrofit still sends the request with an
     * empty body.
     */
    @POST("login")
    fun getLoginResponse(
            @Body logindata : UserData1
    ): Call<LoginResponse>


    //  ___________  login  _________


    @POST("verifyOtp")
    fun VerifyOtp(
        @Body  verifyOtp: Verify_Otp
    ):Call<Otp_Response>

    //_______ Verify Otp _____________

    @POST("resetPasswordOtp")

    fun PasswordResetTroughMobile(

            @Body mobileInput:MobileInput

    ): Call<Otp_Response>

    //_ Reset Password Through Mobile ___



    @POST("resetPassword")

    fun PasswordResetThroughEmail(

            @Body  pwdResetEmailInput: PwdResetEmailInput

    ): Call<Otp_Response>

    //_ Reset Password Through Mail ___

    @POST("changePassword")

    fun changePassword(

            @Body  pwdResetEmailInput: PwdResetEmailInput

    ): Call<Otp_Response>

    //_ Change Password ___


    @POST("poReject")

    fun modifyPO(
        @Body  modifyPo:Modify_PO
    ): Call<SuccessResponse>


    //______Modify PO________


    @POST("customers/create")
    fun registerTheNewUser(
            @Body registrationInput:RegistrationInput
    ): Call<Registration_Response>

//    ___________register new user_________________


    @POST("loginGoogle")
    fun postUserGmailLoginData(
            @Body googleInput:GoogleInput
    ): Call<LoginResponse>

//    ___________validate gmail user _________________


    @FormUrlEncoded
    @POST
    fun getAccessTokenGoogle(
            @Url url:String,
            @Field("grant_type") grantType:String,
            @Field("client_id") clientId:String,
            @Field("client_secret") clientSecret:String,
            @Field("redirect_uri") redirectUri:String,
            @Field("code") authCode:String,
            @Field("id_token") idToken:String
    ): Call<GoogleSignInAccessTokenDataClass>

//    ___________Google access token _________________


    @POST("loginFaceBook")
    fun validateFacebookUser(
            @Body facebookInput:FacebookInput
    ): Call<LoginResponse>

//    __________validate facebook user _________________


    @POST("logout")
    fun logoutFromDevice(
            @Header("Authorization") authToken:String,
            @Body logoutdeviceInput:LogoutdeviceInput
    ): Call<InverterResponse>


    //   ___________Logout From Device ___________________________


    @POST("registerDevice")
    fun registerTheDeviceToken(
            @Header("Authorization") authToken:String,
            @Body registerDeviceInput:RegisterDeviceInput
    ): Call<InverterResponse>


    //   ___________Register  Device _______________

    @POST("guestLogin")
    fun getGuestToken(
            @Body guestInput:GuestInput
    ): Call<GuestResponse>

    //      ___________Guest Token Api ____________


    @Multipart
    @POST("uploadSignature")
    fun uploadSignatureImage(
            @Header("Authorization") authToken:String,
            @Part("proposal_id") actionId: RequestBody,
            @Part file: MultipartBody.Part
    ): Call<SuccessResponse>

    //      ___________Signature Upload______________



    //================================##PROJECT##===========================================

    @POST("energy_reports")
    fun getEnergyReportsProject(
            @Header("Authorization") authToken:String,
            @Body energyReportInput: EnergyReportInput
    ): Call<EnergyReports>

    //        ___________Energy Report______________


    @POST("energy_reports")
    fun getEnergyReports(
            @Header("Authorization") authToken:String
    ): Call<EnergyReports>

    //        ___________Energy Report Without Project Id ______________


    @POST("energy_report_url")
    fun getEnergyReportUrl(
            @Header("Authorization") authToken:String,
            @Body energyBody: EnergyBody
    ): Call<EnergyReportUrl>

    //       ___________Energy Report Url ______________


    @POST("nearByProjects")
    fun getProjectsAroundMe(
            @Header("Authorization") authToken:String,
            @Body mapInput:MapInput
    ): Call<Map_response>

    //        ___________Location Around Map Api______________


    @POST("inverterLogin")
    fun getInverterResponse(
            @Header("Authorization") authToken:String,
            @Body inverterInput: InverterInput
    ): Call<InverterResponse>


    //   ___________Inverter Login Api ___________________________


    @GET("inverters?")
    fun getTheOverViewData(
            @Header("Authorization") authToken:String,
            @Query("project_id") Id:String
    ): Call<OverView_response>


    //   ___________Get Total Inverter Api ___________________________


    @GET("inverterLoginDetach?")
    fun detachInverterForID(
            @Header("Authorization") authToken:String,
            @Query("project_id") Id:String
    ): Call<Detach_Response>

    //      ___________Inverter Logout __________________________


    @POST("getQuotation")
    fun submitQotation (
            @Header("Authorization") authToken:String,
            @Body getquationInput: GetQuation_input
    ): Call<GetQuoteResponse>

    //   ___________Get Quotation___________________

    @GET("fetchQuotations")
    fun getAllQuatations(
            @Header("Authorization") someHeader: String
    ): Call<QuotesList>

    //   ___________Fetch All Quotations___________________


    @POST("customers/shareProject")
    fun shareProjectRequest(
            @Header("Authorization") authToken:String,
            @Body shareProjectInput: ShareProjectInput
    ): Call<ShareProjectStatus>

    //   ___________Share Project___________________

    @POST("getProjectDocuments")
    fun getDocumentsList(
            @Header("Authorization") authToken:String
    ): Call<DocumentsList>

    //   ___________DOCUMENTS WITHOUT PROJECT ID___________________


    @POST("getProjectDocuments")
    fun getDocumentsListWithProjectID(
            @Header("Authorization") authToken:String,
            @Body eachProjectId:EachProjectId
    ): Call<DocumentsList>


    //   ___________DOCUMENTS WITH PROJECT ID___________________


    @POST("fetchOneProposal")
    fun getEachPraposalProject(
            @Header("Authorization") authToken:String,
            @Body eachProjectId:EachProjectId
    ): Call<EachProposal>

    //   ___________Each Proposal Projects___________________

    @GET("clientProjects")
    fun getProject(
            @Header("Authorization") authToken:String
    ): Call<ClientProject>

    // The answer is parsed by hand: status is a JSON boolean, data a list of proposals.
    @GET("clientProposals")
    fun getProposal(
            @Header("Authorization") authToken:String
    ): Call<ResponseBody>


    /**
     * getProposal just above returns the raw ResponseBody, which the caller must read and then
     * close. This reply, by contrast, is converted by Gson into LoginResponse, even though the
     * path submits a quotation. Only JSON keys that match LoginResponse fields are kept and
     * anything else in the reply is dropped. Adding a field the caller needs therefore means
     * changing LoginResponse, which also changes how every login method that parses into it reads
     * its reply.
     */
    @POST("submitQuotation")
    fun submitFinalQuataion(
        @Header("Authorization") authToken:String,
        @Body submitQuoteInput: SubmitQuoteInput
    ):   Call<LoginResponse>


    //_______AMC SUBMISSION FOR____

    @POST("customers/omFormDetails")
    fun submitAmcform(
            @Header("Authorization") authToken:String,
            @Body amcInput: AMCFormInput
    ): Call<AMCOutPut>


    /**
     * Detach_Response is shared with detachInverterForID, just as InverterResponse is shared by
     * inverterLogin, logout and registerDevice, so each group's replies are parsed through one
     * class. Changing one of these model classes changes the parsing of every endpoint that uses
     * it. The request here is a POST with a DprInput body, whereas the inverter detach is a GET
     * that carries the project id as a query parameter.
     */
    @POST("detailedProjectReportApproval")
    fun dprApprovalStatus(
            @Header("Authorization") authToken:String,
            @Body dprInput: DprInput
    ): Call<Detach_Response>

    //DPR APPROVAL STATUS WITH PROJECT ID____

    @POST("notificationViewStatus")
    fun getNotificationsStatus(
            @Header("Authorization") authToken: String,
            @Body notificationBody: NotificationBody
    ): Call<NotificationStatus>

    //______NOTIFICATION STATUS_____

    @GET("notificationCount")
    fun getTheNotificationCount(
            @Header("Authorization") authToken:String
    ): Call<NotificationCntResponse>

    //NOTIFICATION COUNT______

    @GET("notificationList")
    fun getNotificationList(
            @Header("Authorization") authToken:String
    ): Call<NotificationResponse>

    //______NOTIFICATION LIST_____

    @GET("referralCode")
    fun getReferAndEarnToken(
            @Header("Authorization") authToken:String
    ): Call<ReferResponse>

    //______REFER AND EARN_____

    @GET("proposalList")
    fun getTrackProjectsList(
            @Header("Authorization") authToken:String
    ): Call<TrackProjects>


    /**
     * The file part carries no name in its annotation, which Retrofit allows only for a
     * MultipartBody.Part. The caller therefore sets the form field name, file name and media type
     * when building it, for example with MultipartBody.Part.createFormData. uploadSignatureImage
     * handles its file the same way but also sends proposal_id as a separate named part. That part
     * is a RequestBody, so its bytes go out as given; a plain String would pass through the Gson
     * converter and arrive JSON-quoted.
     */
    @Multipart
    @POST("customers/profilePicture")
    fun uploadImageToaws(
            @Header("Authorization") authToken:String,
            @Part file: MultipartBody.Part
    ): Call<ImageuploadStatus>

    //      ___________IMAGE UPLOAD____________

    @GET("userCentricTestimonials")
    fun getTestimonialsResponse(
        @Header("Authorization") authToken:String
    ): Call<TestimonialsResponse1>

    //Fetch All Testimonials

    @GET("userCentricBlogs")
    fun getBlogsResponse(
        @Header("Authorization") authToken:String
    ): Call<BlogResponse1>

    /**
     * getCaseStudies below calls the same userCentricBlogs path as getBlogsResponse and adds
     * categoryType as a query parameter. It parses into BlogResponse, the model of the tokenless
     * blogs endpoint, rather than BlogResponse1. Passing type "x" requests userCentricBlogs with
     * categoryType=x appended. Because the parameter is a non-null String it is always sent, so
     * this method cannot fetch the unfiltered list.
     */
    @GET("userCentricVideos")
    fun getVideosResponse(
        @Header("Authorization") authToken:String
    ): Call<VideoResponse1>
    //Fetch All Videos Api

    @GET("userCentricBlogs?")
    fun getCaseStudies(
        @Header("Authorization") authToken:String,
        @Query("categoryType") type:String
    ): Call<BlogResponse>
    //Fetch Case Studies

}
