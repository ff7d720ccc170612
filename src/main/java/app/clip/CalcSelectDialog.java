/*
 * Shows a dialog fragment with a three-column grid of images and names taken from two resource
 * arrays, for picking an auxiliary calculator. onAttach must run first: it keeps the context that
 * onCreateDialog needs for the AlertDialog theme and, cast to Activity, for the layout inflater. A
 * tap on a grid cell reaches onItemClick, which records the position and animates the cell with
 * cancelListener. The negative button closes the dialog through CancelClickListener type 1.
 */
package app.clip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ImageGridAdapter;
import listeners.CalcSelectListener;
import app.model.IntParcelable;

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;

import java.util.ArrayList;

public class CalcSelectDialog extends DialogFragment implements CalcSelectListener {

  public ViewGroup container;
  public int position;
  public Context context;

  /**
   * Host activity, set in onAttach; it is never null once attached, because a host that does not
   * implement the interface makes onAttach throw instead.
   */
  public OnCalcSelectDialogListener listener;

  public final CancelClickListener cancelClickListener = new CancelClickListener(1);
  public final androidx.appcompat.widget.AnimationEndAction cancelListener =
      new androidx.appcompat.widget.AnimationEndAction(3, this);


  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnCalcSelectDialogListener) {
      listener = (OnCalcSelectDialogListener) context;
      this.context = context;
    } else {
      // Attaching to a host that does not implement OnCalcSelectDialogListener fails at once with
      // a RuntimeException whose message names the context.
      throw new RuntimeException(
          context +
          " Must implements OnCalcSelectDialogListener()!");
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.recycler, container, false);
    // Keeps the recycler from this inflated layout in container, which onCreateDialog later passes
    // as the parent when it inflates its own layout.
    this.container = view.findViewById(R.id.recycler);
    return null;
  }

  @Override
  public final void onItemClick(View view, int position) {
    // Stores the tapped cell's position in the field and then animates the cell's first child; the
    // view is cast to FrameLayout, so each grid item view must be one.
    this.position = position;
    ViewUtils.animateClick(((FrameLayout) view).getChildAt(0),
        cancelListener);
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder;
    builder = new AlertDialog.Builder(context, R.style.DialogStyle);
    builder.setTitle(getString(R.string.formula_option_choice));
    View dialogLayout = ((Activity) context).getLayoutInflater().inflate(
        R.layout.recycler, container);
    RecyclerView recyclerList;
    recyclerList = dialogLayout.findViewById(R.id.recycler);
    Resources resources = context.getResources();
    TypedArray imageArray;
    imageArray = resources.obtainTypedArray(R.array.list_image_auxiliary_calc_select);
    ArrayList<IntParcelable> images;
    images = new ArrayList<>();
    // Each array entry's resource id becomes an IntParcelable, with 0 for an entry that has no
    // resource; a five-entry array gives five items in array order.
    for (int i = 0; i < imageArray.length(); i++) {
      images.add(new IntParcelable(imageArray.getResourceId(i, 0)));
    }
    // The TypedArray is recycled only after every id has been read, because it must not be used
    // after recycle.
    imageArray.recycle();
    ImageGridAdapter adapter;
    adapter = new ImageGridAdapter(0, images);
    // The names come from a separate string array and are assigned straight to the adapter's
    // field, not through its constructor.
    adapter.names = resources.getStringArray(R.array.list_name_auxiliary_calc_select);
    recyclerList.setHasFixedSize(true);
    // Three columns per row, so for example eight images fill two full rows and a third row with
    // two cells.
    recyclerList.setLayoutManager(new GridLayoutManager(context, 3));
    recyclerList.setAdapter(adapter);
    // Registering this dialog as the adapter's listener is what routes cell taps to onItemClick.
    adapter.setListener(this);
    builder.setView(dialogLayout);
    builder.setNegativeButton(getString(R.string.system_cancel),
        cancelClickListener);
    return builder.create();
  }
}
