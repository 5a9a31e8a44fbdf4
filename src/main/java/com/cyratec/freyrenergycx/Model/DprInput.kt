/*
 * Mutable holder of stage, project, version, approval flag and rejection reason; compares by
 * identity.
 */
package com.cyratec.freyrenergycx.Model

class DprInput(
    var stage_id: String?,
    var project_id: String?,
    var version: String?,
    var approvalStatus: Boolean?,
    var reasonForRejection: String?
) {


}
