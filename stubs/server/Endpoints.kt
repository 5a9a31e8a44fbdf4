// Stand-in for the app's backend server, which can't be had here: every endpoint of
// Network/ApiInterface.kt and ApiInterface1.kt (clientProposals answers status as a JSON boolean), the CustomerAPI web pages, the Google token call,
// and the image/PDF files its answers point to. Answers keep the JSON shapes of the app's Model
// classes; "status" is the string "true"/"false" (a Boolean for AMCOutPut and WhatsApp_Response);
// business failures are HTTP 200 with a ServerConstants text; errors always carry a JSON "message".
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.math.asin
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

/** The texts of the app's Utils/ServerConstants that this server answers with. */
object Msg {
    const val LOGIN_SUCCESS = "Login successful!"
    const val LOGINMAIL_FAILURE = "Login failed.Please use a registered email or password."
    const val LOGINMOBILE_FAILURE = "Login failed.Please use a registered mobile number or password."
    const val LOGINSOCIAL_EMAIL = "Login failed.User registered with social login, please use social login."
    const val EMAILSEND_SUCCESS = "OTP sent to registered email."
    const val EMAILSEND_FAIL = "Unable to send OTP. Please use a registered email address."
    const val EMAILPASSWORD_SUCCESS = "Password change successful!"
    const val EMAILPASSWORD_FAIL = "Unable to change password. Please use a valid OTP."
    const val CHANGEPASSWORD_SUCCESS = "Password change successful!"
    const val CHANGEPASSWORD_FAIL = "The old password you have entered is incorrect."
    const val MOBILEOTP_SUCCESS = "OTP sent to registered mobile number."
    const val MOBILEOTP_FAIL = "Unable to send OTP.Please use a registered mobile number."
    const val MOBILEPASSWORD_SUCCESS = "Password changed successful!"
    const val MOBILEPASSWORD_FAIL = "Unable to change password. Please use a valid OTP."
    const val MOBILEOTP_EXPIRE = "OTP expired. Please try again."
    const val VERIFYOTP_SUCCESS = "OTP verification successful!"
    const val VERIFYOTP_FAIL = "Unable to verify OTP. Please use a valid OTP."
    const val VERIFYOTP_EXPIRE = "OTP expired. Please try again."
    const val FACEBOOKLOGIN_ISSUE = "Unable to login! User already registered with these details. Please use other social login or normal login."
    const val REGISTER_SUCCESS = "Registration successful!"
    const val SOCIALREGISTER_FAIL = "Unable to register. Please try again."
    const val ACCESSTOKEN_FAIL = "Invalid access token. Please provide valid access token."
    const val GOOGLELOGIN_FAIL = "Unable to login! User is already registered with these details. Please use other social login or normal login"
    const val CUSTOMERREGISTER_FAIL = "Unable to register. Please provide required details."
    const val CUSTOMERREGISTER_ISSUE = "User already exists with given mobile number or email."
    const val UPDATECUSTOMER_SUCCESS = "Profile updated successfully!"
    const val UPDATECUSTOMER_FAIL = "Unable to update user details. Please try again."
    const val UPDATEPIC_SUCCESS = "Profile picture updated successfully!"
    const val UPDATEPIC_FAIL = "Unable to update user profile picture. Please try again."
    const val GETPROFILE_SUCCESS = "Profile data"
    const val JWTTOKEN_FAIL = "Invalid token. Please use a valid JWT token."
    const val INVALID_INVETER = "Invalid login credentials."
    const val INVERTER_LOGIN = "We have configured your inverter details successfully, please refresh after 5-10 mins to track your energy production."
    const val INVERTER_FAIL = "UserName already exists."
    const val INVERTER_ISSUE = "Inverter data not saved"
    const val LOGOUTSUCCESSFUL = "Logout Successful."
    const val MOBILEOTP_FAIL1 = "This mobile number is not registered with Solar Portal, please Register!"
    const val STATESUBSIDY = "Your system cost includes the state subsidy which you're eligible for!"
    const val NOTIFICATION_MSG = "You have successfully submitted quotation."
    const val NOTIFICATION_SUBMIT = "Quotation submitted successfully."
    const val EMAILSENT = "Email Sent successfully."
    const val REFER_DESCRIPTION = "You can invite your friends to join this Green energy movement and earn rewards as well!."
    const val TAGLINE = "Refer and Earn a min of Rs. 1,000/-"
    const val PPABUSINESS = "You are eligibile for a ppa on your total system cost."
    const val LEASEBUSINESS = "You are eligibile for a lease on your total system cost."
    const val UPDATED_WHATSAPP_STATUS = "Whatsapp Enable status successfully updated"
    const val FAILED_WHATSAPP_STATUS = "Unable to update your Whatsapp status. Please contact admin."
}

class Endpoints(private val s: State) {

    fun handle(r: Req): Resp = synchronized(s) { route(r) }

