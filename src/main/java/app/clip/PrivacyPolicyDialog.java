/*
 * Shows a custom-layout dialog with privacy policy, GDPR consent and back buttons, and it closes
 * only through those buttons. onAttach keeps the host as the listener, and onCreateView inflates
 * the layout and looks up the buttons. onViewCreated styles the window and attaches a
 * PrivacyDialogClickListener to each button with codes 0, 1 and 2, which open the policy, load the
 * consent form and dismiss.
 */
package app.clip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import br.com.seldemex.android.apps.physicscalc.R;

public class PrivacyPolicyDialog extends DialogFragment {

    public static final int DEFAULT_ID = 0;

    public OnPrivacyPolicyDialogListener listener;

    public Button privacyPolicyButton;
    public Button gdprConsentButton;
    public Button backButton;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // PrivacyDialogClickListener later casts this listener to MainActivity, so implementing
        // the interface alone is not enough for the first two buttons.
        if (context instanceof OnPrivacyPolicyDialogListener) {
            listener = (OnPrivacyPolicyDialogListener) context;
        } else {
            throw new RuntimeException(context +
                    " Must implement OnPrivacyPolicyDialogListener()!");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.dialog_privacy_policy, container, false);
        privacyPolicyButton = view.findViewById(R.id.btn_privacy_policy);
        gdprConsentButton = view.findViewById(R.id.btn_gdpr_consent);
        backButton = view.findViewById(R.id.btn_back);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Window window;

        window = requireDialog().getWindow();
        if (window != null) {
            // A transparent window background lets only the inflated layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back presses and outside touches no longer dismiss the dialog, which leaves the three
        // buttons as the only way out.
        setCancelable(false);
        privacyPolicyButton.setOnClickListener(new PrivacyDialogClickListener(this, 0));
        gdprConsentButton.setOnClickListener(new PrivacyDialogClickListener(this, 1));
        backButton.setOnClickListener(new PrivacyDialogClickListener(this, 2));
    }
}
