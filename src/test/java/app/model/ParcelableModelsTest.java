/*
 * Round-trips each parcelable model through a Parcel and checks that the copy writes the same
 * bytes as the original. It also checks that each CREATOR builds arrays of the model's own type.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableModelsTest {

    /**
     * Writes the model into a pooled Parcel, copies out the raw bytes and recycles the Parcel
     * before returning them.
     */
    private static byte[] marshall(Parcelable model) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    // Each model read back by its CREATOR writes the same bytes again, and its arrays hold its type
    private static void assertRoundTrip(Parcelable model, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise createFromParcel would begin reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        Object copy = creator.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(model.getClass(), copy.getClass());
        // Equal bytes show that every field is read back in the order it was written.
        assertArrayEquals(marshall(model), marshall((Parcelable) copy));
        Object[] array = creator.newArray(3);
        assertEquals(3, array.length);
        // Catches a creator that returns Object[] or an array of a supertype instead of the
        // model's type.
        assertEquals(model.getClass(), array.getClass().getComponentType());
    }

    @Test
    public void everyModelComesBackFromAParcel() {
        QuizQuestion question = new QuizQuestion(7, "Unit of force?", "Newton's law", "dynamics", "N|J|W|Pa");
        assertRoundTrip(new IntParcelable(42), IntParcelable.CREATOR);
        assertRoundTrip(new StringPairParcelable("v", "m/s"), StringPairParcelable.CREATOR);
        assertRoundTrip(new IdTextParcelable("Density", 3), IdTextParcelable.CREATOR);
        assertRoundTrip(new LabelScoreParcelable("F", 2.5), LabelScoreParcelable.CREATOR);
        assertRoundTrip(new IdLabelParcelable("Speed", 9), IdLabelParcelable.CREATOR);
        // The same question object is reused below, so the answer's byte check also covers the
        // question nested inside it.
        assertRoundTrip(question, QuizQuestion.CREATOR);
        // The answer carries its question inside
        assertRoundTrip(new QuizAnswer(1, question, "N", 1234L, true), QuizAnswer.CREATOR);
    }
}
