/*
 * Handles a click on one of four clear-field controls of a RefractionIndexRelativeFragment by
 * passing the input chosen by the stored index to the owner's clearField.
 */
package app.formula2;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {
  public final int index;

  public final RefractionIndexRelativeFragment owner;

  public IndexedClickListener(final RefractionIndexRelativeFragment owner, final int index) {
    this.index = index;
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    switch (index) {
      case 0:
        owner.clearField(owner.refraction1Input);
        break;
      case 1:
        owner.clearField(owner.refraction2Input);
        break;
      case 2:
        owner.clearField(owner.speed1Input);
        break;
      // Index 3, and any index outside 0 to 2, clears the second speed input.
      default:
        owner.clearField(owner.speed2Input);
    }
  }
}
