package app.clip;

/**
 * Implemented by the activity that opens AuxiliaryCalcDialog (the dialog checks its host for it when attached).
 */
public interface OnCalcAuxChangeListener {
}
