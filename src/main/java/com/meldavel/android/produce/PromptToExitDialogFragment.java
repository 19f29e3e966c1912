/*
 * Builds the exit confirmation as an AlertDialog. The Yes button reports to the hosting activity
 * through exitConfirmed, while No has no listener and so only closes the dialog.
 */
package com.meldavel.android.produce;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.meldavel.android.produce.util.Log;

/**
 * Asks whether to leave the app; only a confirmation reaches the host, the other answer just
 * closes the dialog.
 */
public class PromptToExitDialogFragment extends DialogFragment {

    private static final String TAG = PromptToExitDialogFragment.class.getSimpleName();

    /**
     * Any activity that shows this dialog must implement this interface, because the Yes handler
     * casts getActivity() to it and would throw ClassCastException otherwise.
     */
    public interface PromptToExitDialogFragmentHost {
        public void exitConfirmed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.v(TAG, "onCreateDialog()");
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.exit_app)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((PromptToExitDialogFragmentHost) getActivity()).exitConfirmed();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create();
    }
}
