// Stand-in for the shrunk name of androidx.fragment.app.FragmentActivity: hands each member on to the real class.
// It extends AppCompatActivity (a FragmentActivity) so that e.o_2, the AppCompatActivity stand-in, can be a w_2 as callers need.
package androidx.fragment.app;

import androidx.appcompat.app.AppCompatActivity;

public class w_2 extends AppCompatActivity {

    // FragmentActivity.getSupportFragmentManager
    public n0_2 j() {
        return new n0_2(getSupportFragmentManager());
    }
}