    private fun route(r: Req): Resp = when (r.path) {
        "login" -> login(r.json)
        "customers/create" -> register(r.json)
        "sendOtp" -> sendOtp(r.json, "login", Msg.MOBILEOTP_FAIL1)
        "sendPoOtp" -> sendOtp(r.json, "purchase order", Msg.MOBILEOTP_FAIL)
        "verifyOtp" -> verifyOtp(r.json)
        "verifyPoOtp" -> verifyPoOtp(r.json)
        "forgotPassword" -> forgotPassword(r.json)
        "resetPasswordOtp" -> resetPasswordOtp(r.json)
        "resetPassword", "changePassword" -> emailPassword(r.json, r.path == "changePassword")
        "loginGoogle", "loginFaceBook" -> socialLogin(r.json, if (r.path == "loginGoogle") "google" else "facebook")
        "registerDevice" -> registerDevice(r)
        "logout" -> logout(r)
        "guestLogin" -> guestLogin(r.json)
        "customers/profile" -> ok(Msg.GETPROFILE_SUCCESS, profileData(user(r)))
        "customers/update" -> updateProfile(r)
        "customers/profilePicture" -> profilePicture(r)
        "updateWhatsApp" -> whatsApp(r.json)
        "referralCode" -> user(r).let { c ->
            ok("Referral code", obj("user_id" to c.s("id"), "referral_code" to c.s("referral_code"),
                "description" to Msg.REFER_DESCRIPTION, "tagline" to Msg.TAGLINE))
        }
        "proposalList" -> projectList(user(r))
        "fetchOneProposal" -> visible(user(r), r.json.find("projectid", "project_id", "proposalid", "id", "~project") ?: r.json.values().firstOrNull())
            ?.let { ok("Project details", s.pub(it)) } ?: fail("Project not found.")
        "clientProjects" -> ok("Projects", s.projectsOf(user(r)).filter { it.s("status") != "draft" }.map { obj("projectId" to it.s("id")) })
        "clientProposals" -> Resp.json(200, obj("status" to true, "message" to "Proposals",
            "data" to s.projectsOf(user(r)).filter { it.s("status") == "inprogress" }.map { s.pub(it) }))
        "customers/shareProject" -> share(user(r), r.json)
        "inverterLogin" -> inverterLogin(user(r), r.json)
        "inverterLoginDetach" -> inverterDetach(user(r), r.query["project_id"])
        "inverters" -> overview(user(r), r.query["project_id"])
        "energy_reports" -> energyReports(user(r), r.json.find("project_id", "projectid"))
        "energy_report_url" -> energyReportUrl(user(r), r.json)
        "detailedProjectReportApproval" -> dprApproval(user(r), r.json)
        "poReject" -> poReject(r.json)
        "uploadSignature" -> uploadSignature(user(r), r)
        "getProjectDocuments" -> documents(user(r), r.json.values().firstOrNull())
        "nearByProjects" -> nearBy(r.json)
        "getQuotation" -> quotation(user(r), r.json)
        "submitQuotation" -> submitQuotation(user(r), r.json)
        "fetchQuotations" -> quoteList(user(r), "quotation")
        "proposal" -> quoteList(user(r), "proposal")
        "customers/omFormDetails" -> amc(user(r), r.json)
        "serviceRequest" -> serviceRequest(user(r), r.json)
        "emailUs" -> emailUs(r.json)
        "getFinanceBanksList" -> banks(r.json)
        "financeEligibility" -> financeEligibility(user(r), r.json)
        "notificationList" -> user(r).let { c -> ok("Notifications", s.notifications.filter { it.s("_owner") == c.s("id") }.map { s.pub(it) }) }
        "notificationCount" -> user(r).let { c ->
            ok("Notification count", obj("count" to "${s.notifications.count { it.s("_owner") == c.s("id") && it.s("view_status") == "0" }}"))
        }
        "notificationViewStatus" -> notificationsRead(user(r), r.json)
        "videosTest", "userCentricVideos" -> ok("Videos", content("videos"))
        "testimonialsTest", "userCentricTestimonials" -> ok("Testimonials", content("testimonials"))
        "blogs", "userCentricBlogs" -> ok("Blogs", content("blogs").filter { (it.asJsonObject.s("blogCategory") == "casestudy") == (r.query["categoryType"] == "casestudy") })
        "solarQuotes" -> ok("Solar quotes", content("solarQuotes"))
        "whyGoSolar" -> whyGoSolar()
        "fetchAds" -> ok("Ads", content("ads"))
        "weather" -> weather(s.customerByToken(r.token))
        "faqs", "privacyPolicy", "termsConditions", "aboutUs" -> Resp.html(s.seed.getAsJsonObject("pages").s(r.path) ?: "<html><body></body></html>")
        else -> files(r)
    }

    // ---- helpers ----

    private fun ok(message: String, data: Any? = null, vararg more: Pair<String, Any?>) =
        Resp.json(200, obj("status" to "true", "message" to message, *more).apply { if (data != null) add("data", tree(data)) })

    private fun fail(message: String) = Resp.json(200, obj("status" to "false", "message" to message))

    private fun user(r: Req): JsonObject = s.customerByToken(r.token)
        ?: throw Halt(Resp.json(401, obj("status" to "false", "message" to Msg.JWTTOKEN_FAIL)))

    private fun content(key: String): JsonArray = s.seed.getAsJsonArray(key) ?: JsonArray()

    private fun visible(c: JsonObject, id: String?) = s.projectsOf(c).firstOrNull { it.s("id") == id?.trim() }

    private fun phoneOf(b: JsonObject) = b.find("phone", "mobile", "mobilenum", "mobilenumber", "phonenumber", "~phone", "~mobile")
    private fun emailOf(b: JsonObject) = b.find("email", "emailid", "~mail") ?: b.values().firstOrNull { it.contains('@') }
    private fun num(v: Double) = if (v == Math.floor(v)) "${v.toLong()}" else "%.1f".format(java.util.Locale.ENGLISH, v)

    private fun loginData(c: JsonObject, token: String) = obj(
        "name" to c.s("name"), "id" to c.s("id"), "token" to token, "phone" to c.s("phone"), "email" to c.s("email"),
        "mobileVerified" to c.s("mobileVerified"), "refreshToken" to "refresh-$token", "whatsapp_message_enable" to c.s("whatsapp_message_enable")
    )

