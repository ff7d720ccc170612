package br.com.seldemex.android.apps.physicscalc.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Electricity and magnetism (formula type 2): every screen solves each of its unknowns. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityFormulasTest {

    // group, child, mode, typed values, spinner positions, expected answer (worked by hand);
    // constants at their defaults: k = 9e9, e = 1.6e-19, π = 3.14, μ0 = 4π·1e-7
    private static final Object[][] ROWS = {
            // Q = n e: 5 ×10⁶ electrons = 8e-13 C, in pC; n = Q / e
            {0, 0, 0, "tie_electron_number_1=5", "spn_electron_number_1=2;spn_answer=4", 0.8},
            {0, 0, 1, "tie_charge_1=3.2", "spn_charge_1=1", 2e16},
            // F = k Q q / d²: 2 µC, 3 µC, 30 cm give 0.6 N (60000 dyn)
            {0, 1, 0, "tie_charge_1=2;tie_charge_2=3;tie_length_1=30", "spn_charge_1=2;spn_charge_2=2;spn_length_1=2", 0.6},
            {0, 1, 1, "tie_force_1=0.6;tie_charge_2=3;tie_length_1=0.3", "spn_charge_2=2;spn_answer=2", 2.0},
            {0, 1, 2, "tie_force_1=60000;tie_charge_1=2;tie_length_1=0.3", "spn_force_1=2;spn_charge_1=2;spn_answer=3", 3000.0},
            {0, 1, 3, "tie_force_1=0.6;tie_charge_1=2;tie_charge_2=3", "spn_charge_1=2;spn_charge_2=2;spn_answer=2", 30.0},
            // F = q E: 5 kN/C, 4 µC give 0.02 N = 2000 dyn
            {1, 0, 0, "tie_electric_field_1=5;tie_charge_1=4", "spn_electric_field_1=1;spn_charge_1=2;spn_answer=2", 2000.0},
            {1, 0, 1, "tie_force_1=0.02;tie_charge_1=4", "spn_charge_1=2;spn_answer=1", 5.0},
            {1, 0, 2, "tie_force_1=2000;tie_electric_field_1=5000", "spn_force_1=2;spn_answer=2", 4.0},
            // τ = k Q q (1/dA - 1/dB): 2 µC, 3 µC, 30 cm, 60 cm give 0.09 J
            {2, 0, 0, "tie_charge_1=2;tie_charge_2=3;tie_length_1=30;tie_length_2=0.6", "spn_charge_1=2;spn_charge_2=2;spn_length_1=2", 0.09},
            {2, 0, 1, "tie_energy_1=0.09;tie_charge_2=3;tie_length_1=0.3;tie_length_2=0.6", "spn_charge_2=2;spn_answer=2", 2.0},
            {2, 0, 2, "tie_energy_1=0.09;tie_charge_1=2;tie_length_1=0.3;tie_length_2=0.6", "spn_charge_1=2;spn_answer=2", 3.0},
            {2, 0, 3, "tie_energy_1=0.09;tie_charge_1=2;tie_charge_2=3;tie_length_2=0.6", "spn_charge_1=2;spn_charge_2=2;spn_answer=2", 30.0},
            {2, 0, 4, "tie_energy_1=0.09;tie_charge_1=2;tie_charge_2=3;tie_length_1=0.3", "spn_charge_1=2;spn_charge_2=2", 0.6},
            // negative charges
            {2, 0, 1, "tie_energy_1=-0.09;tie_charge_2=-3;tie_length_1=0.3;tie_length_2=0.6", "spn_charge_2=2;spn_answer=2", 2.0},
            {2, 0, 3, "tie_energy_1=0.09;tie_charge_1=-2;tie_charge_2=-3;tie_length_2=0.6", "spn_charge_1=2;spn_charge_2=2;spn_answer=2", 30.0},
            {2, 0, 4, "tie_energy_1=0.09;tie_charge_1=-2;tie_charge_2=-3;tie_length_1=0.3", "spn_charge_1=2;spn_charge_2=2", 0.6},
            // Ep = k Q q / d: 2 µC, 3 µC, 30 cm give 0.18 J
            {2, 1, 0, "tie_charge_1=2;tie_charge_2=3;tie_length_1=30", "spn_charge_1=2;spn_charge_2=2;spn_length_1=2", 0.18},
            {2, 1, 1, "tie_energy_1=0.18;tie_charge_2=3;tie_length_1=0.3", "spn_charge_2=2;spn_answer=2", 2.0},
            {2, 1, 2, "tie_energy_1=0.18;tie_charge_1=2;tie_length_1=0.3", "spn_charge_1=2;spn_answer=2", 3.0},
            {2, 1, 3, "tie_energy_1=0.18;tie_charge_1=2;tie_charge_2=3", "spn_charge_1=2;spn_charge_2=2;spn_answer=2", 30.0},
            // V = k Q / d: 2 µC at 30 cm give 60 kV
            {2, 2, 0, "tie_charge_1=2;tie_length_1=30", "spn_charge_1=2;spn_length_1=2;spn_answer=3", 60.0},
            {2, 2, 1, "tie_voltage_1=60;tie_length_1=0.3", "spn_voltage_1=3;spn_answer=2", 2.0},
            {2, 2, 2, "tie_voltage_1=60000;tie_charge_1=2", "spn_charge_1=2;spn_answer=2", 30.0},
            // τ = q (VA - VB): 2 mC, 1.5 kV, 500 V give 2 J
            {2, 3, 0, "tie_charge_1=2;tie_voltage_1=1.5;tie_voltage_2=500", "spn_charge_1=1;spn_voltage_1=3", 2.0},
            {2, 3, 1, "tie_energy_1=2;tie_voltage_1=1500;tie_voltage_2=500", "spn_answer=1", 2.0},
            {2, 3, 2, "tie_energy_1=2;tie_charge_1=2;tie_voltage_2=500", "spn_charge_1=1;spn_answer=3", 1.5},
            {2, 3, 3, "tie_energy_1=2;tie_charge_1=2;tie_voltage_1=1.5", "spn_charge_1=1;spn_voltage_1=3", 500.0},
            // C = Q / V: 6 µC, 3 V give 2 µF
            {3, 0, 0, "tie_charge_1=6;tie_voltage_1=3", "spn_charge_1=2;spn_answer=2", 2.0},
            {3, 0, 1, "tie_capacitance_1=2;tie_voltage_1=3", "spn_capacitance_1=2;spn_answer=2", 6.0},
            {3, 0, 2, "tie_capacitance_1=2;tie_charge_1=6", "spn_capacitance_1=2;spn_charge_1=2;spn_answer=1", 3000.0},
            // E = C V² / 2: 4 µF, 100 V give 0.02 J
            {3, 1, 0, "tie_capacitance_1=4;tie_voltage_1=100", "spn_capacitance_1=2", 0.02},
            {3, 1, 1, "tie_energy_1=0.02;tie_voltage_1=0.1", "spn_voltage_1=3;spn_answer=2", 4.0},
            {3, 1, 2, "tie_energy_1=0.02;tie_capacitance_1=4", "spn_capacitance_1=2;spn_answer=3", 0.1},
            // C = C1 + C2 in parallel
            {3, 2, 0, "tie_capacitance_2=2;tie_capacitance_3=3", "spn_capacitance_2=2;spn_capacitance_3=2;spn_answer=2", 5.0},
            {3, 2, 1, "tie_capacitance_1=5;tie_capacitance_3=3", "spn_capacitance_1=2;spn_capacitance_3=2;spn_answer=2", 2.0},
            {3, 2, 2, "tie_capacitance_1=5;tie_capacitance_2=2000", "spn_capacitance_1=2;spn_capacitance_2=3;spn_answer=2", 3.0},
            // 1/C = 1/C1 + 1/C2 in series: 3 µF and 6 µF give 2 µF
            {3, 3, 0, "tie_capacitance_2=3;tie_capacitance_3=6", "spn_capacitance_2=2;spn_capacitance_3=2;spn_answer=2", 2.0},
            {3, 3, 1, "tie_capacitance_1=2;tie_capacitance_3=6", "spn_capacitance_1=2;spn_capacitance_3=2;spn_answer=2", 3.0},
            {3, 3, 2, "tie_capacitance_1=2;tie_capacitance_2=3", "spn_capacitance_1=2;spn_capacitance_2=2;spn_answer=2", 6.0},
            // i = Q / Δt: 12 C in 1 min give 200 mA
            {4, 0, 0, "tie_charge_1=12;tie_time_1=1", "spn_time_1=3;spn_answer=1", 200.0},
            {4, 0, 1, "tie_current_1=200;tie_time_1=60", "spn_current_1=1", 12.0},
            {4, 0, 2, "tie_current_1=0.2;tie_charge_1=12", "spn_answer=3", 1.0},
            // V = R i: 2 kΩ, 3 mA give 6 V
            {5, 0, 0, "tie_resistance_1=2;tie_current_1=3", "spn_resistance_1=2;spn_current_1=1", 6.0},
            {5, 0, 1, "tie_voltage_1=6;tie_current_1=3", "spn_current_1=1;spn_answer=2", 2.0},
            {5, 0, 2, "tie_voltage_1=6;tie_resistance_1=2", "spn_resistance_1=2;spn_answer=1", 3.0},
            // R = ρ L / A: 0.017 Ω·mm²/m, 100 m, 2 mm² give 0.85 Ω
            {5, 1, 0, "tie_resistivity=0.017;tie_length_1=100;tie_area_1=2", "spn_resistivity=2;spn_area_1=2", 0.85},
            {5, 1, 1, "tie_resistance_1=0.85;tie_length_1=100;tie_area_1=2", "spn_area_1=2;spn_answer=2", 0.017},
            {5, 1, 2, "tie_resistance_1=850;tie_resistivity=0.017;tie_area_1=2", "spn_resistance_1=1;spn_resistivity=2;spn_area_1=2;spn_answer=1", 0.1},
            {5, 1, 3, "tie_resistance_1=0.85;tie_resistivity=0.017;tie_length_1=100", "spn_resistivity=2;spn_answer=2", 2.0},
            // P = V i: 220 V, 500 mA give 110 W
            {6, 0, 0, "tie_voltage_1=220;tie_current_1=500", "spn_current_1=1", 110.0},
            {6, 0, 1, "tie_power_1=0.11;tie_current_1=0.5", "spn_power_1=1", 220.0},
            {6, 0, 2, "tie_power_1=110;tie_voltage_1=0.22", "spn_voltage_1=3;spn_answer=1", 500.0},
            // R = R1 + R2 in series
            {7, 0, 0, "tie_resistance_2=1.5;tie_resistance_3=500", "spn_resistance_2=2;spn_answer=2", 2.0},
            {7, 0, 1, "tie_resistance_1=2;tie_resistance_3=500", "spn_resistance_1=2", 1500.0},
            {7, 0, 2, "tie_resistance_1=2000;tie_resistance_2=1.5", "spn_resistance_2=2", 500.0},
            // R = R1 R2 / (R1 + R2) in parallel: 3 kΩ and 6 kΩ give 2 kΩ
            {7, 1, 0, "tie_resistance_2=3;tie_resistance_3=6", "spn_resistance_2=2;spn_resistance_3=2;spn_answer=2", 2.0},
            {7, 1, 1, "tie_resistance_1=2;tie_resistance_3=6", "spn_resistance_1=2;spn_resistance_3=2", 3000.0},
            {7, 1, 2, "tie_resistance_1=2000;tie_resistance_2=3000", "", 6000.0},
            // ε = τ / q: 2 kJ over 100 C give 20 V
            {8, 0, 0, "tie_energy_1=2;tie_charge_1=100", "spn_energy_1=1", 20.0},
            {8, 0, 1, "tie_voltage_1=20;tie_charge_1=100", "spn_answer=1", 2.0},
            {8, 0, 2, "tie_voltage_1=20;tie_energy_1=2", "spn_energy_1=1", 100.0},
            // generator U = ε - r i: 12 V, 0.5 Ω, 2 A give 11 V
            {8, 1, 0, "tie_voltage_2=12;tie_resistance_1=500;tie_current_1=2", "spn_resistance_1=1", 11.0},
            {8, 1, 1, "tie_voltage_1=11;tie_resistance_1=0.5;tie_current_1=2000", "spn_current_1=1", 12.0},
            {8, 1, 2, "tie_voltage_1=11;tie_voltage_2=12;tie_current_1=2", "spn_answer=1", 500.0},
            {8, 1, 3, "tie_voltage_1=11000;tie_voltage_2=12;tie_resistance_1=0.5", "spn_voltage_1=1;spn_answer=1", 2000.0},
            // receptor U = ε' + r i: 10 V, 2 Ω, 3 A give 16 V
            {8, 2, 0, "tie_voltage_2=10;tie_resistance_1=2;tie_current_1=3000", "spn_current_1=1", 16.0},
            {8, 2, 1, "tie_voltage_1=16;tie_resistance_1=2;tie_current_1=3", "spn_answer=1", 10000.0},
            {8, 2, 2, "tie_voltage_1=16;tie_voltage_2=10;tie_current_1=3", "spn_answer=1", 2000.0},
            {8, 2, 3, "tie_voltage_1=0.016;tie_voltage_2=10;tie_resistance_1=2", "spn_voltage_1=3", 3.0},
            // short circuit i = ε / r: 12 V, 0.5 Ω give 24 A
            {8, 3, 0, "tie_voltage_1=12;tie_resistance_1=500", "spn_resistance_1=1", 24.0},
            {8, 3, 1, "tie_current_1=24;tie_resistance_1=0.5", "spn_answer=1", 12000.0},
            {8, 3, 2, "tie_current_1=24000;tie_voltage_1=12", "spn_current_1=1", 0.5},
            // Ohm-Pouillet i = ε / (R + r): 12 V, 5.5 Ω, 0.5 Ω give 2 A
            {8, 4, 0, "tie_voltage_2=12;tie_resistance_1=5.5;tie_resistance_2=500", "spn_resistance_2=1", 2.0},
            {8, 4, 1, "tie_current_1=2000;tie_resistance_1=5.5;tie_resistance_2=0.5", "spn_current_1=1", 12.0},
            {8, 4, 2, "tie_current_1=2;tie_voltage_2=12;tie_resistance_2=0.5", "", 5.5},
            {8, 4, 3, "tie_current_1=2;tie_voltage_2=12;tie_resistance_1=5.5", "spn_answer=1", 500.0},
            // wire B = μ0 i / (2π r): 10 A at 2 cm give 1e-4 T = 100 µT = 1 G
            {9, 0, 0, "tie_current_1=10;tie_length_1=2", "spn_length_1=2;spn_answer=2", 100.0},
            {9, 0, 1, "tie_magnetic_density=100;tie_current_1=10;tie_length_1=0.02", "spn_magnetic_density=2;spn_answer=2", 1.256},
            {9, 0, 2, "tie_magnetic_density=1;tie_length_1=0.02", "spn_magnetic_density=4;spn_answer=1", 10000.0},
            {9, 0, 3, "tie_magnetic_density=100;tie_current_1=10", "spn_magnetic_density=2;spn_answer=2", 2.0},
            // coil B = μ0 N i / (2R): 100 turns, 5 A, 10 cm give 3.14 mT
            {9, 1, 0, "tie_current_1=5;tie_length_1=10;tie_value=100", "spn_length_1=2;spn_answer=1", 3.14},
            {9, 1, 1, "tie_magnetic_density=3.14;tie_current_1=5;tie_length_1=0.1;tie_value=100", "spn_magnetic_density=1;spn_answer=2", 1.256},
            {9, 1, 2, "tie_magnetic_density=3.14;tie_length_1=0.1;tie_value=100", "spn_magnetic_density=1", 5.0},
            {9, 1, 3, "tie_magnetic_density=3.14;tie_current_1=5;tie_value=100", "spn_magnetic_density=1;spn_answer=2", 10.0},
            {9, 1, 4, "tie_magnetic_density=3.14;tie_current_1=5;tie_length_1=0.1", "spn_magnetic_density=1", 100.0},
            // solenoid B = μ0 N i / L: 1000 turns, 2 A, 50 cm give 5.024 mT
            {9, 2, 0, "tie_current_1=2;tie_length_1=50;tie_value=1000", "spn_length_1=2;spn_answer=1", 5.024},
            {9, 2, 1, "tie_magnetic_density=5.024;tie_current_1=2;tie_length_1=0.5;tie_value=1000", "spn_magnetic_density=1;spn_answer=2", 1.256},
            {9, 2, 2, "tie_magnetic_density=5.024;tie_length_1=0.5;tie_value=1000", "spn_magnetic_density=1;spn_answer=1", 2000.0},
            {9, 2, 3, "tie_magnetic_density=5.024;tie_current_1=2;tie_value=1000", "spn_magnetic_density=1;spn_answer=2", 50.0},
            {9, 2, 4, "tie_magnetic_density=5.024;tie_current_1=2;tie_length_1=0.5", "spn_magnetic_density=1", 1000.0},
            // F = q v B sin θ: 2 µC, 3600 km/h, 500 mT, 30° give 5e-4 N = 50 dyn
            {10, 0, 0, "tie_magnetic_density=500;tie_charge_1=2;tie_speed_1=3600;tie_angle_1=30", "spn_magnetic_density=1;spn_charge_1=2;spn_speed_1=1;spn_answer=2", 50.0},
            {10, 0, 1, "tie_force_1=50;tie_charge_1=2;tie_speed_1=1000;tie_angle_1=30", "spn_force_1=2;spn_charge_1=2", 0.5},
            {10, 0, 2, "tie_force_1=0.0005;tie_magnetic_density=0.5;tie_speed_1=1000;tie_angle_1=30", "spn_answer=2", 2.0},
            {10, 0, 3, "tie_force_1=0.0005;tie_magnetic_density=0.5;tie_charge_1=2;tie_angle_1=30", "spn_charge_1=2;spn_answer=1", 3600.0},
            {10, 0, 4, "tie_force_1=0.0005;tie_magnetic_density=0.5;tie_charge_1=2;tie_speed_1=1000", "spn_charge_1=2", 30.0},
            // F = B i L sin θ: 200 mT, 5 A, 50 cm, 30° give 0.25 N
            {10, 1, 0, "tie_magnetic_density=200;tie_current_1=5;tie_length_1=50;tie_angle_1=30", "spn_magnetic_density=1;spn_length_1=2", 0.25},
            {10, 1, 1, "tie_force_1=0.25;tie_current_1=5;tie_length_1=0.5;tie_angle_1=30", "spn_answer=1", 200.0},
            {10, 1, 2, "tie_force_1=0.25;tie_magnetic_density=0.2;tie_length_1=0.5;tie_angle_1=30", "spn_answer=1", 5000.0},
            {10, 1, 3, "tie_force_1=0.25;tie_magnetic_density=0.2;tie_current_1=5;tie_angle_1=30", "spn_answer=2", 50.0},
            {10, 1, 4, "tie_force_1=0.25;tie_magnetic_density=0.2;tie_current_1=5;tie_length_1=0.5", "", 30.0},
    };

    @Test
    public void everyScreenSolvesEachUnknown() {
        // Each row opens its own activity, so typed values, spinner choices and the chosen unknown
        // do not carry over from the row before. A row's mode, fields and spinners only need to
        // describe that one screen.
        for (Object[] row : ROWS) {
            // Every expected value is written as a double literal; an int literal would fail this
            // cast.
            double expected = (double) row[5];
            String where = "group " + row[0] + " child " + row[1] + " mode " + row[2];
            // The tolerance is one millionth of the expected value: 2e16 electrons allows ±2e10,
            // and 0.017 Ω·mm²/m allows ±1.7e-8. All expected values are positive, so the tolerance
            // is never negative. The answer is read in whatever unit the row's spn_answer position
            // picks, or the spinner's first unit when the row sets none. The magnetic rows depend
            // on π being 3.14 rather than Math.PI. The coil gives 4·3.14e-7·100·5 / (2·0.1) =
            // 3.14e-3 T. The solenoid gives 4·3.14e-7·1000·2 / 0.5 = 5.024e-3 T. For the wire with
            // the current typed, μ0 = 2·3.14·0.02·1e-4 / 10 = 1.256e-6, read as 1.256. With
            // 3.14159 these would differ by about 5e-4 of their value, far outside the tolerance.
            // The Coulomb rows rely on k = 9e9 in the same way: 9e9·2e-6·3e-6 / 0.09 = 0.6 N.
            assertEquals(where, expected, FormulaScreen.value(FormulaScreen.solve(2, row)), expected * 1e-6);
        }
    }

    @Test
    public void anEmptyFieldShowsItsError() {
        // This is the V = R i screen (group 5, child 0) solving for V. Only i is typed, so the
        // resistance field stays empty.
        FormulaScreen screen = FormulaScreen.open(2, 5, 0).mode(0).type("tie_current_1", "3");
        // A missing input leaves the answer as "-" instead of a number.
        assertEquals("-", screen.calculate());
        // The message is compared as English text, so this check depends on the resources being
        // read in English.
        assertEquals("Fill in this field", screen.error("til_resistance_1").toString());
    }
}
