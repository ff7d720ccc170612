// Stand-in for com.google.android.material.textfield.PasswordToggleEndIconDelegate (package-private in Material):
// the password toggle end icon of a TextInputLayout; each member hands on to the layout.
package textfield;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class PasswordToggleDelegate {

    public final TextInputLayout layout;
    public EditText editText;

    public PasswordToggleDelegate(TextInputLayout layout) {
        this.layout = layout;
        this.editText = layout.getEditText();
    }

    // EndIconDelegate.refreshIconState
    public void refreshIconState() {
        layout.refreshEndIconDrawableState();
    }
}
