/*
 * Immutable value pairing a proposal name and subtitle with three integer image fields.
 */
package com.cyratec.freyrenergycx.Model

      data class ProposalItem(
         val proposalname: String,
         val subTitle: String,
         val img1: Int,
         val img2: Int,
         val img3: Int
     )
