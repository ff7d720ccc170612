/*
 * Runs every mechanics formula screen (type 0) through each of its unknowns and checks the shown
 * answer against a hand-worked value, then checks two input errors. Each ROWS entry names the
 * screen by group and child and the unknown by mode. It lists the fields to type and the spinner
 * positions to pick, where setting spn_answer changes the unit the result is read in. The sweep
 * test collects every mismatch and fails once with the full list. The two error tests each open
 * one screen and read a TextInputLayout's error text.
 */
package br.com.seldemex.android.apps.physicscalc.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mechanics (formula type 0): every screen solves each of its unknowns. */
@RunWith(RobolectricTestRunner.class)
public class MechanicsFormulasTest {

    // group, child, mode, typed values, spinner positions, expected answer (worked by hand);
    // the constants are at their default precision: π = 3.14, G = 6.67e-11
    private static final Object[][] ROWS = {
            // sin θ = a / c; 200 cm = 2 m; c answered in cm
            {0, 0, 0, "tie_side_a=1;tie_side_c=2", "", 30.0},
            {0, 0, 1, "tie_angle_1=30;tie_side_c=200", "spn_side_c=2", 1.0},
            {0, 0, 2, "tie_angle_1=30;tie_side_a=1", "spn_answer=2", 200.0},
            // cos θ = b / c
            {0, 1, 0, "tie_side_b=1;tie_side_c=2", "", 60.0},
            {0, 1, 1, "tie_angle_1=60;tie_side_c=2", "", 1.0},
            {0, 1, 2, "tie_angle_1=60;tie_side_b=1", "", 2.0},
            // tan θ = a / b; 3 km = 3000 m
            {0, 2, 0, "tie_side_a=1;tie_side_b=1", "", 45.0},
            {0, 2, 1, "tie_angle_1=45;tie_side_b=3", "", 3.0},
            {0, 2, 2, "tie_angle_1=45;tie_side_a=3", "spn_side_a=1", 3000.0},
            // a / sin α = b / sin β; an angle has two answers, α and 180° − α (the second is read)
            {0, 3, 0, "tie_side_b=1;tie_angle_1=90;tie_angle_2=30", "", 2.0},
            {0, 3, 1, "tie_side_a=2;tie_angle_1=90;tie_angle_2=30", "", 1.0},
            {0, 3, 2, "tie_side_a=1;tie_side_b=1;tie_angle_2=30", "", 150.0},
            {0, 3, 3, "tie_side_a=1;tie_side_b=1;tie_angle_1=30", "", 150.0},
            // a² = b² + c² − 2bc cos θ
            {0, 4, 0, "tie_side_b=3;tie_side_c=4;tie_angle_1=90", "", 5.0},
            {0, 4, 1, "tie_side_a=5;tie_side_b=3;tie_side_c=4", "", 90.0},
            // c² = a² + b²; 500 cm = 5 m
            {0, 5, 0, "tie_side_a=3;tie_side_b=4", "", 5.0},
            {0, 5, 1, "tie_side_c=500;tie_side_b=4", "spn_side_c=2", 3.0},
            {0, 5, 2, "tie_side_c=5;tie_side_a=3", "", 4.0},
            // vm = ΔS / Δt: 36 km in 1 h = 10 m/s
            {1, 0, 0, "tie_length_1=36;tie_time_1=1", "spn_length_1=1;spn_time_1=4", 10.0},
            {1, 0, 1, "tie_speed_1=2;tie_time_1=3", "", 6.0},
            {1, 0, 2, "tie_speed_1=2;tie_length_1=3", "", 1.5},
            // vm = (S − S0) / (t − t0); 1 m/s = 3.6 km/h
            {1, 1, 0, "tie_position_1=13;tie_position_2=11;tie_time_1=7;tie_time_2=5", "spn_answer=1", 3.6},
            {1, 1, 1, "tie_speed_1=2;tie_position_2=3;tie_time_1=7;tie_time_2=5", "", 7.0},
            {1, 1, 2, "tie_speed_1=2;tie_position_1=11;tie_time_1=7;tie_time_2=5", "", 7.0},
            {1, 1, 3, "tie_speed_1=2;tie_position_1=11;tie_position_2=7;tie_time_2=5", "", 7.0},
            {1, 1, 4, "tie_speed_1=2;tie_position_1=11;tie_position_2=7;tie_time_1=7", "", 5.0},
            // S = S0 + v t; 10.8 km/h = 3 m/s
            {1, 2, 0, "tie_position_2=2;tie_speed_1=3;tie_time_1=5", "", 17.0},
            {1, 2, 1, "tie_position_1=17;tie_speed_1=3;tie_time_1=5", "", 2.0},
            {1, 2, 2, "tie_position_1=17;tie_position_2=2;tie_time_1=5", "", 3.0},
            {1, 2, 3, "tie_position_1=17;tie_position_2=2;tie_speed_1=10.8", "spn_speed_1=1", 5.0},
            // am = Δv / Δt; 36 km/h = 10 m/s
            {2, 0, 0, "tie_speed_1=6;tie_time_1=3", "", 2.0},
            {2, 0, 1, "tie_acceleration=2;tie_time_1=3", "", 6.0},
            {2, 0, 2, "tie_acceleration=2;tie_speed_1=36", "spn_speed_1=1", 5.0},
            // am = (v − v0) / (t − t0)
            {2, 1, 0, "tie_speed_1=2;tie_speed_2=3;tie_time_1=5;tie_time_2=7", "", 0.5},
            {2, 1, 1, "tie_acceleration=2;tie_speed_2=3;tie_time_1=5;tie_time_2=7", "", -1.0},
            {2, 1, 2, "tie_acceleration=2;tie_speed_1=3;tie_time_1=5;tie_time_2=7", "", 7.0},
            {2, 1, 3, "tie_acceleration=2;tie_speed_1=3;tie_speed_2=5;tie_time_2=7", "", 6.0},
            {2, 1, 4, "tie_acceleration=2;tie_speed_1=3;tie_speed_2=5;tie_time_1=7", "", 8.0},
            // v = v0 + a t; 300 cm/s² = 3 m/s²
            {2, 2, 0, "tie_speed_2=2;tie_acceleration=3;tie_time_1=5", "", 17.0},
            {2, 2, 1, "tie_speed_1=17;tie_acceleration=3;tie_time_1=5", "", 2.0},
            {2, 2, 2, "tie_speed_1=17;tie_speed_2=2;tie_time_1=5", "", 3.0},
            {2, 2, 3, "tie_speed_1=17;tie_speed_2=2;tie_acceleration=300", "spn_acceleration=1", 5.0},
            // S = S0 + v0 t + a t² / 2; t has two roots, 5 and −6.5 (the second is read)
            {2, 3, 0, "tie_position_2=2;tie_speed_2=3;tie_acceleration=4;tie_time_1=5", "", 67.0},
            {2, 3, 1, "tie_position_1=67;tie_speed_2=3;tie_acceleration=4;tie_time_1=5", "", 2.0},
            {2, 3, 2, "tie_position_1=67;tie_position_2=2;tie_acceleration=4;tie_time_1=5", "", 3.0},
            {2, 3, 3, "tie_position_1=67;tie_position_2=2;tie_speed_2=3;tie_time_1=5", "", 4.0},
            {2, 3, 4, "tie_position_1=67;tie_position_2=2;tie_speed_2=3;tie_acceleration=4", "", -6.5},
            // v² = v0² + 2 a (S − S0); 500 cm = 5 m
            {2, 4, 0, "tie_speed_2=3;tie_acceleration=2;tie_position_2=0;tie_position_1=4", "", 5.0},
            {2, 4, 1, "tie_speed_1=5;tie_acceleration=2;tie_position_2=0;tie_position_1=4", "", 3.0},
            {2, 4, 2, "tie_speed_1=5;tie_speed_2=3;tie_position_2=0;tie_position_1=4", "", 2.0},
            {2, 4, 3, "tie_speed_1=5;tie_speed_2=3;tie_acceleration=2;tie_position_2=1", "", 5.0},
            {2, 4, 4, "tie_speed_1=5;tie_speed_2=3;tie_acceleration=2;tie_position_1=500", "spn_position_1=2", 1.0},
            // ΔS = Δθ r (angles in rad)
            {3, 0, 0, "tie_angle_1=2;tie_length_2=3", "spn_angle_1=1", 6.0},
            {3, 0, 1, "tie_length_1=6;tie_length_2=3", "spn_answer=1", 2.0},
            {3, 0, 2, "tie_length_1=6;tie_angle_1=2", "spn_angle_1=1", 3.0},
            // ωm = Δθ / Δt
            {3, 1, 0, "tie_angle_1=6;tie_time_1=3", "spn_angle_1=1", 2.0},
            {3, 1, 1, "tie_angular_speed_1=2;tie_time_1=3", "spn_answer=1", 6.0},
            {3, 1, 2, "tie_angular_speed_1=2;tie_angle_1=6", "spn_angle_1=1", 3.0},
            // ωm = (θ − θ0) / (t − t0)
            {3, 2, 0, "tie_angle_1=7;tie_angle_2=1;tie_time_1=5;tie_time_2=2", "spn_angle_1=1;spn_angle_2=1", 2.0},
            {3, 2, 1, "tie_angular_speed_1=2;tie_angle_2=1;tie_time_1=5;tie_time_2=2", "spn_angle_2=1;spn_answer=1", 7.0},
            {3, 2, 2, "tie_angular_speed_1=2;tie_angle_1=7;tie_time_1=5;tie_time_2=2", "spn_angle_1=1;spn_answer=1", 1.0},
            {3, 2, 3, "tie_angular_speed_1=2;tie_angle_1=7;tie_angle_2=1;tie_time_2=2", "spn_angle_1=1;spn_angle_2=1", 5.0},
            {3, 2, 4, "tie_angular_speed_1=2;tie_angle_1=7;tie_angle_2=1;tie_time_1=5", "spn_angle_1=1;spn_angle_2=1", 2.0},
            // θ = θ0 + ω t
            {3, 3, 0, "tie_angle_2=1;tie_angular_speed_1=2;tie_time_1=3", "spn_angle_2=1;spn_answer=1", 7.0},
            {3, 3, 1, "tie_angle_1=7;tie_angular_speed_1=2;tie_time_1=3", "spn_angle_1=1;spn_answer=1", 1.0},
            {3, 3, 2, "tie_angle_1=7;tie_angle_2=1;tie_time_1=3", "spn_angle_1=1;spn_angle_2=1", 2.0},
            {3, 3, 3, "tie_angle_1=7;tie_angle_2=1;tie_angular_speed_1=2", "spn_angle_1=1;spn_angle_2=1", 3.0},
            // ω = 2π f; 0.5 kHz = 500 Hz
            {3, 4, 0, "tie_frequency_1=0.5", "spn_frequency_1=1", 3140.0},
            {3, 4, 1, "tie_angular_speed_1=6.28", "", 1.0},
            // ω = 2π / T
            {3, 5, 0, "tie_time_1=0.5", "", 12.56},
            {3, 5, 1, "tie_angular_speed_1=3.14", "", 2.0},
            // v = ω r; r answered in cm
            {3, 6, 0, "tie_angular_speed_1=2;tie_length_1=3", "", 6.0},
            {3, 6, 1, "tie_speed_1=6;tie_length_1=3", "", 2.0},
            {3, 6, 2, "tie_speed_1=6;tie_angular_speed_1=2", "spn_answer=2", 300.0},
            // ac = v² / r
            {3, 7, 0, "tie_speed_1=4;tie_length_1=2", "", 8.0},
            {3, 7, 1, "tie_acceleration=8;tie_length_1=2", "", 4.0},
            {3, 7, 2, "tie_acceleration=8;tie_speed_1=4", "", 2.0},
            // ac = ω² r; 60 rpm = 2π rad/s
            {3, 8, 0, "tie_angular_speed_1=60;tie_length_1=3", "spn_angular_speed_1=1", 12 * Math.PI * Math.PI},
            {3, 8, 1, "tie_acceleration=12;tie_length_1=3", "", 2.0},
            {3, 8, 2, "tie_acceleration=12;tie_angular_speed_1=2", "", 3.0},
            // F = m a; 2000 g = 2 kg
            {4, 0, 0, "tie_mass_1=2000;tie_acceleration=3", "spn_mass_1=1", 6.0},
            {4, 0, 1, "tie_force_1=6;tie_acceleration=3", "", 2.0},
            {4, 0, 2, "tie_force_1=6;tie_mass_1=2", "", 3.0},
            // P = m g
            {4, 1, 0, "tie_mass_1=2;tie_acceleration=9.8", "", 19.6},
            {4, 1, 1, "tie_force_1=19.6;tie_acceleration=9.8", "", 2.0},
            {4, 1, 2, "tie_force_1=19.6;tie_mass_1=2", "", 9.8},
            // F = k Δx; Δx answered in cm
            {4, 2, 0, "tie_elastic_constant=2;tie_length_1=3", "", 6.0},
            {4, 2, 1, "tie_force_1=6;tie_length_1=3", "", 2.0},
            {4, 2, 2, "tie_force_1=6;tie_elastic_constant=2", "spn_answer=2", 300.0},
            // Ffr = μ N; 0.005 kN = 5 N
            {4, 3, 0, "tie_friction=0.5;tie_force_2=10", "", 5.0},
            {4, 3, 1, "tie_force_1=5;tie_force_2=10", "", 0.5},
            {4, 3, 2, "tie_force_1=0.005;tie_friction=0.5", "spn_force_1=1", 10.0},
            // Fcp = m v² / r
            {4, 4, 0, "tie_mass_1=2;tie_speed_1=3;tie_length_1=6", "", 3.0},
            {4, 4, 1, "tie_force_1=3;tie_speed_1=3;tie_length_1=6", "", 2.0},
            {4, 4, 2, "tie_force_1=3;tie_mass_1=2;tie_length_1=6", "", 3.0},
            {4, 4, 3, "tie_force_1=3;tie_mass_1=2;tie_speed_1=3", "", 6.0},
            // F = G M m / d²; 6e7 t = 6e10 kg
            {5, 0, 0, "tie_mass_huge_1=6e7;tie_mass_huge_2=1;tie_length_huge_1=2", "spn_mass_huge_1=2", 1.0005},
            {5, 0, 1, "tie_force_huge_1=1.0005;tie_mass_huge_2=1;tie_length_huge_1=2", "", 6e10},
            {5, 0, 2, "tie_force_huge_1=1.0005;tie_mass_huge_1=6e10;tie_length_huge_1=2", "", 1.0},
            {5, 0, 3, "tie_force_huge_1=1.0005;tie_mass_huge_1=6e10;tie_mass_huge_2=1", "", 2.0},
            // Ec = m v² / 2; 36 km/h = 10 m/s
            {6, 0, 0, "tie_mass_1=2;tie_speed_1=36", "spn_speed_1=1", 100.0},
            {6, 0, 1, "tie_energy_1=9;tie_speed_1=3", "", 2.0},
            {6, 0, 2, "tie_energy_1=9;tie_mass_1=2", "", 3.0},
            // Ep = m g h; 0.06 kJ = 60 J
            {6, 1, 0, "tie_mass_1=2;tie_acceleration=10;tie_length_1=3", "", 60.0},
            {6, 1, 1, "tie_energy_1=0.06;tie_acceleration=10;tie_length_1=3", "spn_energy_1=1", 2.0},
            {6, 1, 2, "tie_energy_1=60;tie_mass_1=2;tie_length_1=3", "", 10.0},
            {6, 1, 3, "tie_energy_1=60;tie_mass_1=2;tie_acceleration=10", "", 3.0},
            // Ee = k x² / 2
            {6, 2, 0, "tie_elastic_constant=4;tie_length_1=3", "", 18.0},
            {6, 2, 1, "tie_energy_1=18;tie_length_1=3", "", 4.0},
            {6, 2, 2, "tie_energy_1=18;tie_elastic_constant=4", "", 3.0},
            // τ = F d
            {7, 0, 0, "tie_force_1=2;tie_length_1=3", "", 6.0},
            {7, 0, 1, "tie_energy_1=6;tie_length_1=3", "", 2.0},
            {7, 0, 2, "tie_energy_1=6;tie_force_1=2", "", 3.0},
            // τ = F d cos θ
            {7, 1, 0, "tie_force_1=2;tie_length_1=3;tie_angle_1=60", "", 3.0},
            {7, 1, 1, "tie_energy_1=3;tie_length_1=3;tie_angle_1=60", "", 2.0},
            {7, 1, 2, "tie_energy_1=3;tie_force_1=2;tie_angle_1=60", "", 3.0},
            {7, 1, 3, "tie_energy_1=3;tie_force_1=2;tie_length_1=3", "", 60.0},
            // P = τ / Δt; 1 min = 60 s
            {8, 0, 0, "tie_energy_1=120;tie_time_1=1", "spn_time_1=3", 2.0},
            {8, 0, 1, "tie_power_1=2;tie_time_1=3", "", 6.0},
            {8, 0, 2, "tie_power_1=2;tie_energy_1=6", "", 3.0},
            // P = F d / Δt
            {8, 1, 0, "tie_force_1=2;tie_length_1=3;tie_time_1=6", "", 1.0},
            {8, 1, 1, "tie_power_1=1;tie_length_1=3;tie_time_1=6", "", 2.0},
            {8, 1, 2, "tie_power_1=1;tie_force_1=2;tie_time_1=6", "", 3.0},
            {8, 1, 3, "tie_power_1=1;tie_force_1=2;tie_length_1=3", "", 6.0},
            // P = F v
            {8, 2, 0, "tie_force_1=2;tie_speed_1=3", "", 6.0},
            {8, 2, 1, "tie_power_1=6;tie_speed_1=3", "", 2.0},
            {8, 2, 2, "tie_power_1=6;tie_force_1=2", "", 3.0},
            // η = PU / PT; 0.004 kW = 4 W
            {8, 3, 0, "tie_power_1=3;tie_power_2=0.004", "spn_power_2=1", 0.75},
            {8, 3, 1, "tie_value=0.75;tie_power_2=4", "", 3.0},
            {8, 3, 2, "tie_value=0.75;tie_power_1=3", "", 4.0},
            // I = F Δt
            {9, 0, 0, "tie_force_1=2;tie_time_1=3", "", 6.0},
            {9, 0, 1, "tie_impulse=6;tie_time_1=3", "", 2.0},
            {9, 0, 2, "tie_impulse=6;tie_force_1=2", "", 3.0},
            // Q = m v
            {9, 1, 0, "tie_mass_1=2;tie_speed_1=3", "", 6.0},
            {9, 1, 1, "tie_impulse=6;tie_speed_1=3", "", 2.0},
            {9, 1, 2, "tie_impulse=6;tie_mass_1=2", "", 3.0},
            // M = F d (the torque screen stands in groups 9 and 10)
            {10, 0, 0, "tie_force_1=2;tie_length_1=3", "", 6.0},
            {10, 0, 1, "tie_torque_1=6;tie_length_1=3", "", 2.0},
            {10, 0, 2, "tie_torque_1=6;tie_force_1=2", "", 3.0},
            // F = R / 2ⁿ
            {10, 1, 0, "tie_force_2=16;tie_value=3", "", 2.0},
            {10, 1, 1, "tie_force_1=2;tie_value=3", "", 16.0},
            {10, 1, 2, "tie_force_1=2;tie_force_2=16", "", 3.0},
            // lever: F dAO = R dBO
            {10, 2, 0, "tie_force_2=2;tie_length_1=3;tie_length_2=6", "", 4.0},
            {10, 2, 1, "tie_force_1=4;tie_length_1=3;tie_length_2=6", "", 2.0},
            {10, 2, 2, "tie_force_1=4;tie_force_2=2;tie_length_2=6", "", 3.0},
            {10, 2, 3, "tie_force_1=4;tie_force_2=2;tie_length_1=3", "", 6.0},
            // ρ = m / V; 3000 L = 3 m³
            {11, 0, 0, "tie_mass_1=6;tie_volume_1=3000", "spn_volume_1=1", 2.0},
            {11, 0, 1, "tie_density=2;tie_volume_1=3", "", 6.0},
            {11, 0, 2, "tie_density=2;tie_mass_1=6", "", 3.0},
            // p = F / S
            {11, 1, 0, "tie_force_1=6;tie_area_1=3", "", 2.0},
            {11, 1, 1, "tie_pressure_1=2;tie_area_1=3", "", 6.0},
            {11, 1, 2, "tie_pressure_1=2;tie_force_1=6", "", 3.0},
            // p = ρ g h
            {11, 2, 0, "tie_density=2;tie_acceleration=3;tie_length_1=5", "", 30.0},
            {11, 2, 1, "tie_pressure_1=30;tie_acceleration=3;tie_length_1=5", "", 2.0},
            {11, 2, 2, "tie_pressure_1=30;tie_density=2;tie_length_1=5", "", 3.0},
            {11, 2, 3, "tie_pressure_1=30;tie_density=2;tie_acceleration=3", "", 5.0},
            // Stevin: pA − pB = ρ g (hA − hB)
            {11, 3, 0, "tie_pressure_2=100;tie_density=2;tie_acceleration=10;tie_length_1=5;tie_length_2=3", "", 140.0},
            {11, 3, 1, "tie_pressure_1=140;tie_density=2;tie_acceleration=10;tie_length_1=5;tie_length_2=3", "", 100.0},
            {11, 3, 2, "tie_pressure_1=140;tie_pressure_2=100;tie_acceleration=10;tie_length_1=5;tie_length_2=3", "", 2.0},
            {11, 3, 3, "tie_pressure_1=140;tie_pressure_2=100;tie_density=2;tie_length_1=5;tie_length_2=3", "", 10.0},
            {11, 3, 4, "tie_pressure_1=140;tie_pressure_2=100;tie_density=2;tie_acceleration=10;tie_length_2=3", "", 5.0},
            {11, 3, 5, "tie_pressure_1=140;tie_pressure_2=100;tie_density=2;tie_acceleration=10;tie_length_1=5", "", 3.0},
            // Pascal: F / S1 = R / S2
            {11, 4, 0, "tie_force_2=10;tie_length_1=2;tie_length_2=5", "", 4.0},
            {11, 4, 1, "tie_force_1=4;tie_length_1=2;tie_length_2=5", "", 10.0},
            {11, 4, 2, "tie_force_1=4;tie_force_2=10;tie_length_2=5", "", 2.0},
            {11, 4, 3, "tie_force_1=4;tie_force_2=10;tie_length_1=2", "", 5.0},
            // areas in a length's unit are squared: 100 cm² = 0.01 m²; 2 m² = 20000 cm²
            {11, 4, 0, "tie_force_2=100;tie_length_1=100;tie_length_2=1", "spn_length_1=2", 1.0},
            {11, 4, 2, "tie_force_1=4;tie_force_2=10;tie_length_2=5", "spn_answer=2", 20000.0},
            // E = ρ g V; 2 L = 0.002 m³
            {11, 5, 0, "tie_density=1000;tie_acceleration=10;tie_volume_1=2", "spn_volume_1=1", 20.0},
            {11, 5, 1, "tie_force_1=20;tie_acceleration=10;tie_volume_1=0.002", "", 1000.0},
            {11, 5, 2, "tie_force_1=20;tie_density=1000;tie_volume_1=0.002", "", 10.0},
            {11, 5, 3, "tie_force_1=20;tie_density=1000;tie_acceleration=10", "spn_answer=1", 2.0},
    };

