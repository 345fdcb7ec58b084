/*
 * Builds the dialog view and wires its two buttons; validate trims the e-mail, checks it with
 * Utils.isValidEmail, and then either hands it to the host activity and closes, or marks the field
 * with an error and stays open.
 */
package com.pelrivia.vitrybouge.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.utils.Utils;

/**
 * Asks for the e-mail of a forgotten password; on validate a valid e-mail is handed to the host's
 * OnResetPasswordClickListener and the dialog closes. Show ForgottenPasswordDialog_ rather than
 * this class.
 */
public class ForgottenPasswordDialog extends DialogFragment {

    /**
     * Set in onCreateView; validate reads it, so validate may only run once the view exists.
     */
    protected AppCompatEditText mEditEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_forgotten_password, container, false);
        mEditEmail = view.findViewById(R.id.edit_email_forgotten_password);

        view.findViewById(R.id.btn_validate_forgotten_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
        view.findViewById(R.id.btn_cancel_forgotten_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    void validate() {
        // Trimmed first, so spaces around a pasted address neither fail the check nor reach the
        // listener.
        String email = mEditEmail.getText().toString().trim();
        if (Utils.isValidEmail(email)) {
            // A host that does not implement the listener receives nothing, yet the dialog still
            // closes.
            if (getActivity() instanceof OnResetPasswordClickListener) {
                ((OnResetPasswordClickListener) getActivity()).onResetPasswordClick(email);
            }
            dismiss();
        } else {
            // The dialog stays open on an invalid address so that the user can correct it.
            mEditEmail.setError(getString(R.string.login_activity_error_valid_email));
        }
    }
}