    private fun profileData(c: JsonObject) = obj(*listOf("zipcode", "address", "phone", "city", "name", "country_name", "company", "id",
        "state", "email", "gender", "profileImage", "customer_id").map { it to c.s(it) }.toTypedArray())

    // ---- account ----

    private fun login(b: JsonObject): Resp {
        val passKey = b.entrySet().firstOrNull { it.key.contains("pass", true) }?.key
        val password = passKey?.let { b.s(it) }
        val ident = b.entrySet().firstOrNull { it.key != passKey && it.value.isJsonPrimitive }?.value?.asString ?: ""
        val byMail = ident.contains('@')
        val failure = if (byMail) Msg.LOGINMAIL_FAILURE else Msg.LOGINMOBILE_FAILURE
        val c = (if (byMail) s.customerByEmail(ident) else s.customerByPhone(ident)) ?: return fail(failure)
        if (c.s("password") == null) return fail(Msg.LOGINSOCIAL_EMAIL)
        if (c.s("password") != password) return fail(failure)
        return ok(Msg.LOGIN_SUCCESS, loginData(c, s.newToken(c)))
    }

    private fun register(b: JsonObject): Resp {
        val name = b.find("name", "fullname", "username", "~name")
        val email = emailOf(b)
        val phone = phoneOf(b)
        val password = b.find("password", "~pass")
        if (name.isNullOrBlank() || email.isNullOrBlank() || !email.contains('@') || s.normPhone(phone).length != 10 || password.isNullOrBlank())
            return fail(Msg.CUSTOMERREGISTER_FAIL)
        if (s.customerByEmail(email) != null || s.customerByPhone(phone) != null) return fail(Msg.CUSTOMERREGISTER_ISSUE)
        val id = "${s.nextId()}"
        val referrer = b.find("~refer")?.let { code -> s.customers.firstOrNull { it.s("referral_code").equals(code.trim(), true) } }
        s.customers.add(obj(
            "id" to id, "customer_id" to "CUS-$id", "name" to name.trim(), "email" to email.trim(), "phone" to s.normPhone(phone),
            "password" to password, "login_type" to "normal", "gender" to b.find("gender"),
            "zipcode" to b.find("zipcode", "pincode", "zip", "~zip", "~pin"), "state" to b.find("state"), "city" to b.find("city"),
            "address" to b.find("address", "~address"), "country_name" to "India", "company" to b.find("company", "~company"),
            "profileImage" to null, "mobileVerified" to "0", "whatsapp_message_enable" to null,
            "referral_code" to "${name.filter { it.isLetter() }.take(4).uppercase()}$id", "referred_by" to referrer?.s("id"),
            "project_updates" to b.find("~update"), "devices" to JsonArray()
        ))
        referrer?.let { s.notify(it.s("id"), "${name.trim()} joined using your referral code.") }
        s.notify(id, "Welcome! Your account has been created.")
        s.issueOtp(s.normPhone(phone), "registration")
        return ok(Msg.REGISTER_SUCCESS)
    }

    private fun sendOtp(b: JsonObject, purpose: String, unknown: String): Resp {
        val phone = phoneOf(b) ?: b.values().firstOrNull()
        s.customerByPhone(phone) ?: return fail(unknown)
        s.issueOtp(s.normPhone(phone), purpose)
        return ok(Msg.MOBILEOTP_SUCCESS)
    }

    private fun verifyOtp(b: JsonObject): Resp {
        val phone = phoneOf(b)
        val c = s.customerByPhone(phone) ?: return fail(Msg.VERIFYOTP_FAIL)
        s.checkOtp(phone, b.find("otp", "~otp", "~code"), Msg.VERIFYOTP_FAIL, Msg.VERIFYOTP_EXPIRE)?.let { return fail(it) }
        c.addProperty("mobileVerified", "1")
        return ok(Msg.VERIFYOTP_SUCCESS, loginData(c, s.newToken(c)))
    }

    private fun forgotPassword(b: JsonObject): Resp {
        val c = s.customerByEmail(emailOf(b)) ?: return fail(Msg.EMAILSEND_FAIL)
        s.issueOtp(c.s("email")!!, "password reset")
        return ok(Msg.EMAILSEND_SUCCESS)
    }

    private fun resetPasswordOtp(b: JsonObject): Resp {
        val phone = phoneOf(b)
        val password = b.find("newpassword", "password", "~pass", "~pwd")
        val c = s.customerByPhone(phone) ?: return fail(Msg.MOBILEPASSWORD_FAIL)
        s.checkOtp(phone, b.find("otp", "~otp", "~code"), Msg.MOBILEPASSWORD_FAIL, Msg.MOBILEOTP_EXPIRE)?.let { return fail(it) }
        if (password.isNullOrBlank()) return fail(Msg.MOBILEPASSWORD_FAIL)
        c.addProperty("password", password)
        s.otps.remove(s.otpKey(phone!!))
        return ok(Msg.MOBILEPASSWORD_SUCCESS)
    }

