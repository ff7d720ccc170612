// Stand-in for com.google.android.material.textfield.ClearTextEndIconDelegate (package-private in Material):
// the clear-text end icon of a TextInputLayout; each member hands on to the layout.
package textfield;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class ClearTextDelegate {

    public final TextInputLayout layout;
    public EditText editText;

    public ClearTextDelegate(TextInputLayout layout) {
        this.layout = layout;
        this.editText = layout.getEditText();
    }

    // EndIconDelegate.refreshIconState
    public void refreshIconState() {
        layout.refreshEndIconDrawableState();
    }
}
