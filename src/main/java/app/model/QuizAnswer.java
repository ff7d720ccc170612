/*
 * Records one answer to a QuizQuestion, with its id, the text given, a timestamp and a stored 1/0
 * correctness flag, and carries all of it, the question included, through an Android Parcel.
 */
package app.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public final class QuizAnswer implements Parcelable {
    public static final Creator<QuizAnswer> CREATOR = new androidx.activity.result.ModelCreator(16);
    public final int id;
    public final String userAnswer;
    public final QuizQuestion quiz;
    public final long timestamp;
    public int correctFlag;

    public QuizAnswer(int id, QuizQuestion quiz, String userAnswer, long time, boolean correct) {
        this.id = id;
        this.quiz = quiz;
        this.userAnswer = userAnswer;
        this.timestamp = time;
        this.correctFlag = correct ? 1 : 0;
    }

    /**
     * Computed afresh from the text comparison, not from correctFlag, so the two can differ; a
     * null userAnswer would throw here.
     */
    public boolean isCorrect() {
        return this.userAnswer.equals(this.quiz.answer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.userAnswer);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.correctFlag);
        dest.writeParcelable(this.quiz, flags);
    }

    public QuizAnswer(Parcel in) {
        this.id = in.readInt();
        this.userAnswer = in.readString();
        this.timestamp = in.readLong();
        this.correctFlag = in.readInt();
        // API 33 and later use the typed readParcelable overload; older versions fall back to the
        // untyped one and cast.
        this.quiz = (QuizQuestion) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? in.readParcelable(QuizQuestion.class.getClassLoader(), QuizQuestion.class) : in.readParcelable(QuizQuestion.class.getClassLoader()));
    }
}