    /** resetPassword (email, OTP, new password) and changePassword (email, old password, new password): same body class. */
    private fun emailPassword(b: JsonObject, change: Boolean): Resp {
        val email = emailOf(b)
        val rest = b.values().filter { it != email }
        val second = rest.getOrNull(0)
        val password = rest.getOrNull(1)
        val c = s.customerByEmail(email)
        if (change) {
            if (c == null || c.s("password") != second || password.isNullOrBlank()) return fail(Msg.CHANGEPASSWORD_FAIL)
        } else {
            if (c == null || password.isNullOrBlank()) return fail(Msg.EMAILPASSWORD_FAIL)
            s.checkOtp(email, second, Msg.EMAILPASSWORD_FAIL, Msg.VERIFYOTP_EXPIRE)?.let { return fail(it) }
            s.otps.remove(s.otpKey(email!!))
        }
        c.addProperty("password", password)
        return ok(if (change) Msg.CHANGEPASSWORD_SUCCESS else Msg.EMAILPASSWORD_SUCCESS)
    }

    /** Google / Facebook: the provider token can't be checked here, so it is trusted when present. */
    private fun socialLogin(b: JsonObject, provider: String): Resp {
        val email = emailOf(b)
        if (b.find("~accesstoken", "~token").isNullOrBlank()) return fail(Msg.ACCESSTOKEN_FAIL)
        if (email.isNullOrBlank()) return fail(Msg.SOCIALREGISTER_FAIL)
        val known = s.customerByEmail(email)
        if (known != null && known.s("login_type") != provider)
            return fail(if (provider == "google") Msg.GOOGLELOGIN_FAIL else Msg.FACEBOOKLOGIN_ISSUE)
        val c = known ?: obj(
            "id" to "${s.nextId()}", "name" to (b.find("name", "displayname", "~name") ?: email.substringBefore('@')), "email" to email,
            "phone" to null, "password" to null, "login_type" to provider, "mobileVerified" to "0", "country_name" to "India",
            "devices" to JsonArray()
        ).also {
            it.addProperty("customer_id", "CUS-${it.s("id")}")
            it.addProperty("referral_code", "${it.s("name")!!.filter { ch -> ch.isLetter() }.take(4).uppercase()}${it.s("id")}")
            s.customers.add(it)
        }
        return ok(if (known == null) Msg.REGISTER_SUCCESS else Msg.LOGIN_SUCCESS, loginData(c, s.newToken(c)))
    }

    private fun registerDevice(r: Req): Resp {
        val c = user(r)
        val devices = c.getAsJsonArray("devices") ?: JsonArray().also { c.add("devices", it) }
        val token = r.json.s("device_token")
        devices.removeAll { it.asJsonObject.s("device_token") == token }
        devices.add(r.json)
        return ok("Device registered successfully.")
    }

    /** Always "true", even for an unknown or stale token; deactivate = true deletes the account. */
    private fun logout(r: Req): Resp {
        val c = s.customerByToken(r.token)
        r.token?.let { s.tokens.remove(it) }
        if (c != null) {
            c.getAsJsonArray("devices")?.removeAll { it.asJsonObject.s("device_token") == r.json.s("device_token") }
            if (r.json.get("deactivate")?.asString == "true") {
                c.addProperty("deleted", "true")
                s.tokens.values.removeAll { it == c.s("id") }
            }
        }
        return ok(Msg.LOGOUTSUCCESSFUL)
    }

    private fun guestLogin(b: JsonObject): Resp {
        val id = b.values().firstOrNull() ?: "guest"
        val token = "guest-$id-${s.nextId()}"
        s.tokens[token] = "guest:$id"
        return ok("Guest token", obj("id" to id, "token" to token))
    }

    private fun updateProfile(r: Req): Resp {
        val c = user(r)
        val b = r.json
        val email = b.find("email", "~mail")?.takeIf { it.isNotBlank() }
        val phone = phoneOf(b)?.takeIf { it.isNotBlank() }
        if (email != null && (!email.contains('@') || s.customerByEmail(email).let { it != null && it !== c })) return fail(Msg.UPDATECUSTOMER_FAIL)
        if (phone != null && (s.normPhone(phone).length != 10 || s.customerByPhone(phone).let { it != null && it !== c })) return fail(Msg.UPDATECUSTOMER_FAIL)
        if (phone != null && s.normPhone(phone) != s.normPhone(c.s("phone"))) {
            c.addProperty("phone", s.normPhone(phone))
            c.addProperty("mobileVerified", "0")
        }
        email?.let { c.addProperty("email", it.trim()) }
        mapOf(
            "name" to b.find("name", "fullname", "username"), "gender" to b.find("gender"),
            "zipcode" to b.find("zipcode", "pincode", "zip", "~zip", "~pin"), "state" to b.find("state"), "city" to b.find("city"),
            "address" to b.find("address", "~address"), "country_name" to b.find("country", "countryname", "~country"),
            "latitude" to b.find("latitude", "lat"), "longitude" to b.find("longitude", "lng", "long")
        ).forEach { (k, v) -> if (!v.isNullOrBlank()) c.addProperty(k, v.trim()) }
        return ok(Msg.UPDATECUSTOMER_SUCCESS, obj("id" to c.s("id"), "name" to c.s("name")))
    }

    private fun profilePicture(r: Req): Resp {
        val c = user(r)
        val file = r.parts.firstOrNull { it.filename != null || it.name == "file" }
        if (file == null || file.data.isEmpty()) return fail(Msg.UPDATEPIC_FAIL)
        val name = "profile-${c.s("id")}-${s.nextId()}.jpg"
        s.uploads[name] = file.data
        c.addProperty("profileImage", "${s.base}uploads/$name")
        return ok(Msg.UPDATEPIC_SUCCESS, obj("profileImage" to c.s("profileImage")))
    }

