package app.clip;

/**
 * Implemented by the activity that opens PrivacyPolicyDialog (the dialog checks its host for it when attached).
 */
public interface OnPrivacyPolicyDialogListener {
}
