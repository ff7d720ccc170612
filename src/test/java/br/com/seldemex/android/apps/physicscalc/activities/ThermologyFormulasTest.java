/*
 * Checks the thermology calculators (formula type 1) against answers worked by hand, through
 * FormulaScreen calls that open a screen, pick its unknown, type values and read the result. In
 * each ROWS entry the typed values and the spinner positions are semicolon-separated key=value
 * pairs, keyed by the ids of the input fields and spinners. An input typed in a non-default unit
 * is converted before use, and the answer is given in the unit that spn_answer selects, position 0
 * when it is not set. One test solves every row; the other leaves a needed field blank and expects
 * a dash and that field's error message.
 */
package br.com.seldemex.android.apps.physicscalc.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Thermology (formula type 1): every screen solves each of its unknowns. */
@RunWith(RobolectricTestRunner.class)
public class ThermologyFormulasTest {

    // group, child, mode (-1: the screen has none), typed values, spinner positions, expected answer
    // Temperature units: 0 °C, 1 °F, 2 K
    private static final Object[][] ROWS = {
            // 212 °F in K
            {0, 0, -1, "tie_temperature_1=212", "spn_temperature_1=1;spn_answer=2", 373.15},
            // ΔL = L0 α (T - T0); L0 = 100 cm
            {1, 0, 0, "tie_length_2=100;tie_coeff_thermal_expansion=2e-5;tie_temperature_1=120;tie_temperature_2=20", "spn_length_2=2", 0.002},
            {1, 0, 1, "tie_length_1=0.002;tie_coeff_thermal_expansion=2e-5;tie_temperature_1=120;tie_temperature_2=20", "spn_answer=2", 100.0},
            {1, 0, 2, "tie_length_1=0.002;tie_length_2=1;tie_temperature_1=212;tie_temperature_2=0", "spn_temperature_1=1", 2e-5},
            {1, 0, 3, "tie_length_1=0.002;tie_length_2=1;tie_coeff_thermal_expansion=2e-5;tie_temperature_2=20", "", 120.0},
            {1, 0, 4, "tie_length_1=0.002;tie_length_2=1;tie_coeff_thermal_expansion=2e-5;tie_temperature_1=120", "", 20.0},
            // ΔA = A0 β (T - T0); ΔA = 80 cm²
            {1, 1, 0, "tie_area_2=2;tie_coeff_thermal_expansion=4e-5;tie_temperature_1=150;tie_temperature_2=50", "", 0.008},
            {1, 1, 1, "tie_area_1=0.008;tie_coeff_thermal_expansion=4e-5;tie_temperature_1=150;tie_temperature_2=50", "spn_answer=1", 20000.0},
            {1, 1, 2, "tie_area_1=80;tie_area_2=2;tie_temperature_1=150;tie_temperature_2=50", "spn_area_1=1", 4e-5},
            {1, 1, 3, "tie_area_1=0.008;tie_area_2=2;tie_coeff_thermal_expansion=4e-5;tie_temperature_2=50", "", 150.0},
            {1, 1, 4, "tie_area_1=0.008;tie_area_2=2;tie_coeff_thermal_expansion=4e-5;tie_temperature_1=150", "", 50.0},
            // ΔV = V0 γ (T - T0); V0 = 1000 L
            {1, 2, 0, "tie_volume_2=1000;tie_coeff_thermal_expansion=3e-4;tie_temperature_1=50;tie_temperature_2=10", "spn_volume_2=1", 0.012},
            {1, 2, 1, "tie_volume_1=0.012;tie_coeff_thermal_expansion=3e-4;tie_temperature_1=50;tie_temperature_2=10", "spn_answer=1", 1000.0},
            {1, 2, 2, "tie_volume_1=0.012;tie_volume_2=1;tie_temperature_1=50;tie_temperature_2=10", "", 3e-4},
            {1, 2, 3, "tie_volume_1=0.012;tie_volume_2=1;tie_coeff_thermal_expansion=3e-4;tie_temperature_2=10", "", 50.0},
            {1, 2, 4, "tie_volume_1=0.012;tie_volume_2=1;tie_coeff_thermal_expansion=3e-4;tie_temperature_1=50", "", 10.0},
            // C = Q / (T - T0); Q = 2 kJ
            {2, 0, 0, "tie_energy_1=2;tie_temperature_1=30;tie_temperature_2=10", "spn_energy_1=1", 100.0},
            {2, 0, 1, "tie_thermal_capacity=100;tie_temperature_1=30;tie_temperature_2=10", "spn_answer=1", 2.0},
            {2, 0, 2, "tie_thermal_capacity=100;tie_energy_1=2000;tie_temperature_2=10", "", 30.0},
            {2, 0, 3, "tie_thermal_capacity=100;tie_energy_1=2000;tie_temperature_1=30", "", 10.0},
            // Q = m c (T - T0); m = 500 g
            {2, 1, 0, "tie_mass_1=500;tie_specific_heat=4000;tie_temperature_1=30;tie_temperature_2=10", "spn_mass_1=1", 40000.0},
            {2, 1, 1, "tie_energy_1=40000;tie_specific_heat=4000;tie_temperature_1=30;tie_temperature_2=10", "spn_answer=1", 500.0},
            {2, 1, 2, "tie_energy_1=40000;tie_mass_1=0.5;tie_temperature_1=30;tie_temperature_2=10", "", 4000.0},
            {2, 1, 3, "tie_energy_1=40000;tie_mass_1=0.5;tie_specific_heat=4000;tie_temperature_2=10", "", 30.0},
            {2, 1, 4, "tie_energy_1=40000;tie_mass_1=0.5;tie_specific_heat=4000;tie_temperature_1=30", "", 10.0},
            // Q = m L; L = 334 kJ/kg
            {2, 2, 0, "tie_mass_1=2;tie_latent_heat=334", "spn_latent_heat=1", 668000.0},
            {2, 2, 1, "tie_energy_1=668000;tie_latent_heat=334000", "", 2.0},
            {2, 2, 2, "tie_energy_1=668000;tie_mass_1=2", "spn_answer=1", 334.0},
            // p1 V1 = p2 V2; p2 = 200 kPa
            {3, 0, 0, "tie_pressure_2=200;tie_volume_1=2;tie_volume_2=1", "spn_pressure_2=1", 100000.0},
            {3, 0, 1, "tie_pressure_1=100000;tie_volume_1=2;tie_volume_2=1", "", 200000.0},
            {3, 0, 2, "tie_pressure_1=100000;tie_pressure_2=200000;tie_volume_2=1", "spn_answer=1", 2000.0},
            {3, 0, 3, "tie_pressure_1=100000;tie_pressure_2=200000;tie_volume_1=2", "", 1.0},
            // V1 / T1 = V2 / T2, temperatures in K
            {3, 1, 0, "tie_temperature_2=600;tie_volume_1=1;tie_volume_2=2", "spn_temperature_2=2;spn_answer=2", 300.0},
            {3, 1, 1, "tie_temperature_1=300;tie_volume_1=1;tie_volume_2=2", "spn_temperature_1=2", 326.85},
            {3, 1, 2, "tie_temperature_1=300;tie_temperature_2=600;tie_volume_2=2", "spn_temperature_1=2;spn_temperature_2=2", 1.0},
            {3, 1, 3, "tie_temperature_1=300;tie_temperature_2=600;tie_volume_1=1", "spn_temperature_1=2;spn_temperature_2=2;spn_answer=1", 2000.0},
            // p1 / T1 = p2 / T2
            {3, 2, 0, "tie_pressure_2=200000;tie_temperature_1=300;tie_temperature_2=600", "spn_temperature_1=2;spn_temperature_2=2", 100000.0},
            {3, 2, 1, "tie_pressure_1=100;tie_temperature_1=300;tie_temperature_2=600", "spn_pressure_1=1;spn_temperature_1=2;spn_temperature_2=2", 200000.0},
            {3, 2, 2, "tie_pressure_1=100000;tie_pressure_2=200000;tie_temperature_2=600", "spn_temperature_2=2;spn_answer=2", 300.0},
            {3, 2, 3, "tie_pressure_1=100000;tie_pressure_2=200000;tie_temperature_1=300", "spn_temperature_1=2", 326.85},
            // p1 V1 / T1 = p2 V2 / T2: 100 kPa, 3 m³, 300 K and 200 kPa, 2 m³, 400 K
            {3, 3, 0, "tie_pressure_2=200;tie_volume_1=3;tie_volume_2=2;tie_temperature_1=300;tie_temperature_2=400", "spn_pressure_2=1;spn_temperature_1=2;spn_temperature_2=2", 100000.0},
            {3, 3, 1, "tie_pressure_1=100000;tie_volume_1=3;tie_volume_2=2;tie_temperature_1=300;tie_temperature_2=400", "spn_temperature_1=2;spn_temperature_2=2", 200000.0},
            {3, 3, 2, "tie_pressure_1=100000;tie_pressure_2=200000;tie_volume_1=3;tie_volume_2=2;tie_temperature_2=400", "spn_temperature_2=2;spn_answer=2", 300.0},
            {3, 3, 3, "tie_pressure_1=100000;tie_pressure_2=200000;tie_volume_1=3;tie_volume_2=2;tie_temperature_1=300", "spn_temperature_1=2", 126.85},
            {3, 3, 4, "tie_pressure_1=100000;tie_pressure_2=200000;tie_volume_2=2;tie_temperature_1=300;tie_temperature_2=400", "spn_temperature_1=2;spn_temperature_2=2", 3.0},
            {3, 3, 5, "tie_pressure_1=100000;tie_pressure_2=200000;tie_volume_1=3;tie_temperature_1=300;tie_temperature_2=400", "spn_temperature_1=2;spn_temperature_2=2;spn_answer=1", 2000.0},
            // Q = τ + ΔU; ΔU = 1 kJ
            {4, 0, 0, "tie_energy_2=300;tie_energy_3=1", "spn_energy_3=1", 1300.0},
            {4, 0, 1, "tie_energy_1=1300;tie_energy_3=1000", "", 300.0},
            {4, 0, 2, "tie_energy_1=1300;tie_energy_2=300", "spn_answer=1", 1.0},
            // η = 1 - Q2 / Q1; Q1 = 1 kJ
            {5, 0, 0, "tie_energy_1=1;tie_energy_2=600", "spn_energy_1=1", 0.4},
            {5, 0, 1, "tie_value=0.4;tie_energy_2=600", "", 1000.0},
            {5, 0, 2, "tie_value=0.4;tie_energy_1=1000", "spn_answer=1", 0.6},
            // τ = p (V2 - V1); p = 100 kPa
            {6, 0, 0, "tie_pressure_1=100;tie_volume_1=1;tie_volume_2=3", "spn_pressure_1=1", 200000.0},
            {6, 0, 1, "tie_energy_1=200000;tie_volume_1=1;tie_volume_2=3", "", 100000.0},
            {6, 0, 2, "tie_energy_1=200000;tie_pressure_1=100000;tie_volume_2=3", "spn_answer=1", 1000.0},
            {6, 0, 3, "tie_energy_1=200000;tie_pressure_1=100000;tie_volume_1=1", "", 3.0},
    };