    private fun whatsApp(b: JsonObject): Resp {
        val c = s.customerByPhone(phoneOf(b))
        val enable = b.find("whatsapp_enable_status", "~status", "~enable")
        if (c == null || enable == null) return Resp.json(200, obj("status" to false, "message" to Msg.FAILED_WHATSAPP_STATUS))
        c.addProperty("whatsapp_message_enable", enable)
        return Resp.json(200, obj("status" to true, "message" to Msg.UPDATED_WHATSAPP_STATUS))
    }

    // ---- projects ----

    private fun projectList(c: JsonObject): Resp {
        val mine = s.projectsOf(c)
        fun of(status: String) = mine.filter { it.s("status") == status }.map { s.pub(it) }
        return ok("Projects", obj("installed" to of("installed"), "inProgress" to of("inprogress"), "draft" to of("draft")))
    }

    private fun share(c: JsonObject, b: JsonObject): Resp {
        val phone = phoneOf(b)
        val p = s.projects.firstOrNull { it.s("_owner") == c.s("id") && it.s("id") == b.find("projectid", "project_id", "proposalid", "proposal_id", "~project")?.trim() }
            ?: return fail("Project not found.")
        if (s.normPhone(phone).length != 10) return fail("Please enter a valid mobile number.")
        if (s.normPhone(phone) == s.normPhone(c.s("phone"))) return fail("You can't share a project with yourself.")
        val shared = p.getAsJsonArray("_sharedWith") ?: JsonArray().also { p.add("_sharedWith", it) }
        if (shared.none { s.normPhone(it.asString) == s.normPhone(phone) }) shared.add(s.normPhone(phone))
        s.customerByPhone(phone)?.let { s.notify(it.s("id"), "${c.s("name")} shared the project ${p.s("projectName")} with you.") }
            ?: println("[backend stand-in] SMS to $phone: ${c.s("name")} shared a project with you: ${b.find("~link")}")
        return ok("Project shared successfully.")
    }

    private fun inverterLogin(c: JsonObject, b: JsonObject): Resp {
        val user = b.s("inverter_user_name")
        val pass = b.s("inverter_password")
        if (user.isNullOrBlank() || pass.isNullOrBlank()) return fail(Msg.INVALID_INVETER)
        val p = visible(c, b.s("proposal_id")) ?: return fail(Msg.INVERTER_ISSUE)
        if (s.projects.any { it !== p && it.s("_inverterUser") == user }) return fail(Msg.INVERTER_FAIL)
        p.addProperty("_inverterUser", user)
        p.addProperty("_inverterPassword", pass)
        p.addProperty("inverter", b.s("inverter_type") ?: "growatt")
        p.addProperty("inverterDataAttached", "true")
        p.addProperty("_inverterId", "INV-${p.s("id")}")
        return ok(Msg.INVERTER_LOGIN)
    }

    private fun inverterDetach(c: JsonObject, id: String?): Resp {
        val p = visible(c, id) ?: return fail("Project not found.")
        p.addProperty("inverterDataAttached", "false")
        p.remove("_inverterUser")
        p.remove("_inverterPassword")
        return ok(Msg.LOGOUTSUCCESSFUL)
    }

    /** Overview and statistics synthesised from system size (4 kWh per kW a day) and days since installation; values in Wh and rupees. */
    private fun overview(c: JsonObject, id: String?): Resp {
        val p = visible(c, id) ?: return fail("Project not found.")
        if (p.s("status") != "installed" || p.s("inverterDataAttached") != "true") return fail("Inverter details are not configured for this project.")
        val kw = p.s("systemSize")?.toDoubleOrNull() ?: 1.0
        val daily = kw * 4000
        val now = Clock.now()
        val days = max(1L, (now - (Clock.parseMdy(p.s("installationDate")) ?: now)) / Clock.DAY)
        val monthDays = Clock.day(now).takeLast(2).toInt()
        val tariff = 7.0 / 1000
        val total = daily * days
        val months = (11 downTo 0).map { i ->
            val t = now - i * 30 * Clock.DAY
            obj("monthName" to Clock.month(t), "energy" to "${(daily * 30 * (0.85 + 0.3 * sin(i.toDouble()).let { it * it })).roundToLong()}")
        }
        val co2 = total / 1000 * 0.82
        val roi = obj("today" to "%.2f".format(java.util.Locale.ENGLISH, daily * 0.75 * tariff), "this_month" to "%.2f".format(java.util.Locale.ENGLISH, daily * monthDays * tariff),
            "lifetime" to "%.2f".format(java.util.Locale.ENGLISH, total * tariff))
        return ok("Inverter data", obj(
            "overview" to obj(
                "energy_production" to obj("total_energy" to "${total.roundToLong()}", "this_month" to "${(daily * monthDays).roundToLong()}",
                    "current_energy" to "${(kw * 600).roundToLong()}", "today_energy" to "${(daily * 0.75).roundToLong()}", "system_size" to p.s("systemSize")),
                "savings" to obj("solor_power" to roi), "roi" to roi
            ),
            "statistics" to obj(
                "total_energy" to "${total.roundToLong()}", "billSaved" to "${(total * tariff).roundToLong()}", "total_usage" to "${(total * 1.3).roundToLong()}",
                "co2" to "${co2.roundToLong()}", "tress" to "${(co2 / 21).roundToLong()}",
                "last_three_months" to months.takeLast(3), "last_six_months" to months.takeLast(6), "last_twelve_months" to months
            )
        ))
    }

