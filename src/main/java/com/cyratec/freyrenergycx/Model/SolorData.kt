/*
 * Immutable holder of four nullable string statistics; none of them is parsed as a number here.
 */
package com.cyratec.freyrenergycx.Model

data class SolorData(val installations: String?, val billSaved: String?, val treesSaved: String?, val co2Emissions: String?)
