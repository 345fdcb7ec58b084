/*
 * Builds and shows a two-choice dialog from a custom layout. The caller supplies the title,
 * message and button labels. Taps on the two choice buttons go to an OnDialogActionListener
 * together with the dialog, while the close icon dismisses the dialog directly.
 */
package com.pelrivia.vitrybouge.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrivia.vitrybouge.R;

public final class DialogUtils {

    public static void createDialog(Context context, String title, String content,
                                    String positiveAction, String negativeAction,
                                    OnDialogActionListener onDialogActionListener) {
        // Inflated with no parent, since the dialog attaches the view itself through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_model, null);

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Touches outside do not close it, but the back key still can, since the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view);

        TextView titleDialog = view.findViewById(R.id.title_dialog);
        titleDialog.setText(title);
        TextView contentDialog = view.findViewById(R.id.content_dialog);
        contentDialog.setText(content);

        // positive action.
        Button positiveActionButton = view.findViewById(R.id.choice_positive);
        positiveActionButton.setText(positiveAction);
        positiveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here: the listener receives it and decides whether
                // to close it.
                onDialogActionListener.onPositiveActionClick(dialog);
            }
        });

        // negative action.
        Button negativeActionButton = view.findViewById(R.id.choice_negative);
        negativeActionButton.setText(negativeAction);
        negativeActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogActionListener.onNegativeActionClick(dialog);
            }
        });

        // close icon.
        ImageButton closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling either listener method.
                dialog.dismiss();
            }
        });

        dialog.show();
    }


}
