/*
 * Closes a dialog from its button, with one shared class serving CalcSelectDialog, CreditsDialog
 * and FormulaSelectDialog, each passing its own type code.
 */
package app.clip;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

  public final int type;

  public CancelClickListener(int type) {
    this.type = type;
  }

  // Types 0 to 8 cancel the dialog, any other type dismisses it.
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The which argument is ignored; only the type fixed at construction decides, so
    // CreditsDialog's back button with type 2 cancels its dialog.
    switch (type) {
      case 0:
        dialog.cancel();
        break;
      case 1:
        dialog.cancel();
        break;
      case 2:
        dialog.cancel();
        break;
      case 3:
        dialog.cancel();
        break;
      case 4:
        dialog.cancel();
        break;
      case 5:
        dialog.cancel();
        break;
      case 6:
        dialog.cancel();
        break;
      case 7:
        dialog.cancel();
        break;
      case 8:
        dialog.cancel();
        break;
      default:
        dialog.dismiss();
        break;
    }
  }
}
