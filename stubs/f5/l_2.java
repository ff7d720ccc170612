// Stand-in for the shrunk name of com.google.android.material.tabs.TabLayoutMediator: wraps the real mediator
// (a final class) and hands each member on to it.
package f5;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class l_2 {

    public final TabLayoutMediator mediator;

    public l_2(TabLayout tabLayout, ViewPager2 viewPager, TabLayoutMediator.TabConfigurationStrategy strategy) {
        this.mediator = new TabLayoutMediator(tabLayout, viewPager, strategy);
    }

    // TabLayoutMediator.attach
    public void a() {
        mediator.attach();
    }
}
