package app.clip;

/**
 * Implemented by the activity that opens QuitSimulatedDialog (the dialog checks its host for it when attached).
 */
public interface OnQuitSimulatedDialogListener {
}
