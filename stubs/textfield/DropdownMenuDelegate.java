// Stand-in for com.google.android.material.textfield.DropdownMenuEndIconDelegate (package-private in Material):
// the dropdown end icon of a TextInputLayout holding an AutoCompleteTextView.
package textfield;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

public class DropdownMenuDelegate {

    public final TextInputLayout layout;

    public DropdownMenuDelegate(TextInputLayout layout) {
        this.layout = layout;
    }

    // Shows the dropdown, or hides it when showing
    public void toggleDropdown() {
        AutoCompleteTextView view = (AutoCompleteTextView) layout.getEditText();
        if (view == null) return;
        if (view.isPopupShowing()) {
            view.dismissDropDown();
        } else {
            view.showDropDown();
        }
    }
}
