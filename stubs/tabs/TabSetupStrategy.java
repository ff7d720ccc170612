// Stand-in for com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy: the real mediator's
// onConfigureTab hands the tab on to configure, as a TabEntry.
package tabs;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public interface TabSetupStrategy extends TabLayoutMediator.TabConfigurationStrategy {

    void configure(TabEntry tab, int position);

    @Override
    default void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        configure(new TabEntry(tab), position);
    }
}
