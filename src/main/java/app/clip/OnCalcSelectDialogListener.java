package app.clip;

/**
 * Implemented by the activity that opens CalcSelectDialog (the dialog checks its host for it when attached).
 */
public interface OnCalcSelectDialogListener {
}