    /**
     * All rows run in one loop, so the first mismatch stops the test; the message built from
     * group, child and mode tells which screen failed.
     */
    @Test
    public void everyScreenSolvesEachUnknown() {
        // Row 3,1,1 gives T1 = 300 K, V1 = 1 and V2 = 2, so T2 = 300 × 2 / 1 = 600 K; with
        // spn_answer left at position 0 the answer is in °C, 600 − 273.15 = 326.85.
        for (Object[] row : ROWS) {
            // The expected answer is stored as an Object, so each row must write it as a double
            // literal (100.0, 2e-5); an int literal such as 100 would box to Integer and this cast
            // would throw.
            double expected = (double) row[5];
            // Group, child and mode are the only labels a row carries, so they name the screen and
            // unknown in the failure message.
            String where = "group " + row[0] + " child " + row[1] + " mode " + row[2];
            // The tolerance scales with the answer: 373.15 allows about 0.00037 and 2e-5 allows
            // 2e-11, so small coefficients are held to the same relative precision as large
            // energies. Row 1,0,0 types L0 = 100 with spn_length_2 at 2, read as 1 m, giving 1 ×
            // 2e-5 × (120 − 20) = 0.002; row 3,3,3 gives T2 = 200000 × 2 × 300 / (100000 × 3) =
            // 400 K, shown as 126.85 °C.
            assertEquals(where, expected, FormulaScreen.value(FormulaScreen.solve(1, row)), expected * 1e-6);
        }
    }

    @Test
    public void anEmptyFieldShowsItsError() {
        // Group 2, child 2 is Q = m L; mode 0 solves Q, so both mass and latent heat are needed,
        // and only mass is typed.
        FormulaScreen screen = FormulaScreen.open(1, 2, 2).mode(0).type("tie_mass_1", "2");
        // The test expects calculate to return a dash rather than a number while an input is
        // blank.
        assertEquals("-", screen.calculate());
        // The error is read from til_latent_heat, the layout named after the one field left blank,
        // tie_latent_heat.
        assertEquals("Fill in this field", screen.error("til_latent_heat").toString());
    }
}
