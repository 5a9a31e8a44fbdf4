// Stand-in for the app's backend server, which can't be had here: its in-memory state, loaded from
// stubs/server/seed.json. Seed strings may hold "{base}" (the server's own base URL) and relative
// dates "{iso:-3d}", "{long:-2h}", "{date:-30d}", "{mdy:+20d}" (ISO UTC, "MMMM dd,yyyy hh:mm a", "yyyy-MM-dd",
// "MMM dd, yyyy hh:mm a").
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class State(val base: String, seedText: String) {

    class Otp(val code: String, val purpose: String, var expiresAt: Long)

    /** Content lists of the seed (videos, testimonials, blogs, ads, banks, weather, pages …). */
    val seed: JsonObject = JsonParser().parse(expand(seedText)).asJsonObject
    /** Customers with their password, login_type, devices … (what the server knows, not what it sends). */
    val customers: MutableList<JsonObject> = list("customers")
    /** Session token → customer id ("guest:…" for guest tokens). Tokens never expire; logout revokes. */
    val tokens: MutableMap<String, String> = seed.getAsJsonObject("tokens").entrySet().associate { it.key to it.value.asString }.toMutableMap()
    /** Projects in the app's InProgress / InstalledProjects / Draft shape; keys starting with "_" stay on the server. */
    val projects: MutableList<JsonObject> = list("projects")
    /** Quotations and proposals in the Quotes shape, newest first, with "_owner". */
    val quotes: MutableList<JsonObject> = list("quotes")
    val notifications: MutableList<JsonObject> = list("notifications")
    /** What the app submitted: serviceRequests, amcRequests, emails, financeApplications. */
    val records: MutableMap<String, MutableList<JsonObject>> = mutableMapOf()
    /** Uploaded files by name (profile pictures, signatures), served back under uploads/. */
    val uploads: MutableMap<String, ByteArray> = mutableMapOf()
    /** Latest OTP per mobile number / email address. */
    val otps: MutableMap<String, Otp> = mutableMapOf()
    /** Every OTP and mail "sent", in order. */
    val outbox: MutableList<String> = mutableListOf()
    private var serial = 1000

    init {
        projects.forEach { if (it.get("stageDetails") == null && it.s("status") != "draft") it.add("stageDetails", stages(it)) }
    }

    private fun list(key: String): MutableList<JsonObject> = (seed.getAsJsonArray(key) ?: JsonArray()).map { it.asJsonObject }.toMutableList()

    private fun expand(text: String): String = text.replace("{base}", base).replace(Regex("\\{(iso|long|date|mdy):([+-]?\\d+)([dhm])\\}")) { m ->
        val n = m.groupValues[2].toLong() * when (m.groupValues[3]) { "d" -> Clock.DAY; "h" -> 3_600_000L; else -> 60_000L }
        val t = Clock.now() + n
        when (m.groupValues[1]) { "iso" -> Clock.iso(t); "long" -> Clock.long(t); "mdy" -> Clock.mdy(t); else -> Clock.day(t) }
    }

    fun nextId(): Int = ++serial

    fun normPhone(p: String?): String = (p ?: "").filter { it.isDigit() }.takeLast(10)
    fun otpKey(to: String): String = if (to.contains('@')) to.trim().lowercase() else normPhone(to)

    fun live(c: JsonObject) = c.s("deleted") != "true"
    fun customerById(id: String?) = customers.firstOrNull { it.s("id") == id && live(it) }
    fun customerByEmail(e: String?) = customers.firstOrNull { e != null && it.s("email").equals(e.trim(), true) && live(it) }
    fun customerByPhone(p: String?) = customers.firstOrNull { normPhone(p).length == 10 && normPhone(it.s("phone")) == normPhone(p) && live(it) }
    fun customerByToken(t: String?) = t?.let { tokens[it] }?.let { customerById(it) }

    fun newToken(c: JsonObject): String = "tok-${c.s("id")}-${nextId()}-${(100000..999999).random()}".also { tokens[it] = c.s("id")!! }

    fun issueOtp(to: String, purpose: String): String {
        val code = (1000..9999).random().toString()
        otps[otpKey(to)] = Otp(code, purpose, Clock.now() + 10 * 60_000L)
        outbox.add("OTP $code to $to for $purpose")
        println("[backend stand-in] OTP for $purpose sent to $to: $code")
        return code
    }

    /** null when [code] is the live OTP last sent to [to]; else the failure or expiry text. */
    fun checkOtp(to: String?, code: String?, fail: String, expired: String): String? {
        val o = otps[otpKey(to ?: "")] ?: return fail
        if (o.code != code?.trim()) return fail
        return if (o.expiresAt < Clock.now()) expired else null
    }

    fun mail(to: String?, subject: String) {
        outbox.add("Mail to $to: $subject")
        println("[backend stand-in] mail to $to: $subject")
    }

    fun notify(customerId: String?, message: String) {
        val id = (notifications.mapNotNull { it.s("id")?.toIntOrNull() }.maxOrNull() ?: 0) + 1
        notifications.add(0, obj("id" to "$id", "message" to message, "created" to Clock.iso(), "view_status" to "0", "_owner" to customerId))
    }

    fun record(kind: String, o: JsonObject) = records.getOrPut(kind) { mutableListOf() }.add(o)

    /** Projects the customer owns or that were shared with their mobile number. */
    fun projectsOf(c: JsonObject) = projects.filter { p ->
        p.s("_owner") == c.s("id") || (p.getAsJsonArray("_sharedWith")?.any { normPhone(it.asString) == normPhone(c.s("phone")) } ?: false)
    }

    fun project(id: String?) = projects.firstOrNull { it.s("id") == id?.trim() }

    /** A copy without the server-only "_" keys. */
    fun pub(o: JsonObject): JsonObject = JsonObject().apply { o.entrySet().filter { !it.key.startsWith("_") }.forEach { add(it.key, it.value) } }

    /**
     * The five stages of a project from its "stage" (1 order confirmed, 2 design / project report
     * approval, 3 material delivered, 4 installation completed, 5 commissioned): earlier ones
     * "Done", the current one "Active", later ones "Pending"; all of an installed project "Done".
     */
    fun stages(p: JsonObject): JsonArray {
        val cur = p.s("stage")?.toIntOrNull() ?: 1
        val installed = p.s("status") == "installed"
        val start = Clock.parseIso(p.s("createDateTime")) ?: Clock.now()
        val pid = p.s("id")
        return JsonArray().apply {
            for (i in 1..5) {
                val status = if (installed || i < cur) "Done" else if (i == cur) "Active" else "Pending"
                val begin = start + (i - 1) * 10 * Clock.DAY
                val end = start + i * 10 * Clock.DAY
                val design = i == 2 && (installed || cur >= 2)
                val reports = p.getAsJsonArray("_dpr_reports") ?: JsonArray().apply {
                    if (design) add(obj("stage_id" to "2", "pdfLink" to "${base}files/dpr-$pid-v1.pdf", "version" to "1",
                        "approved" to if (status == "Done") "1" else null, "approved_date" to if (status == "Done") Clock.iso(end) else null))
                }
                val info = if (status == "Active") p.s("_stageNote") else null
                add(obj(
                    "project_stages_id" to "$i", "status" to status,
                    "project_status_heading" to STAGES[i - 1].first, "project_completion_title" to STAGES[i - 1].second,
                    "start_date" to if (status != "Pending") Clock.iso(begin) else null, "expected_end_date" to Clock.iso(end),
                    "end_date" to if (status == "Done") Clock.iso(end) else null,
                    "approved_date" to if (status == "Done" && i <= 2) Clock.iso(end) else null,
                    "pdf" to if (i == 1) p.s("poPdfPath") else null, "poPdfPath" to p.s("poPdfPath"),
                    "isCustomerApproved" to p.s("isCustomerApproved"), "isCustomerRejected" to p.s("isCustomerRejected"),
                    "isCustomerRequest" to p.s("isCustomerRequest"),
                    "additional_information" to info, "data_updated" to if (info != null) "true" else "false",
                    "dpr_reports" to if (i == 2) reports else JsonArray(),
                    "systemLayout" to if (design) listOf("${base}img/layout-$pid.png") else emptyList<String>(),
                    "shadowAnalysis" to if (design) listOf("${base}img/shadow-$pid.png") else emptyList<String>(),
                    "bom" to if (design) listOf("${base}files/bom-$pid.pdf") else emptyList<String>(),
                    "energyGeneration" to if (design) listOf("${base}img/generation-$pid.png") else emptyList<String>()
                ))
            }
        }
    }

    /** Marks stage [n] of [p] done now and makes the next one active. */
    fun completeStage(p: JsonObject, n: Int) {
        val now = Clock.iso()
        p.getAsJsonArray("stageDetails")?.map { it.asJsonObject }?.forEach { st ->
            val i = st.s("project_stages_id")?.toIntOrNull() ?: return@forEach
            if (i == n) {
                st.addProperty("status", "Done")
                st.addProperty("end_date", now)
                st.addProperty("approved_date", now)
            }
            if (i == n + 1) {
                st.addProperty("status", "Active")
                st.addProperty("start_date", now)
            }
        }
        if (n < 5) p.addProperty("stage", "${n + 1}")
    }

    companion object {
        val STAGES = listOf(
            "Order Confirmed" to "Purchase order approved",
            "Design Approval" to "Project report approved",
            "Material Delivered" to "Material delivered to site",
            "Installation Completed" to "Panels and inverter installed",
            "Commissioned" to "System commissioned and handed over"
        )
    }
}
