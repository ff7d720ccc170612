package quiz;

/**
 * Implemented by the activity that opens QuizRewardExchangeDialog (the dialog checks its host for it when attached).
 */
public interface OnQuizRewardExchangeConsentListener {
}
