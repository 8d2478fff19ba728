/*
 * Collects a phone number and a country from the picker, asks the user to confirm the full number
 * in a dialog, and then passes the bare number and the country's name code to authListener. The
 * parent activity's showProgress calls disableInput and enableInput here while a request runs, but
 * only when this fragment is the first child of the nav host.
 */
package com.devlomi.fireapp.activities.authentication

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.devlomi.fireapp.utils.MyApp
import com.devlomi.fireapp.utils.ResourceUtils
import com.devlomi.fireapp.utils.NetworkUtils
import com.google.android.gms.ads.AdView
import com.itbooh.minichat.R
import kotlinx.android.synthetic.main.fragment_enter_phone_number.*

class EnterPhoneNumberFragment : BaseAdFragment() {

    // Locks the number field and the verify button so the number can't be changed or sent again
    // during a request. enableInput undoes this.
    override fun disableInput() {
        super.disableInput()
            et_number.isEnabled = false
            btn_verify.isEnabled = false

    }

    override fun enableInput() {
        super.enableInput()
            et_number.isEnabled = true
            btn_verify.isEnabled = true

    }

    override fun shouldShowAds(): Boolean {
        return resources.getBoolean(R.bool.is_calls_ad_enabled)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_enter_phone_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The country is US unless SIM detection finds a different one.
        cp.setDefaultCountryUsingNameCode("US")
        cp.detectSIMCountry(true)

        adView = view.findViewById(R.id.ad_view)
        loadAd(adView)
        // fullNumber, such as "+1" plus "5551234", is used only in the confirmation message. The
        // listener receives the bare number and the country name code, and the activity formats
        // them itself.
        btn_verify.setOnClickListener {
            val phoneWithoutCode = et_number.text.toString().trim()
            val code = cp.selectedCountryCodeWithPlus
            val fullNumber = code + phoneWithoutCode


            // Sending IME_ACTION_DONE to the field runs its done action, which hides the soft
            // keyboard before the dialog appears.
            et_number.onEditorAction(EditorInfo.IME_ACTION_DONE)
            // The number was captured when the button was tapped. Edit only closes the dialog, so
            // only OK goes on to the checks below.
            AlertDialog.Builder(requireActivity())
                .setMessage(
                    requireActivity().getString(
                        R.string.enter_phone_confirmation_message,
                        fullNumber
                    )
                )
                .setNegativeButton(R.string.edit, null)
                .setPositiveButton(R.string.ok, { dialogInterface, i ->

                    if (NetworkUtils.isConnected()) {

                        // This runs only after confirmation and after the network check. It
                        // rechecks the trimmed number, so anything but digits, such as "555-1234",
                        // is rejected.
                        if (phoneWithoutCode.isEmpty() ||
                            !TextUtils.isDigitsOnly(phoneWithoutCode)
                        ) {
                            ResourceUtils.showToast(
                                requireActivity(), requireActivity().getString(
                                    R.string.enter_correct_number
                                )
                            )
                        } else {
                            // authListener may be null, and then OK does nothing. Otherwise the
                            // activity shows progress and starts verification.
                            authListener?.onPhoneNumberEntered(
                                phoneWithoutCode,
                                cp.selectedCountryNameCode
                            )
                        }
                    } else {
                        ResourceUtils.showToast(
                            requireActivity(),
                            requireActivity().getString(R.string.no_internet_connection)
                        )
                    }
                })
                .show()


        }
    }


}
