package com.devlomi.fireapp.activities.authentication

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.devlomi.fireapp.activities.SplashActivity
import com.devlomi.fireapp.utils.ResourceUtils
import com.devlomi.fireapp.utils.users.PhoneNumberFormatter
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.itbooh.minichat.R
import kotlinx.android.synthetic.main.activity_authentication.*

class AuthenticationActivity : AppCompatActivity(), AuthListener {

    private lateinit var navigation: NavController
    lateinit var navHostFragment: NavHostFragment
    private val authViewModel: AuthViewModel by viewModels()
    private lateinit var authCallback: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    private var cancelled = false
    private var resendToken: PhoneAuthProvider.ForceResendingToken? = null

    private lateinit var auth: FirebaseAuth
    private var storedVerificationId = ""

    private var phoneNumber = ""
    // Also toggles input on the first child fragment, but only when it is a BaseAdFragment.
    // disableInput and enableInput are its hooks for that, so other fragments keep their
    // input during requests.
    private fun showProgress(doShow: Boolean) {
        progressbar.visibility = if (doShow) View.VISIBLE else View.GONE

        (navHostFragment.childFragmentManager.fragments.getOrNull(0)
            ?.let { it as? BaseAdFragment })?.apply {
            if (doShow)
                disableInput()
            else
                enableInput()
        }

    }

    private fun signInWithCredential(credential: PhoneAuthCredential) {
        showProgress(true)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(object : OnCompleteListener<AuthResult> {
                override fun onComplete(task: Task<AuthResult>) {
                    showProgress(false)
                    if (task.isSuccessful) {
                        // This relaunches AuthenticationActivity rather than the splash. The new
                        // instance's onStart finds a signed-in user and forwards to
                        // SplashActivity.
                        val authActivity = Intent(
                            this@AuthenticationActivity,
                            AuthenticationActivity::class.java
                        )
                        startActivity(authActivity)
                        finish()
                    } else {
                        val exception = task.exception
                        // A failed task with no exception shows no message; the progress bar has
                        // already been hidden.
                        if (exception != null) {
                            // A rejected verification code gets a dialog; any other failure gets a
                            // short toast.
                            if (exception is FirebaseAuthInvalidCredentialsException) {
                                val message = R.string.invalid_verification_code
                                AlertDialog.Builder(this@AuthenticationActivity)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.ok, null)
                                    .show()
                            } else {
                                ResourceUtils.showToastWithLength(
                                    this@AuthenticationActivity,
                                    exception.localizedMessage,
                                    Toast.LENGTH_SHORT
                                )
                            }
                        }
                    }
                }
            })
    }


    private fun goToSplash() {
        val splashIntent = Intent(this, SplashActivity::class.java)
        startActivity(splashIntent)
        finish()
    }

    // Receives the code the user typed and pairs it with the verification id saved in onCodeSent.
    // Once cancelled is set, the code is ignored until onPhoneNumberEntered starts a new verification.
    override fun onCodeEntered(code: String) {

        //when user enters a code manually
        try {
            val credential = PhoneAuthProvider.getCredential(storedVerificationId, code)
            if (!cancelled)
                signInWithCredential(credential)
        } catch (e: Exception) {
            ResourceUtils.showToastWithLength(this, e.localizedMessage, Toast.LENGTH_SHORT)
        }
    }

    // After this, neither a typed code nor automatic verification starts sign-in until a new
    // verification starts.
    override fun onVerificationCancelled() {
        cancelled = true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)

        navigation = Navigation.findNavController(this, R.id.nav_host_fragment)
        // The graph must be set before onCodeSent navigates to the verify screen.
        navigation.setGraph(R.navigation.nav_signup)

        navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment
        )as NavHostFragment


        auth = FirebaseAuth.getInstance()

        // Built once here and passed to every verifyPhoneNumber call from onPhoneNumberEntered. That call
        // must come after onCreate, because this is lateinit.
        authCallback = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            override fun onCodeSent(
                verificationId: String,
                token: PhoneAuthProvider.ForceResendingToken
            ) {
                super.onCodeSent(verificationId, token)
                // These are kept for the manual-code path in onCodeEntered.
                storedVerificationId = verificationId
                resendToken = token

                // phoneNumber is the formatted number stored in onPhoneNumberEntered before verification
                // started.
                val args = bundleOf("phone" to phoneNumber)
                navigation.navigate(
                    R.id.action_enterPhoneNumberFragment_to_verifyPhoneFragment,
                    args
                )
                showProgress(false)
            }

            // Verification that completes without typing signs in directly unless cancelled is
            // set.
            override fun onVerificationCompleted(authCredential: PhoneAuthCredential) {
                if (!cancelled)
                    signInWithCredential(authCredential)
            }

            override fun onVerificationFailed(e: FirebaseException) {
                showProgress(false)
                // Failures that aren't FirebaseAuthException get a short toast.
                if (e is FirebaseAuthException) {
                    val error = FirebaseAuthError.fromException(e)
                    val errorMessage = error.getErrorMessage()

                    AlertDialog.Builder(this@AuthenticationActivity)
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                } else {
                    ResourceUtils.showToastWithLength(this@AuthenticationActivity, e.localizedMessage, Toast.LENGTH_SHORT)
                }
            }

        }
    }


    override fun onStart() {
        super.onStart()
        //if user is already logged in go to splash
        if (auth.currentUser != null)
            goToSplash()

    }

    override fun onPhoneNumberEntered(phoneNumber: String, countryCode: String) {
        cancelled = false
        showProgress(true)
        val numberFormatter = PhoneNumberFormatter()
        val formattedPhone = numberFormatter.formatNumber(phoneNumber, countryCode)

        // Verification starts only when the number parses; the sign-in service judges whether it
        // is valid. That formatted value, not the raw input, is what the verify screen receives.
        formattedPhone?.apply {
            this@AuthenticationActivity.phoneNumber = this
            numberFormatter.verifyPhoneNumber(
                this,
                this@AuthenticationActivity,
                authCallback
            )
        } ?: run {
            showProgress(false)
            ResourceUtils.showToast(this, getString(R.string.enter_correct_number))
        }


    }
}
