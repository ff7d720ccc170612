/*
 * Long-click handler that shows a short toast with the quiz string from the activity's resources.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.MainActivity;

public final class QuizLongClickListener implements View.OnLongClickListener {

    public final MainActivity activity;

    public QuizLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        Toast.makeText(activity,
                activity.getResources().getString(R.string.quiz),
                Toast.LENGTH_SHORT).show();
        // Returning true marks the long press as consumed, so the view does not also perform a
        // normal click when released.
        return true;
    }
}
