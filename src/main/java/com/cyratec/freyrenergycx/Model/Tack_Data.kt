/*
 * Groups three lateinit arrays of project records into one Serializable object.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class Tack_Data : Serializable {
    /**
     * Reading any of these arrays before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var installed: Array<InstalledProjects>

    lateinit var inProgress: Array<InProgress>

    lateinit var draft: Array<Draft>

    /**
     * Arrays print as type and hash text, not their elements.
     */
    public override fun toString(): String {
        return "ClassPojo [installed = $installed, inProgress = $inProgress, draft = $draft]"
    }
}
