/*
 * Verification-code page. It shows the phone number passed in the arguments and sends the trimmed
 * code to the auth listener. The change-number button cancels verification and navigates back. The
 * host can disable or enable input while a request runs.
 */
package com.devlomi.fireapp.activities.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.itbooh.minichat.R;

/**
 * Shows the number being verified and hands the typed code to the host activity.
 */
public class VerifyPhoneFragment extends BaseAdFragment {
    private EditText etCode;
    private Button btnVerify;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_phone)).setText(requireArguments().getString("phone"));
        etCode = view.findViewById(R.id.et_code);
        btnVerify = view.findViewById(R.id.btn_verify_code);
        btnVerify.setOnClickListener(v -> {
            // The listener can be absent, in which case the click does nothing.
            if (getAuthListener() != null) {
                // Surrounding spaces are trimmed before the code is handed over, so a pasted "
                // 123456 " is sent as "123456".
                getAuthListener().onCodeEntered(etCode.getText().toString().trim());
            }
        });
        view.findViewById(R.id.btn_change_number).setOnClickListener(v -> {
            if (getAuthListener() != null) {
                // The listener is told first, then the page pops back to the previous destination
                // in the navigation graph.
                getAuthListener().onVerificationCancelled();
            }
            NavHostFragment.findNavController(this).navigateUp();
        });
    }

    @Override
    public void disableInput() {
        // Field and button are switched together, so no code can be edited or resent while input
        // is disabled.
        etCode.setEnabled(false);
        btnVerify.setEnabled(false);
    }

    @Override
    public void enableInput() {
        etCode.setEnabled(true);
        btnVerify.setEnabled(true);
    }

    @Override
    public boolean shouldShowAds() {
        // Ads are turned off for this page.
        return false;
    }
}
