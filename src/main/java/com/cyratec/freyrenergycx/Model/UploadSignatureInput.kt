/*
 * Wraps a single nullable, mutable proposal_id as an input object.
 */
package com.cyratec.freyrenergycx.Model

public class UploadSignatureInput (public var proposal_id :String?){
}