    /**
     * One test covers the whole table rather than one test per row, so a single run reports every
     * screen that disagrees.
     */
    @Test
    public void everyScreenSolvesEachUnknown() {
        // Mismatches are gathered here instead of asserted one by one, so a wrong row does not
        // hide the rows after it.
        StringBuilder wrong = new StringBuilder();
        // Some group, child and mode triples appear twice, such as group 11, child 4, mode 0 with
        // and without a unit change. Only the answer and expected value in the message tell such
        // rows apart.
        for (Object[] row : ROWS) {
            // Element 5 must be a double literal, since unboxing a stored Integer here would throw
            // ClassCastException.
            double expected = (double) row[5];
            // The label lets a failing row be found in the table.
            String where = "group " + row[0] + " child " + row[1] + " mode " + row[2];
            // Type 0 is the mechanics area. For the row {4, 0, 0,
            // "tie_mass_1=2000;tie_acceleration=3", "spn_mass_1=1", 6.0}, the screen opens on F =
            // m a with mode 0, the mass field gets 2000 and the acceleration 3, and the mass
            // spinner moves to position 1, which the table uses for grams. With 2 kg · 3 the test
            // expects 6. For gravitation, 6.67e-11 · 6e10 · 1 / 2² = 1.0005.
            String answer = FormulaScreen.solve(0, row);
            // "-" is checked first because value would fail to parse it. The allowed error is
            // relative: 1.5e-4 for an expected 150, 6e4 for 6e10. An expected 0 would demand an
            // exact match, which no row has. Negative expected values such as −6.5 use their
            // absolute size.
            if (answer.equals("-") || Math.abs(FormulaScreen.value(answer) - expected) > Math.abs(expected) * 1e-6)
                wrong.append(where).append(": ").append(answer).append(" instead of ").append(expected).append('\n');
        }
        // An empty report means every row matched. Otherwise the failure message lists each wrong
        // row on its own line.
        assertEquals("", wrong.toString());
    }

    @Test
    public void anEmptyFieldShowsItsError() {
        // Mode 0 asks for the force, but only the mass is typed, so the acceleration stays empty.
        FormulaScreen screen = FormulaScreen.open(0, 4, 0).mode(0).type("tie_mass_1", "2");
        // Calculation stops and leaves "-" as the answer.
        assertEquals("-", screen.calculate());
        // The message is read on the empty field's own layout. The literal text assumes the
        // default English strings.
        assertEquals("Fill in this field", screen.error("til_acceleration").toString());
    }

    @Test
    public void aNegativeGravityShowsItsErrorOnThePressure() {
        // Mode 2 solves p = ρ g h for g, so g = −30 / (2 · 5) = −3, which is negative.
        FormulaScreen screen = FormulaScreen.open(0, 11, 2).mode(2)
                .type("tie_pressure_1", "-30").type("tie_density", "2").type("tie_length_1", "5");
        // No answer is shown for a negative gravity.
        assertEquals("-", screen.calculate());
        // g is the unknown here, so the test expects the message on the typed pressure's layout.
        assertEquals("The gravity can't be negative", screen.error("til_pressure_1").toString());
    }
}
