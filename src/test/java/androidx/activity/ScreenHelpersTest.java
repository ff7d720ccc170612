/*
 * Checks two screen helpers under Robolectric. Labels.setHtml turns a string resource holding HTML
 * markup into spanned label text, and AppLocale.apply switches the locale of the application's
 * resources.
 */
package androidx.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.SubscriptSpan;
import android.widget.TextView;

import br.com.seldemex.android.apps.physicscalc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void labelsShowSymbols() {
        TextView label = new TextView(context);
        Labels.setHtml(context.getResources(), R.string.var_acceleration_symbol_ac, label);
        // "a<sub>c</sub>" shows as "ac" with the "c" set below
        Spanned text = (Spanned) label.getText();
        assertEquals("ac", text.toString());
        // The range 1 to 2 covers only the second character, so exactly one subscript span must
        // sit on it.
        assertEquals(1, text.getSpans(1, 2, SubscriptSpan.class).length);
    }

    @Test
    public void savedLanguageIsAppliedAndSysGoesBackToTheSystems() {
        // Changes the configuration of the same application resources that the assertion reads
        // back.
        w3.AppLocale.apply(context, "pt");
        assertEquals("pt", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        w3.AppLocale.apply(context, "sys");
        // "sys" falls back to the first system locale, which the test expects to be English here.
        assertEquals("en", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
