package app.listener;

/**
 * Implemented by the activity that hosts the formula screens (FormulaActivity): each screen checks
 * its host for it when attached and reaches the host's choice dialog through it.
 */
public interface FormulaChoiceListener {
}