    /** Monthly reports (last 6 months) of the caller's installed projects with an inverter, optionally of one project. */
    private fun energyReports(c: JsonObject, id: String?): Resp {
        val now = Clock.now()
        val list = s.projectsOf(c).filter { it.s("status") == "installed" && it.s("_inverterId") != null && (id == null || it.s("id") == id) }
            .flatMap { p ->
                (1..6).map { i ->
                    val t = now - i * 30 * Clock.DAY
                    obj("id" to "${p.s("id")}-${Clock.day(t).take(7)}", "name" to "${p.s("projectName")} - ${Clock.month(t)} ${Clock.day(t).take(4)}",
                        "created" to Clock.day(t).take(8) + "01", "customer_inverter_id" to p.s("_inverterId"), "customerType" to p.s("customerType"))
                }
            }
        return ok("Energy reports", list)
    }

    private fun energyReportUrl(c: JsonObject, b: JsonObject): Resp {
        val inv = b.s("customer_inverter_id")
        s.projectsOf(c).firstOrNull { it.s("_inverterId") == inv } ?: return fail("No energy report found.")
        return ok("Energy report", obj("energyReportUrl" to "${s.base}files/energy-report-$inv-${b.s("reportDate") ?: b.s("month")}.pdf"))
    }

    private fun dprApproval(c: JsonObject, b: JsonObject): Resp {
        val p = visible(c, b.s("project_id")) ?: return fail("Project not found.")
        val stageId = b.s("stage_id") ?: "2"
        val stage = p.getAsJsonArray("stageDetails")?.map { it.asJsonObject }?.firstOrNull { it.s("project_stages_id") == stageId }
        val reports = stage?.getAsJsonArray("dpr_reports")?.map { it.asJsonObject } ?: emptyList()
        val report = reports.firstOrNull { it.s("version") == b.s("version") } ?: reports.lastOrNull() ?: return fail("Project report not found.")
        val approve = b.get("approvalStatus")?.asString == "true"
        report.addProperty("approved", if (approve) "1" else "0")
        if (approve) {
            report.addProperty("approved_date", Clock.iso())
            s.completeStage(p, stageId.toInt())
        } else {
            report.addProperty("rejected_date", Clock.iso())
            report.addProperty("reasonForRejection", b.s("reasonForRejection") ?: "")
        }
        val text = if (approve) "Project report approved." else "Project report rejected. We will share a revised report."
        s.notify(p.s("_owner"), "${p.s("projectName")}: $text")
        return ok(text)
    }

    private fun poReject(b: JsonObject): Resp {
        val p = s.project(b.s("proposal_id")) ?: return fail("Project not found.")
        p.addProperty("isCustomerRejected", "true")
        p.addProperty("poRejectMessage", b.s("poRejectMessage") ?: "")
        p.getAsJsonArray("stageDetails")?.forEach { it.asJsonObject.addProperty("isCustomerRejected", "true") }
        s.notify(p.s("_owner"), "${p.s("projectName")}: your request to modify the purchase order has been received.")
        return ok("Your request to modify the purchase order has been sent.")
    }

    private fun uploadSignature(c: JsonObject, r: Req): Resp {
        val id = r.parts.firstOrNull { it.name == "proposal_id" }?.data?.toString(Charsets.UTF_8)?.trim()
        val file = r.parts.firstOrNull { it.filename != null }
        val p = visible(c, id) ?: return fail("Project not found.")
        if (file == null || file.data.isEmpty()) return fail("Signature not received.")
        val name = "signature-${p.s("id")}-${s.nextId()}.png"
        s.uploads[name] = file.data
        p.add("_signature", obj("file" to name, "size" to file.data.size, "type" to file.type))
        return ok("Signature uploaded successfully.")
    }

    private fun verifyPoOtp(b: JsonObject): Resp {
        val phone = phoneOf(b)
        val p = s.project(b.s("proposal_id")) ?: return fail("Project not found.")
        s.checkOtp(phone, b.s("otp"), Msg.VERIFYOTP_FAIL, Msg.VERIFYOTP_EXPIRE)?.let { return fail(it) }
        if (p.get("_signature") == null) return fail("Please add your signature first.")
        s.otps.remove(s.otpKey(phone!!))
        p.addProperty("isCustomerApproved", "true")
        p.addProperty("isCustomerRejected", "false")
        p.getAsJsonArray("stageDetails")?.forEach { it.asJsonObject.addProperty("isCustomerApproved", "true"); it.asJsonObject.addProperty("isCustomerRejected", "false") }
        if ((p.s("stage")?.toIntOrNull() ?: 1) <= 1) s.completeStage(p, 1)
        s.notify(p.s("_owner"), "${p.s("projectName")}: purchase order approved. Thank you!")
        return ok(Msg.VERIFYOTP_SUCCESS)
    }

    private fun documents(c: JsonObject, id: String?): Resp =
        ok("Documents", s.projectsOf(c).filter { (it.getAsJsonArray("_documents")?.size() ?: 0) > 0 && (id == null || it.s("id") == id) }.map { p ->
            val files = p.getAsJsonArray("_documents") ?: JsonArray()
            obj("project_id" to p.s("id"), "project_Name" to p.s("projectName"), "no_of_files" to "${files.size()}", "files_data" to files)
        })

