/*
 * Receives clicks on a dialog's two choices, with the dialog itself.
 */
package com.pelrivia.vitrybouge.utils;

import android.app.Dialog;

public interface OnDialogActionListener {

    void onPositiveActionClick(Dialog dialog);

    void onNegativeActionClick(Dialog dialog);

}
