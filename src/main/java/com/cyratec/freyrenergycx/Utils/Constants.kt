package com.cyratec.freyrenergycx.Utils

/**
 * Keys (SharedPreferences, Intent extras, Bundle arguments, fragment tags) and the values the
 * code compares. Keys of one store or one bundle must stay distinct.
 */
object Constants {

    // Values compared with server strings
    const val TRUE = "true"
    const val FALSE = "false"
    const val PROPOSAL = "proposal"

    // User types (MyApplication.userType)
    const val CLIENT_GUEST = "guest"
    const val CLIENT_USER = "user"
    const val CLIENT_PROJECT = "Project"

    // Language codes stored under LANGUAGECHANGE
    const val ENGLISH = "en"
    const val HINDI = "hi"
    const val TELUGU = "te"

    // SharedPreferences keys
    const val LANGUAGECHANGE = "languageChange"
    const val ISREGISTERED = "isRegistered"
    const val ISLOGEDIN = "isLoggedIn"
    const val ISFACEBOOKLOGEDIN = "isFacebookLoggedIn"
    const val ISGOOGLELOGEDIN = "isGoogleLoggedIn"
    const val ISUSERHAVINGPROJECTS = "isUserHavingProjects"
    const val ISSURVEYSHOWN = "isSurveyShown"
    const val ISTOOLTIPSHOWN = "isToolTipShown"
    const val QUOTEGIVEN = "quoteGiven"
    const val USAGECOUNT = "usageCount"
    const val RATEUS_COUNT = "rateUsCount"
    const val IS_MOBILENUMVERIFIED = "isMobileNumVerified"
    const val USER_ID = "userId"
    const val PHONE_NUMBER = "phoneNumber"
    const val DEVICE_ID = "deviceId"
    const val FCMTOCKEN = "fcmToken"
    const val WHATSAPP_STATUS = "whatsappStatus"

    // Values stored under WHATSAPP_STATUS
    const val IS_SHOWN = "shown"
    const val IS_NOTSHOWN = "notShown"

    // Values of MyApplication.loginwith
    const val USER_EMAIL = "email"
    const val USER_MOBILE = "mobile"

    // Intent extras and Bundle arguments
    const val DEEPLINK = "deeplink"
    const val PARAM = "param"
    const val GOTO = "goto"
    const val SHAREBY = "sharedBy"
    const val SHAREPROJECT = "sharedProject"
    const val ISFROMPUSH = "isFromPush"
    const val KNOWLEDGECENTER = "knowledgeCenter"
    const val CLEANPANELS = "cleanPanels"
    const val REFERALCODE = "referalCode"
    const val OTP_MOBILENUM = "otpMobileNum"
    const val INFOBTN = "infoBtn"
    const val PROJECTID = "projectId"
    const val PROJECTNAME = "projectName"
    const val PROJECTTYPE = "projectType"
    const val PROJECTTYPEID = "projectTypeId"
    const val PROJECT_COST = "projectCost"
    const val PROJECT_POVALUE = "projectPoValue"
    const val INVERTERTYPE = "inverterType"
    const val IS_INVERTERDATAATTACHED = "isInverterDataAttached"
    const val STAGEPOSITION = "stagePosition"
    const val STAGEDETAILS = "stageDetails"
    const val PAYMENTDETAILS = "paymentDetails"
    const val PDFURL = "pdfUrl"
    const val PDFLIST = "pdfList"
    const val DPRLIST = "dprList"
    const val SHAREDON = "sharedOn"
    const val LAYOUTVISIBLE = "layoutVisible"
    const val DISABLE_APPROVEBTN = "disableApproveBtn"
    const val IS_USER_APPROVED = "isUserApproved"
    const val IS_USER_REJECTED = "isUserRejected"
    const val IS_USER_REQUESTED = "isUserRequested"
    const val NODATA = "noData"
    const val IMAGEPATH = "imagePath"
    const val PROFILE_DATA = "profileData"
    const val QUOTATION = "quotation"
    const val YOUTUBE_VIDEOID = "youtubeVideoId"
    const val VIDEOID = "videoId"
    const val BLOGID = "blogId"
    const val BLOGTITLE = "blogTitle"
    const val BLOGDETAILS = "blogDetails"