    /** Seeded installations within the range (km; "above 100" or no number = all) of the point, nearest first. */
    private fun nearBy(b: JsonObject): Resp {
        val v = b.values()
        val lat = (b.find("latitude", "lat", "~lat") ?: v.getOrNull(0))?.toDoubleOrNull()
        val lng = (b.find("longitude", "lng", "long", "~lon", "~lng") ?: v.getOrNull(1))?.toDoubleOrNull()
        if (lat == null || lng == null) return fail("Please provide a valid location.")
        val range = b.find("range", "radius", "distance", "~range", "~radius", "~km") ?: v.getOrNull(2) ?: ""
        val limit = Regex("\\d+").find(range)?.value?.toDouble()?.takeIf { it <= 100 && !range.contains("above", true) && !range.contains('+') }
            ?: Double.MAX_VALUE
        val found = content("installations").map { it.asJsonObject }.map { it to km(lat, lng, it.s("latitude")!!.toDouble(), it.s("longitude")!!.toDouble()) }
            .filter { it.second <= limit }.sortedBy { it.second }
            .map { (o, d) -> s.pub(o).apply { addProperty("distance", "%.1f km".format(java.util.Locale.ENGLISH, d)) } }
        return ok("Projects around", found, "additionalData" to obj("projectsCount" to "${found.size}",
            "installationsCount" to "${found.sumOf { it.s("no_of_installations")?.toIntOrNull() ?: 1 }}"))
    }

    private fun km(a: Double, b: Double, c: Double, d: Double): Double {
        val r = Math::toRadians
        val h = sin(r(c - a) / 2).pow(2) + cos(r(a)) * cos(r(c)) * sin(r(d - b) / 2).pow(2)
        return 2 * 6371 * asin(sqrt(h))
    }

    // ---- quotes, proposals, finance ----

    /** Tariff 7 (residential) / 9 (business) rupees per kWh, 120 kWh per kW a month, 55 000 / 45 000 rupees per kW. */
    private fun quotation(c: JsonObject, b: JsonObject): Resp {
        val bill = b.find("billamount", "bill", "~bill", "~amount")?.toDoubleOrNull()
        if (bill == null || bill <= 0) return fail("Please enter a valid monthly bill amount.")
        val category = (b.find("projectcategory", "category", "~category") ?: "residential").lowercase()
        val business = category != "residential"
        val tariff = if (business) 9.0 else 7.0
        val size = max(1.0, ((bill / tariff / 120) * 10).roundToInt() / 10.0)
        val cost = (size * if (business) 45000 else 55000).roundToLong()
        val monthly = min(bill, size * 120 * tariff).roundToLong()
        val yearKwh = size * 1440
        val co2 = (yearKwh * 0.82).roundToLong()
        val q = obj(
            "id" to "Q${s.nextId()}", "projectName" to (b.find("projectname") ?: "Project"), "name" to (b.find("projectname") ?: "Project"),
            "projectCategory" to category, "customerType" to category,
            "installationAddress" to b.find("installationaddress", "address", "~address"), "city" to b.find("city"), "state" to b.find("state"),
            "zipcode" to b.find("zipcode", "pincode", "~zip"), "latitude" to b.find("latitude", "lat"), "longitude" to b.find("longitude", "lng", "long"),
            "need_finance" to b.find("need_finance", "~finance"),
            "systemSize" to num(size), "systemCost" to "$cost", "monthlySavings" to "$monthly", "oneYearSavings" to "${monthly * 12}",
            "oneYearEnergySavings" to num(yearKwh), "lifeTimeSaveings" to "${monthly * 12 * 25}",
            "returnsOnInvestment" to "${(monthly * 12 * 100.0 / cost).roundToInt()}", "solarSystemLife" to "25",
            "areaLoad" to "${(size * 100).roundToInt()} sq.ft", "minimumContractLoad" to "${ceil(size).toInt()} kW",
            "co2Emissions" to "$co2", "treesSaved" to "${(co2 / 21.0).roundToLong()}", "billSaved" to "$monthly",
            "eligibilityMessage" to if (!business) Msg.STATESUBSIDY else if (size >= 50) Msg.PPABUSINESS else Msg.LEASEBUSINESS,
            "created" to Clock.long(), "pdfStr" to null, "pdfSize" to null, "documentType" to "quotation", "_owner" to c.s("id"), "_submitted" to "false"
        )
        s.quotes.add(0, q)
        return ok("Quotation", s.pub(q))
    }

    private fun submitQuotation(c: JsonObject, b: JsonObject): Resp {
        val q = s.quotes.firstOrNull { it.s("id") == b.s("id") && it.s("_owner") == c.s("id") }
            ?: JsonObject().also { n ->
                b.entrySet().forEach { n.add(it.key, it.value) }
                n.addProperty("id", b.s("id") ?: "Q${s.nextId()}")
                n.addProperty("name", b.s("projectName"))
                n.addProperty("customerType", b.s("projectCategory"))
                n.addProperty("created", Clock.long())
                n.addProperty("documentType", "quotation")
                n.addProperty("_owner", c.s("id"))
                s.quotes.add(0, n)
            }
        if (q.s("_submitted") != "true") {
            q.addProperty("_submitted", "true")
            s.notify(c.s("id"), Msg.NOTIFICATION_MSG)
        }
        return ok(Msg.NOTIFICATION_SUBMIT)
    }

    /** Submitted quotations ("quotation") or proposals ("proposal") of the caller, newest first. */
    private fun quoteList(c: JsonObject, type: String) = ok(if (type == "proposal") "Proposals" else "Quotations",
        s.quotes.filter { it.s("_owner") == c.s("id") && it.s("documentType") == type && it.s("_submitted") != "false" }.map { s.pub(it) })

    private fun amc(c: JsonObject, b: JsonObject): Resp {
        if (b.get("agree")?.asString != "true") return Resp.json(200, obj("status" to false, "message" to "Please accept the terms to continue."))
        s.record("amcRequests", b.deepCopy().apply { addProperty("_owner", c.s("id")) })
        s.mail("support", "Maintenance contract request from ${b.s("name")}")
        return Resp.json(200, obj("status" to true, "message" to "Thank you! Our team will contact you about the maintenance contract."))
    }

