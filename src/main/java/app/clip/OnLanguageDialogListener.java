package app.clip;

/**
 * Implemented by the activity that opens LanguageDialog (the dialog checks its host for it when attached).
 */
public interface OnLanguageDialogListener {
}
