/*
 * Top-level state shared by the sign-in flow: request code 9001 for the Google sign-in result, the
 * Facebook callback manager, the Google client, tokens and profile data, and the lists of
 * installed and in-progress projects.
 */
package com.cyratec.freyrenergycx.Activities

import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.cyratec.freyrenergycx.Model.FacebookInput
import com.cyratec.freyrenergycx.Model.Instaled_input

const val RC_SIGN_IN = 9001
/**
 * Reading a lateinit value before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var authcode: String
var callbackManager: CallbackManager? = null
var mGoogleSignInClient: GoogleSignInClient? = null
lateinit var googleAccessToken: String
lateinit var googleId: String
lateinit var googleIdToken: String
lateinit var profile: String
lateinit var facebookInput:FacebookInput
 var instaledProjects = ArrayList<Instaled_input>()
var inProgressProjects = ArrayList<Instaled_input>()
lateinit var mail: String
