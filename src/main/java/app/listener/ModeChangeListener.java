package app.listener;

/**
 * Implemented by the formula screens: the formula chosen in FormulaSelectDialog reaches the
 * screen shown through it (position of the choice in the dialog's list).
 */
public interface ModeChangeListener {

    /**
     * mode indexes the dialog's list, so reordering that list changes every mode.
     */
    void onModeChanged(int mode);
}
