package app.clip;

/**
 * Implemented by the activity that opens FormulaSelectDialog (the dialog checks its host for it when attached).
 */
public interface OnFormulaSelectDialogDoneListener {
}
