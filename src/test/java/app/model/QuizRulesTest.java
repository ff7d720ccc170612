/*
 * Checks the quiz question bank loaded from resources, and checks that an answer's correctness is
 * the flag it is built with.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.base.QuizQuestionFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {

    // Every question of the bank keeps its right answer among four different options
    @Test
    public void everyBankQuestionOffersItsAnswerAmongFourOptions() {
        // Asks for 100 questions; the bank must yield at least QUESTIONS_PER_RUN of them.
        List<QuizQuestion> bank = QuizQuestionFragment.drawQuestions(RuntimeEnvironment.getApplication().getResources(), 100);
        assertTrue(bank.size() >= QuizQuestionFragment.QUESTIONS_PER_RUN);
        for (QuizQuestion question : bank) {
            // The HashSet drops duplicates, so a size of 4 means four distinct options.
            assertEquals(4, new HashSet<>(Arrays.asList(question.options)).size());
            // The question text is the failure message, so a failure names the question.
            assertTrue(question.text, Arrays.asList(question.options).contains(question.answer));
        }
    }

    // An answer is right only when it is the question's answer
    @Test
    public void answerIsRightOnlyWithTheQuestionsAnswer() {
        // The options are separated by "|". The test treats the first one, 2 kg × 3 m/s = 6
        // kg·m/s, as the answer.
        QuizQuestion question = new QuizQuestion(0, "A body of 2 kg at 3 m/s.", "Its momentum?", "Q = m·v", "6 kg·m/s|5 kg·m/s|1.5 kg·m/s|9 kg·m/s");
        for (String option : question.options) {
            // The correctness flag is computed here by comparing the option with question.answer,
            // and isCorrect must return it unchanged.
            QuizAnswer answer = new QuizAnswer(0, question, option, 0L, option.equals(question.answer));
            assertEquals(option.equals("6 kg·m/s"), answer.isCorrect());
        }
    }
}