    // Values under LAYOUTVISIBLE
    const val APPROVED = "Approved"
    const val REJECTED = "Rejected"

    // Tabs (MainViewModel.presentActiveFragmentTag)
    const val HOME = "Home"
    const val TRACK = "Track"
    const val CHAT = "Chat"
    const val MENU = "Menu"

    // Fragment tags
    const val PROJECTDETAILSFRAG = "projectDetailsFrag"
    const val DOCUMENTLIST = "documentList"
    const val DOCUMENTS = "documents"
    const val ENERGYREPORT = "energyReport"
    const val QUOTATIONDETAILS = "quotationDetails"
    const val MEDIA_PAGE = "mediaPage"
    const val EDIT_PROFILE_FRAGMENT = "editProfileFragment"
    const val DPRFRAGMENT = "dprFragment"
    const val FEATUREADS = "featureads"

    // Deep link "selected" values and project card types
    const val BLOGS = "Blogs"
    const val VIDEOS = "Videos"
    const val TESTIMONIALS = "Testimonials"
    const val CASESTUDIES = "CaseStudies"
    const val SIGNUP = "SignUP"
    const val HOMELink = "Home"
    const val FINANCE = "Finance"
    const val QUOTE = "Quote"
    const val REFER = "Refer"
    const val INSTALLED = "Installed"
    const val INPROGRESS = "InProgress"
    const val INREVIEW = "InReview"
    const val LOGIN = "Login"

    // Where a list came from
    const val SERVER = "server"
    const val LOCAL = "local"

    // Notification lists
    const val RECENT = "recent"
    const val EARLIER = "earlier"

    // Document kinds
    const val IMAGE = "image"
    const val DOCUMENT = "document"

    // FAQ sections
    const val GETQUOTE = "getQuote"
    const val CONTACTUS = "contactUs"
    const val SERVICE = "service"

    // Search ranges in km for nearby projects (the widest circle is 1800 km)
    const val TWENTY = "20"
    const val FIFTY = "50"
    const val HUNDERED = "100"
    const val ABOVEHUNDERED = "1800"

    // Texts
    const val KILOWATT = " kW"
    const val EMPTYDATA = "--"
    const val SIGNIN_QUOTE = "Please sign up to get a free quote for your rooftop."

    // Google sign-in: the server auth code is exchanged at Google's token endpoint
    const val GOOGLE_TOKEN_URL = "https://www.googleapis.com/oauth2/v4/token"
    const val AUTH_CODE = "authorization_code"
    const val googleIdToken = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com"
    const val GoogleIdToken = googleIdToken
    const val CLIENT_SECRET = "YOUR_GOOGLE_CLIENT_SECRET"

    /**
     * Reminder texts by index: 0 sign up, 1 get a quote, 2 knowledge center, 3 registration,
     * 4 survey, 5 clean the panels (Saturdays).
     */
    val localNotificationList: List<localNotification> = listOf(
        localNotification("Go solar with us", "Sign up to track your solar journey."),
        localNotification("Get your free quote", "Find out what a rooftop solar system saves you."),
        localNotification("Knowledge center", "Read our latest blogs and watch videos on solar."),
        localNotification("Complete your registration", "A few details and you are ready to go."),
        localNotification("Tell us what you think", "Take a short survey about the app."),
        localNotification("Time to clean your panels", "Clean panels produce more energy.")
    )

    /** Rows of the language screen, in the order 0 English, 1 Hindi, 2 Telugu. */
    val languagelist: List<stage> = listOf(
        stage(ENGLISH, "English"),
        stage(HINDI, "हिन्दी"),
        stage(TELUGU, "తెలుగు")
    )

    /** The five project stages, indexed by position (stage id - 1). */
    val stagelist: List<stage> = listOf(
        stage("1", "Order confirmed"),
        stage("2", "Design approval"),
        stage("3", "Material delivered"),
        stage("4", "Installation completed"),
        stage("5", "Commissioned")
    )

    /** Bluetooth names of the devices on which analytics collection is turned off. */
    val devices: List<Device> = listOf()
}