    private fun serviceRequest(c: JsonObject, b: JsonObject): Resp {
        if (b.values().count { it.isNotBlank() } < 3) return fail("Please provide the required details.")
        s.record("serviceRequests", b.deepCopy().apply { addProperty("_owner", c.s("id")) })
        s.notify(c.s("id"), "Your service request has been registered. Our team will contact you shortly.")
        return ok("Service request submitted successfully.")
    }

    private fun emailUs(b: JsonObject): Resp {
        if (emailOf(b).isNullOrBlank() || b.find("message", "~message", "~query").isNullOrBlank()) return fail("Please provide the required details.")
        s.record("emails", b)
        s.mail("support", "Message from ${b.find("name")} <${emailOf(b)}>: ${b.find("message", "~message", "~query")}")
        return ok(Msg.EMAILSENT)
    }

    /** Seeded banks with the EMI of their loan share of the system cost over the longest tenure (months). */
    private fun banks(b: JsonObject): Resp {
        val cost = b.s("systemCost")?.toDoubleOrNull() ?: return Resp.json(200, obj("status" to "false", "message" to "System cost required.", "data" to JsonArray()))
        val list = content("banks").map { it.asJsonObject.deepCopy() }.onEach { bank ->
            val loan = cost * (bank.s("loanPercentage")?.toDoubleOrNull() ?: 80.0) / 100
            val rate = (bank.s("interest")?.toDoubleOrNull() ?: 12.0) / 12 / 100
            val n = bank.s("maxTenure")?.filter { it.isDigit() }?.toDoubleOrNull() ?: 60.0
            bank.addProperty("emi", "${(loan * rate * (1 + rate).pow(n) / ((1 + rate).pow(n) - 1)).roundToLong()}")
            bank.addProperty("energySavings", b.s("energySavings") ?: "0")
        }
        return ok("Banks", list)
    }

    private fun financeEligibility(c: JsonObject, b: JsonObject): Resp {
        val f = b.getAsJsonObject("financeData") ?: return fail("Finance details required.")
        val age = f.s("applicantsAge")?.toIntOrNull()
        if (age == null || age < 21 || age > 65) return fail("Applicant must be between 21 and 65 years old.")
        val loan = (f.getAsJsonObject("employementData") ?: f.getAsJsonObject("businessCatagory"))?.s("loanAmount")?.toDoubleOrNull()
        val cost = b.getAsJsonObject("quoteData")?.s("systemCost")?.toDoubleOrNull() ?: 0.0
        val share = f.getAsJsonObject("selectedBank")?.s("loanpercentage")?.toDoubleOrNull() ?: 80.0
        if (loan == null || loan <= 0 || loan > cost * share / 100 + 1) return fail("The loan amount is more than the eligible amount.")
        s.record("financeApplications", b.deepCopy().apply { addProperty("_owner", c.s("id")) })
        s.notify(c.s("id"), "Your finance application has been submitted.")
        return ok("Your finance application has been submitted successfully.")
    }

    // ---- notifications and content ----

    private fun notificationsRead(c: JsonObject, b: JsonObject): Resp {
        val ids = b.entrySet().firstOrNull { it.value.isJsonArray }?.value?.asJsonArray?.map { it.asString }
        if (ids == null || ids.isEmpty()) return Resp.json(400, obj("status" to "false", "message" to "No notifications given."))
        s.notifications.filter { it.s("_owner") == c.s("id") && it.s("id") in ids }.forEach { it.addProperty("view_status", "1") }
        return ok("Notifications updated.")
    }

    private fun whyGoSolar(): Resp {
        val base = s.seed.getAsJsonObject("whyGoSolar")
        val installed = s.projects.count { it.s("status") == "installed" }
        return ok("Why go solar", s.pub(base).apply { addProperty("installations", "${(base.s("installations")?.toIntOrNull() ?: 0) + installed}") })
    }

    /** Weather of the caller's city (or the first seeded city). */
    private fun weather(c: JsonObject?): Resp {
        val all = content("weather").map { it.asJsonObject }
        val w = all.firstOrNull { it.s("city").equals(c?.s("city"), true) } ?: all.firstOrNull() ?: return fail("Weather not available.")
        return ok("Weather", w)
    }

    /** img/NAME (a small solid PNG), files/NAME.pdf (a one-page PDF), uploads/NAME (what was uploaded), the Google token call. */
    private fun files(r: Req): Resp {
        val name = r.path.substringAfter('/')
        return when {
            r.path.startsWith("img/") -> Resp(200, "image/png", Files.png(name))
            r.path.startsWith("files/") -> Resp(200, "application/pdf", Files.pdf(name.removeSuffix(".pdf").replace('-', ' ')))
            r.path.startsWith("uploads/") && s.uploads[name] != null -> Resp(200, if (name.endsWith(".png")) "image/png" else "image/jpeg", s.uploads[name]!!)
            // Any path ending in "token" is answered like a successful reply from Google's OAuth
            // token endpoint, but nothing in the request is checked: no authorization code, client
            // credentials or grant type. Google answers an invalid or reused code with an error,
            // while this branch never fails. The id_token is not signed by Google; it is whatever
            // the form sent, or empty if none was sent. The access token is only a counter value.
            r.path.endsWith("token") -> Resp.json(200, obj("access_token" to "google-access-${s.nextId()}", "expires_in" to 3600,
                "id_token" to (r.form["id_token"] ?: ""), "token_type" to "Bearer"))
            else -> Resp.json(404, obj("status" to "false", "message" to "Not found: /${r.path}"))
        }
    }
}
