/*
 * Holds two counts as strings that only this class can set, and prints both through toString.
 */
package com.cyratec.freyrenergycx.Model

class AdditionalData
{
    var projectsCount: String? = null
        private set
    var installationsCount: String? = null
        private set

    override fun toString(): String {
        return "ClassPojo [projectsCount = $projectsCount,installationsCount = $installationsCount]"
    }
}
