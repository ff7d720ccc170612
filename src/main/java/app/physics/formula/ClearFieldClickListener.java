package app.physics.formula;

import android.view.View;

/**
 * OnClickListener for the end icons of the input fields of {@link BoyleMariotteFragment}.
 * The index given to the constructor chooses which input field is cleared.
 */
public final class ClearFieldClickListener implements View.OnClickListener {
    public final int index;
    public final BoyleMariotteFragment fragment;

    /**
     * The code argument is stored unchanged as index and only read when a click arrives.
     */
    public ClearFieldClickListener(final BoyleMariotteFragment fragment, final int code) {
        this.index = code;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        switch (index) {
            case 0:
                fragment.clearField(fragment.pressure1Input);
                break;
            case 1:
                fragment.clearField(fragment.pressure2Input);
                break;
            case 2:
                fragment.clearField(fragment.volume1Input);
                break;
            // Any index other than 0, 1 or 2, including a negative one, clears volume2Input.
            default:
                fragment.clearField(fragment.volume2Input);
                break;
        }
    }
}
