/*
 * Click listener for MainActivity: kind 0 opens QuizActivity and any other kind finishes
 * MainActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import br.com.seldemex.android.apps.physicscalc.activities.MainActivity;
import br.com.seldemex.android.apps.physicscalc.activities.QuizActivity;

public final class MainClickListener implements View.OnClickListener {

    public final int kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // The quiz starts on top of MainActivity, which stays on the back stack to return
                // to.
                activity.startActivity(new Intent(activity, QuizActivity.class));
                break;
            default:
                activity.finish();
                break;
        }
    }
}
