package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public final class QuizQuestion implements Parcelable {
    public static final Creator<QuizQuestion> CREATOR = new androidx.activity.result.ModelCreator(18);
    public final int id;
    public final String text;
    public final String hint;
    public final String category;
    public final String answer;
    public final String[] options;

    /**
     * Arguments land in differently named fields: category goes to hint, answer goes to category,
     * and the real answer comes from wrong.
     */
    public QuizQuestion(int id, String definition, String category, String answer, String wrong) {
        this.id = id;
        this.text = definition;
        this.hint = category;
        this.category = answer;

        // The first entry is the right answer, the others are wrong answers
        String[] s = wrong.split("\\|");
        this.answer = s[0];

        // First, let's copy the wrong array in a new ArrayList for easier handling
        ArrayList<String> wrongAr = new ArrayList<>(Arrays.asList(s));

        // Second, let's remove the right answer from it anyway
        wrongAr.remove(0);

        // Third, the ramdomized set of values. The last is the correct answer.
        ArrayList<String> options = new ArrayList<>();

        // Fourth, let's populate the sets, fulfilling the first three ones with randomized wrong answers and the last one with the right one
        // And we have to remove each of those from the wrong ArrayList in order we have all 3 wrong ones and one right one.
        for (int i = 0; i < 3; i++) {
            // With fewer than three wrong answers, nextInt(0) throws IllegalArgumentException;
            // with more than three, three are picked at random.
            int random = new Random().nextInt(wrongAr.size());
            options.add( wrongAr.get(random) );
            wrongAr.remove( random );
        }
        // Last, the right answer.
        options.add( this.answer );

        // After shuffling, the right answer sits at a random index, so the order of options
        // carries no meaning.
        Collections.shuffle(options);
        // There are always exactly four options: three wrong and one right.
        this.options = new String[4];
        this.options[0] = options.get(0);
        this.options[1] = options.get(1);
        this.options[2] = options.get(2);
        this.options[3] = options.get(3);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.text);
        dest.writeString(this.hint);
        dest.writeString(this.category);
        dest.writeString(this.answer);
        dest.writeStringArray(this.options);
    }

    public QuizQuestion(Parcel in) {
        this.id = in.readInt();
        this.text = in.readString();
        this.hint = in.readString();
        this.category = in.readString();
        this.answer = in.readString();
        // The options keep the order they were written in and are not shuffled again.
        this.options = in.createStringArray();
    }
}
