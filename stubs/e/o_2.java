// Stand-in for the shrunk name of androidx.appcompat.app.AppCompatActivity: hands each member on to the real class.
package e;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

public class o_2 extends AppCompatActivity {

    // The activity's lifecycle
    public final Lifecycle l = getLifecycle();

    // AppCompatActivity.getSupportActionBar
    public SupportActionBar m() {
        ActionBar bar = getSupportActionBar();
        return bar != null ? new SupportActionBar(bar) : null;
    }

    // AppCompatActivity.setSupportActionBar
    public void o(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    // The action bar, under its shrunk member names
    public static final class SupportActionBar {

        public final ActionBar bar;

        public SupportActionBar(ActionBar bar) {
            this.bar = bar;
        }

        // ActionBar.setDisplayHomeAsUpEnabled
        public void c0(boolean showHomeAsUp) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }
}
