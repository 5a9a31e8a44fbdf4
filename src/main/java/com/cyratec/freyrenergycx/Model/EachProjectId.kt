/*
 * Request body naming one project, serialised under the key project_id.
 */
package com.cyratec.freyrenergycx.Model

class EachProjectId(
    var project_id: String?
)
