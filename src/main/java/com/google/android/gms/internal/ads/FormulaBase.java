package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the formula classes: the error messages they throw and the physical constants they use,
 * each at the precision chosen in the constants settings (index 0 unless the user chose another).
 */
public class FormulaBase {

    // Choices of the constants settings, in the order their spinners list them
    public static final double[] COULOMB = {9e9, 8.99e9, 8.9875517923e9};
    public static final double[] ELECTRON_CHARGE = {1.6e-19, 1.602e-19, 1.602176634e-19};
    public static final double[] GRAVITATIONAL = {6.67e-11, 6.674e-11, 6.6743e-11};
    public static final double[] SPEED_OF_LIGHT = {3e8, 2.998e8, 299792458};
    public static final double[] PI = {3.14, 3.1416, Math.PI};

    public final Context context;

    public FormulaBase(Context context) {
        this.context = context;
    }

    private double choice(String key, double[] values) {
        // This is the same file as AppSettings.PREFERENCES_NAME. It is read on every call, so a
        // new choice applies to the next calculation.
        SharedPreferences preferences = context.getSharedPreferences("prefs_physics_calc", Context.MODE_PRIVATE);
        int index = preferences.getInt(key, 0);
        // A missing key gives index 0, and an index out of range also falls back to 0. For
        // example, a stored 5 reads COULOMB[0], which is 9e9.
        return values[(index >= 0 && index < values.length) ? index : 0];
    }

    // Coulomb's constant k, in N·m²/C²
    public final double coulombConstant() {
        return choice("settings_constant_coulomb", COULOMB);
    }

    // Elementary charge e, in C
    public final double elementaryCharge() {
        return choice("settings_constant_electron_charge", ELECTRON_CHARGE);
    }

    // Universal gravitational constant G, in N·m²/kg²
    public final double gravitationalConstant() {
        return choice("settings_constant_gravitational_universal", GRAVITATIONAL);
    }

    // Speed of light in vacuum c, in m/s
    public final double speedOfLight() {
        return choice("settings_constant_speed_light_vacuum", SPEED_OF_LIGHT);
    }

    // The string resource of an error message
    public final String getString(int resId) {
        return context.getString(resId);
    }

    // Vacuum magnetic permeability μ0 = 4π·10⁻⁷, in T·m/A
    public final double vacuumPermeability() {
        // This follows the chosen π. With 3.14, the result is 4 × 3.14 × 1e-7 = 1.256e-6.
        return 4 * pi() * 1e-7;
    }

    // π
    public final double pi() {
        return choice("settings_constant_pi", PI);
    }
}
