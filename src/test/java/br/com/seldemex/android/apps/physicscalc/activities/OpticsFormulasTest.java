package br.com.seldemex.android.apps.physicscalc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Optics and waves (formula type 3): every screen solves each of its unknowns. */
@RunWith(RobolectricTestRunner.class)
public class OpticsFormulasTest {

    // group, child, mode, typed values, spinner positions, expected answer (worked by hand)
    private static final Object[][] ROWS = {
            // n = c / v, c = 3e8 m/s; 720000000 km/h = 2e8 m/s
            {0, 0, 0, "tie_speed_1=720000000", "spn_speed_1=1", 1.5},
            // v = c / n, answered in km/h
            {0, 0, 1, "tie_value=1.5", "spn_answer=1", 7.2e8},
            // n1 v1 = n2 v2; v2 = 2e10 cm/s
            {0, 1, 0, "tie_refraction_2=2;tie_speed_1=1e8;tie_speed_2=2e10", "spn_speed_2=2", 4.0},
            {0, 1, 1, "tie_refraction_1=1.5;tie_speed_1=2e8;tie_speed_2=1e8", "", 3.0},
            {0, 1, 2, "tie_refraction_1=2;tie_refraction_2=1.5;tie_speed_2=2e8", "", 1.5e8},
            {0, 1, 3, "tie_refraction_1=1;tie_refraction_2=2;tie_speed_1=3e8", "spn_answer=1", 5.4e8},
            // C = 1 / f: f = 50 cm, C in cm⁻¹
            {1, 0, 0, "tie_length_1=50", "spn_length_1=2;spn_answer=1", 0.02},
            // f = 1 / C: C = 0.04 cm⁻¹ = 4 D, f in cm
            {1, 0, 1, "tie_dioptre=0.04", "spn_dioptre=1;spn_answer=2", 25.0},
            // plane dioptre n1 po = n2 pi (length 1 = pi, length 2 = po)
            {2, 0, 0, "tie_refraction_2=1;tie_length_1=300;tie_length_2=2", "spn_length_1=2", 1.5},
            {2, 0, 1, "tie_refraction_1=1.5;tie_length_1=3;tie_length_2=2", "", 1.0},
            {2, 0, 2, "tie_refraction_1=1.5;tie_refraction_2=1;tie_length_2=2", "", 3.0},
            {2, 0, 3, "tie_refraction_1=1.5;tie_refraction_2=1;tie_length_1=3", "spn_answer=2", 200.0},
            // pulse on a chord: v1 / v2 = λ1 / λ2; 36 km/h = 10 m/s
            {3, 0, 0, "tie_speed_2=36;tie_length_1=2;tie_length_2=4", "spn_speed_2=1", 5.0},
            {3, 0, 1, "tie_speed_1=5;tie_length_1=2;tie_length_2=4", "", 10.0},
            {3, 0, 2, "tie_speed_1=5;tie_speed_2=10;tie_length_2=4", "spn_answer=2", 200.0},
            {3, 0, 3, "tie_speed_1=5;tie_speed_2=10;tie_length_1=2", "", 4.0},
            // T = 1 / f: 2 kHz, T in ms
            {4, 0, 0, "tie_frequency_1=2", "spn_frequency_1=1;spn_answer=1", 0.5},
            {4, 0, 1, "tie_time_1=0.5", "", 2.0},
            // v = λ / T
            {4, 1, 0, "tie_length_1=1000;tie_time_1=2", "spn_length_1=2", 5.0},
            {4, 1, 1, "tie_speed_1=5;tie_time_1=2", "", 10.0},
            {4, 1, 2, "tie_speed_1=5;tie_length_1=10", "", 2.0},
            // v = λ f
            {4, 2, 0, "tie_length_1=2;tie_frequency_1=5", "", 10.0},
            {4, 2, 1, "tie_speed_1=10;tie_frequency_1=5", "spn_answer=2", 200.0},
            {4, 2, 2, "tie_speed_1=10;tie_length_1=2", "", 5.0},
            // v = √(T / μ); 10 g/m = 0.01 kg/m
            {4, 3, 0, "tie_force_1=100;tie_linear_density=1", "", 10.0},
            {4, 3, 1, "tie_speed_1=10;tie_linear_density=10", "spn_linear_density=1", 1.0},
            {4, 3, 2, "tie_speed_1=10;tie_force_1=100", "", 1.0},
            // Snell: n1 sin θi = n2 sin θr
            {5, 0, 0, "tie_refraction_2=1;tie_angle_1=30;tie_angle_2=90", "", 2.0},
            {5, 0, 1, "tie_refraction_1=1;tie_angle_1=90;tie_angle_2=30", "", 2.0},
            {5, 0, 2, "tie_refraction_1=2;tie_refraction_2=1;tie_angle_2=90", "", 30.0},
            {5, 0, 3, "tie_refraction_1=1;tie_refraction_2=2;tie_angle_1=1.5707963267948966", "spn_angle_1=1", 30.0},
            // Doppler: fo = fs (v + vo) / (v + vs); 1080 km/h = 300 m/s
            {6, 0, 0, "tie_frequency_2=100;tie_speed_1=1080;tie_speed_2=60;tie_speed_3=100", "spn_speed_1=1", 90.0},
            {6, 0, 1, "tie_frequency_1=90;tie_speed_1=300;tie_speed_2=60;tie_speed_3=100", "", 100.0},
            {6, 0, 2, "tie_frequency_1=90;tie_frequency_2=100;tie_speed_2=60;tie_speed_3=100", "", 300.0},
            {6, 0, 3, "tie_frequency_1=90;tie_frequency_2=100;tie_speed_1=300;tie_speed_3=100", "", 60.0},
            {6, 0, 4, "tie_frequency_1=90;tie_frequency_2=100;tie_speed_1=300;tie_speed_2=60", "", 100.0},
    };

    @Test
    public void everyScreenSolvesEachUnknown() {
        for (Object[] row : ROWS) {
            double expected = (double) row[5];
            String where = "group " + row[0] + " child " + row[1] + " mode " + row[2];
            // Formula type 3 is optics and waves. The check stops at the first failing row, and
            // its tolerance is relative to the expected value, which is positive in every row
            // here.
            assertEquals(where, expected, FormulaScreen.value(FormulaScreen.solve(3, row)), expected * 1e-6);
        }
    }

    @Test
    public void anEmptyFieldShowsItsError() {
        // v = λ f solving for v, with only the frequency typed and λ left empty.
        FormulaScreen screen = FormulaScreen.open(3, 4, 2).mode(0).type("tie_frequency_1", "5");
        assertEquals("-", screen.calculate());
        assertEquals("Fill in this field", screen.error("til_length_1").toString());
    }

    @Test
    public void calculateDoesNotAlsoOpenTheChoiceOfTheUnknown() {
        // With both inputs filled, the answer is 2 · 5 = 10.
        FormulaScreen screen = FormulaScreen.open(3, 4, 2).mode(0)
                .type("tie_length_1", "2").type("tie_frequency_1", "5");
        assertEquals(10.0, FormulaScreen.value(screen.calculate()), 1e-9);
        // No dialog at all was shown, so calculating does not also bring up the choice of the
        // unknown.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
