/*
 * Holds one of several unrelated helpers, picked by the constructor and recorded in type, reusing
 * owner, callback, enabled and streamId for each role. Type 0 loads four sounds into a SoundPool
 * for playSound; types 4 and 5 watch a bottom or side sheet so onOffsetChanged can post a
 * runnable; type 1 is a builder whose build() makes a type 2 object for execute. The casts in each
 * method assume the matching type.
 */
package app.model;

import android.app.Application;
import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;
import android.view.View;

import br.com.seldemex.android.apps.physicscalc.R;

import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import i0.v0_2;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class MultiModeHelper implements o3.TaskApiCall {
    public int type;
    public Object owner;
    public Object callback;
    public boolean enabled;
    public int streamId;

    /**
     * Creates an empty builder for {@link #build()}.
     */
    public MultiModeHelper() {
        this.type = 1;
        this.enabled = true;
        this.streamId = 0;
    }

    public MultiModeHelper (Application application) {
        this.type = 6;
        this.callback = new ArrayList<>();
        this.streamId = 0;
        this.owner = application.getApplicationContext();
    }

    /**
     * Pairs the given name with the Google Play services package.
     *
     * @param name the name to keep.
     * @param enabled the flag to keep.
     */
    public MultiModeHelper(String name, boolean enabled) {
        this.type = 3;
        this.owner = "com.google.android.gms";
        this.callback = name;
        this.streamId = 4225;
        this.enabled = enabled;
    }

    /**
     * Tracks the given side sheet behavior for {@link #onOffsetChanged(int)}.
     *
     * @param behavior the side sheet behavior.
     */
    public MultiModeHelper(SideSheetBehavior behavior) {
        this.type = 5;
        this.owner = behavior;
        this.callback = new androidx.activity.b_2(6, this);
    }

    /**
     * Tracks the given bottom sheet behavior for {@link #onOffsetChanged(int)}.
     */
    public MultiModeHelper(BottomSheetBehavior behavior) {
        // enabled is not set here and so starts false, which makes the first offset change post
        // the runnable.
        this.type = 4;
        this.owner = behavior;
        this.callback = new androidx.activity.e_2(26, this);
    }

    public MultiModeHelper(BottomSheetBehavior behavior, int ignored) {
        this(behavior);
        this.type = 4;
    }

    public MultiModeHelper build() {
        // The builder must have a callback set before build; the features in owner may be null,
        // which forces enabled false in the built object.
        if ((o3.i_2) this.callback == null) {
            throw new IllegalArgumentException("execute parameter required");
        }
        return new MultiModeHelper(this, (m3.d_2[]) this.owner, this.enabled, this.streamId);
    }

    /**
     * Keeps the builder itself as owner, so execute can later reach the builder's callback.
     */
    public MultiModeHelper(MultiModeHelper builder, m3.d_2[] features, boolean enabled, int streamId) {
        this.type = 2;
        this.owner = builder;
        this.callback = features;
        // Example: features null with enabled true gives false; a non-null array keeps the flag as
        // passed.
        this.enabled = features != null && enabled;
        this.streamId = streamId;
    }

    /**
     * Loads the four sound effects into a single-stream {@link SoundPool}.
     * @param activity context
     * @param enabled true to allow sound feedback, false otherwise
     */
    public MultiModeHelper(Context activity, boolean enabled) {
        this.type = 0;
        this.enabled = enabled;
        // One stream at most, so a new sound started on this pool may stop one still playing.
        callback = new SoundPool.Builder()
            .setMaxStreams(1)
            .build();
        // Keys 0 to 3 map to the sound ids returned by load; the pool loads asynchronously, so a
        // play before loading ends may be silent.
        owner = new SparseIntArray(3);
        ((SparseIntArray) owner).put(0, ((SoundPool) callback).load(activity, R.raw.break_vase, 1));
        ((SparseIntArray) owner).put(1, ((SoundPool) callback).load(activity, R.raw.xylophone, 1));
        ((SparseIntArray) owner).put(2, ((SoundPool) callback).load(activity, R.raw.bell, 1));
        ((SparseIntArray) owner).put(3, ((SoundPool) callback).load(activity, R.raw.quiz_finished, 1));
    }

    public void playSound() {
        if (this.enabled) {
            // Plays key 2 at full left and right volume, priority 1, no loop, normal rate, and
            // keeps the returned stream id.
            this.streamId = ((SoundPool) callback).play(((SparseIntArray) owner).get(2), 1.f, 1.f, 1, 0, 1.f);
        }
    }

    // Type 4 tracks a bottom sheet, any other type a side sheet
    public void onOffsetChanged(int streamId) {
        switch (this.type) {
            case 4:
                {
                    // Nothing happens until the sheet's view is reachable through the reference.
                    Reference reference = support.SheetViewRef.of((BottomSheetBehavior) owner);
                    if (reference != null && reference.get() != null) {
                        // The offset is stored on every such call, but the runnable is posted only
                        // while enabled is false; setting it true prevents further posts until
                        // something else clears it.
                        this.streamId = streamId;
                        if (!this.enabled) {
                            View w = (View) support.SheetViewRef.of((BottomSheetBehavior) owner).get();
                            Runnable r = (Runnable) callback;
                            WeakHashMap map = v0_2.a;
                            ViewCompat.postOnAnimation(w, r);
                            this.enabled = true;
                        }
                    }
                    return;
                }
            default:
                {
                    Reference reference = support.SheetViewRef.of((SideSheetBehavior) owner);
                    if (reference != null && reference.get() != null) {
                        this.streamId = streamId;
                        if (!this.enabled) {
                            View w = (View) support.SheetViewRef.of((SideSheetBehavior) owner).get();
                            Runnable r = (Runnable) callback;
                            WeakHashMap map = v0_2.a;
                            ViewCompat.postOnAnimation(w, r);
                            this.enabled = true;
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Valid only on an object from build(): owner must be the builder, and its callback receives
     * the request and listener.
     */
    public void execute(final p3.i_2 request, f4.f_2 listener) {
        ((o3.i_2) ((MultiModeHelper) owner).callback).m(request, listener);
    }
}
