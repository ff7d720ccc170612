package app.model;

import android.content.Context;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.MathContext;

import br.com.seldemex.android.apps.physicscalc.R;

// Reads the numbers typed in the formula fields and converts them between the units of
// each quantity. Entry i of a table is the unit at index i of its R.array.units_* list
// (res/values/units.xml), given by its factor to the SI unit of the quantity.
public final class UnitConverter {

    //Length (units_length): m, km, cm, mm, in, ft, yd, mi
    private static final double[] LENGTH = {
            1.0, 1000.0, 0.01, 0.001, 0.0254, 0.3048, 0.9144, 1609.344
    };
    //Astronomical lengths (units_length_huge): m, km, AU, ly, pc
    private static final double[] LENGTH_HUGE = {
            1.0, 1000.0, 1.495978707E11, 9.4607304725808E15, 3.0856775814913673E16
    };
    //Area (units_area): m², cm², mm², km², ha, ft², in²
    private static final double[] AREA = {
            1.0, 1.0E-4, 1.0E-6, 1.0E6, 1.0E4, 0.09290304, 6.4516E-4
    };
    //Volume (units_volume): m³, L, mL, cm³, ft³, gal
    private static final double[] VOLUME = {
            1.0, 0.001, 1.0E-6, 1.0E-6, 0.028316846592, 0.003785411784
    };
    //Time (units_time): s, ms, µs, min, h, d
    private static final double[] TIME = {
            1.0, 0.001, 1.0E-6, 60.0, 3600.0, 86400.0
    };
    //Frequency (units_frequency): Hz, kHz, MHz, GHz
    private static final double[] FREQUENCY = {
            1.0, 1.0E3, 1.0E6, 1.0E9
    };
    //Speed (units_speed): m/s, km/h, cm/s, ft/s, mph, kn
    private static final double[] SPEED = {
            1.0, 1.0 / 3.6, 0.01, 0.3048, 0.44704, 1852.0 / 3600.0
    };
    //Acceleration (units_acceleration): m/s², cm/s², ft/s², g
    private static final double[] ACCELERATION = {
            1.0, 0.01, 0.3048, 9.80665
    };
    //Angle (units_angle): °, rad, grad (the formulas work in rad, index 1)
    private static final double[] ANGLE = {
            Math.PI / 180.0, 1.0, Math.PI / 200.0
    };
    //Angular speed (units_angular_speed): rad/s, rpm, rps, °/s
    private static final double[] ANGULAR_SPEED = {
            1.0, 2.0 * Math.PI / 60.0, 2.0 * Math.PI, Math.PI / 180.0
    };
    //Mass (units_mass): kg, g, mg, t, lb, oz
    private static final double[] MASS = {
            1.0, 0.001, 1.0E-6, 1000.0, 0.45359237, 0.028349523125
    };
    //Astronomical masses (units_mass_huge): kg, g, t, Earth mass, solar mass
    private static final double[] MASS_HUGE = {
            1.0, 0.001, 1000.0, 5.9722E24, 1.98847E30
    };
    //Density (units_density): kg/m³, g/cm³, g/L, lb/ft³
    private static final double[] DENSITY = {
            1.0, 1000.0, 1.0, 16.018463373960138
    };
    //Linear density (units_linear_density): kg/m, g/m, g/cm
    private static final double[] LINEAR_DENSITY = {
            1.0, 0.001, 0.1
    };
    //Force (units_force): N, kN, dyn, kgf, lbf
    private static final double[] FORCE = {
            1.0, 1000.0, 1.0E-5, 9.80665, 4.4482216152605
    };
    //Large and small forces (units_force_huge): TN, GN, MN, kN, N, mN, µN, nN
    //(the gravitational force works in N, index 4)
    private static final double[] FORCE_HUGE = {
            1.0E12, 1.0E9, 1.0E6, 1.0E3, 1.0, 1.0E-3, 1.0E-6, 1.0E-9
    };
    //Elastic constant (units_elastic_constant): N/m, N/cm, N/mm, kN/m, lbf/in
    private static final double[] ELASTIC_CONSTANT = {
            1.0, 100.0, 1000.0, 1000.0, 175.12683524647638
    };
    //Impulse (units_impulse): N·s, kN·s, dyn·s, lbf·s
    private static final double[] IMPULSE = {
            1.0, 1000.0, 1.0E-5, 4.4482216152605
    };
    //Torque (units_torque): N·m, kN·m, N·cm, kgf·m, lbf·ft
    private static final double[] TORQUE = {
            1.0, 1000.0, 0.01, 9.80665, 1.3558179483314004
    };
    //Pressure (units_pressure): Pa, kPa, MPa, bar, atm, mmHg, psi
    private static final double[] PRESSURE = {
            1.0, 1.0E3, 1.0E6, 1.0E5, 101325.0, 133.322387415, 6894.757293168361
    };
    //Energy (units_energy): J, kJ, cal, kcal, Wh, kWh, eV
    private static final double[] ENERGY = {
            1.0, 1000.0, 4.184, 4184.0, 3600.0, 3.6E6, 1.602176634E-19
    };
    //Power (units_power): W, kW, MW, mW, hp, cv
    private static final double[] POWER = {
            1.0, 1.0E3, 1.0E6, 1.0E-3, 745.6998715822702, 735.49875
    };
    //Temperature (units_temperature): °C, °F, K (the gas laws work in K, index 2)
    private static final double[] TEMPERATURE_SCALE = {1.0, 5.0 / 9.0, 1.0};
    /**
     * The offset at index i is in that scale's own degrees and is added before scaling, so kelvin
     * needs scale 1 and offset 0. Both arrays must keep the units_temperature order.
     */
    private static final double[] TEMPERATURE_OFFSET = {273.15, 459.67, 0.0};
    //Coefficient of thermal expansion (units_coeff_thermal_expansion): K⁻¹, °C⁻¹, °F⁻¹
    private static final double[] COEFF_THERMAL_EXPANSION = {
            1.0, 1.0, 1.8
    };
    //Specific heat (units_specific_heat): J/(kg·K), kJ/(kg·K), cal/(g·°C), BTU/(lb·°F)
    private static final double[] SPECIFIC_HEAT = {
            1.0, 1000.0, 4184.0, 4186.8
    };
    //Latent heat (units_latent_heat): J/kg, kJ/kg, MJ/kg, cal/g
    private static final double[] LATENT_HEAT = {
            1.0, 1.0E3, 1.0E6, 4184.0
    };
    //Heat capacity (units_thermal_capacite): J/K, kJ/K, cal/°C, kcal/°C
    private static final double[] HEAT_CAPACITY = {
            1.0, 1000.0, 4.184, 4184.0
    };
    //Electric charge (units_electric_charge): C, mC, µC, nC, pC
    private static final double[] CHARGE = {
            1.0, 1.0E-3, 1.0E-6, 1.0E-9, 1.0E-12
    };
    //Electric current (units_electric_current): A, mA, µA, nA, kA
    private static final double[] CURRENT = {
            1.0, 1.0E-3, 1.0E-6, 1.0E-9, 1.0E3
    };
    //Voltage (units_voltage): V, mV, µV, kV
    private static final double[] VOLTAGE = {
            1.0, 1.0E-3, 1.0E-6, 1.0E3
    };
    //Resistance (units_resistance): Ω, mΩ, kΩ, MΩ
    private static final double[] RESISTANCE = {
            1.0, 1.0E-3, 1.0E3, 1.0E6
    };
    //Resistivity (units_resistivity): Ω·m, Ω·cm, Ω·mm²/m
    private static final double[] RESISTIVITY = {
            1.0, 0.01, 1.0E-6
    };
    //Capacitance (units_capacitance): F, mF, µF, nF, pF
    private static final double[] CAPACITANCE = {
            1.0, 1.0E-3, 1.0E-6, 1.0E-9, 1.0E-12
    };
    //Electric field (units_electric_field): N/C, kN/C, MN/C
    private static final double[] ELECTRIC_FIELD = {
            1.0, 1.0E3, 1.0E6
    };
    //Magnetic flux density (units_magnetic_density): T, mT, µT, nT, G
    private static final double[] MAGNETIC_DENSITY = {
            1.0, 1.0E-3, 1.0E-6, 1.0E-9, 1.0E-4
    };
    //Magnetic permeability (units_magnetic_permeability): H/m, mH/m, µH/m, nH/m
    private static final double[] PERMEABILITY = {
            1.0, 1.0E-3, 1.0E-6, 1.0E-9
    };

    //Factors between the multiples of the number of electrons (units_electron_number):
    //SURFACE_UNITS[a][b] is how many of the smaller of the two units make one of the larger
    public static final String[][] SURFACE_UNITS = factorTable(
            "1", "1E3", "1E6", "1E9", "1E12", "1E15", "1E18");
    //Factors between the units of the dioptre (units_dioptre): D, cm⁻¹, mm⁻¹;
    //LENGTH_SHORT_UNITS[from][to] turns a value given in unit "from" into unit "to"
    public static final String[][] LENGTH_SHORT_UNITS = ratioTable("1", "100", "1000");

    /**
     * Only static members exist, so the class is never instantiated.
     */
    private UnitConverter() {
    }

    //Reads the number typed in a field; an empty or non-numeric field throws its message
    public static Double parseInput(Context context, EditText input) {
        // getText is read as typed, and only a text of length 0 takes the empty-field message.
        // Blanks alone fall through to the invalid-number message.
        String text = input.getText().toString();
        if (text.isEmpty())
            throw new NumberFormatException(context.getString(R.string.error_empty_field));
        try {
            // Double.valueOf trims surrounding whitespace and also accepts forms such as "1e3",
            // "NaN" and "Infinity", which reach the formulas unchanged. A comma as decimal
            // separator is rejected.
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            // The parser's own message is replaced by a localized one, so callers can show
            // getMessage() directly to the user.
            throw new NumberFormatException(context.getString(R.string.error_invalid_number));
        }
    }

    //Exact product of two decimal numbers
    public static BigDecimal multiply(String value, String factor) {
        // No MathContext is used, so every digit is kept. Either string failing to parse as a
        // decimal throws NumberFormatException.
        return new BigDecimal(value).multiply(new BigDecimal(factor));
    }

    //Quotient of two decimal numbers
    public static Double divide(String value, String divisor) {
        // A zero divisor throws ArithmeticException. The quotient is rounded to 16 significant
        // digits before it becomes a double.
        return new BigDecimal(value).divide(new BigDecimal(divisor), MathContext.DECIMAL64)
                .doubleValue();
    }

    public static Double convertDistance(Double value, int fromIndex, int toIndex) {
        return scale(value, LENGTH, fromIndex, toIndex);
    }

    /**
     * Indexes are positions in units_length_huge (LENGTH_HUGE), not in units_length.
     */
    public static Double convertDecimalPrefix(Double value, int fromIndex, int toIndex) {
        return scale(value, LENGTH_HUGE, fromIndex, toIndex);
    }

    public static Double convertArea(Double value, int fromIndex, int toIndex) {
        return scale(value, AREA, fromIndex, toIndex);
    }

    public static Double convertVolume(Double value, int fromIndex, int toIndex) {
        return scale(value, VOLUME, fromIndex, toIndex);
    }

    public static Double convertTime(Double value, int fromIndex, int toIndex) {
        return scale(value, TIME, fromIndex, toIndex);
    }

    public static Double convertFrequency(Double value, int fromIndex, int toIndex) {
        return scale(value, FREQUENCY, fromIndex, toIndex);
    }

    public static Double convertSpeed(Double value, int fromIndex, int toIndex) {
        return scale(value, SPEED, fromIndex, toIndex);
    }

    public static Double convertAcceleration(Double value, int fromIndex, int toIndex) {
        return scale(value, ACCELERATION, fromIndex, toIndex);
    }

    public static Double convertAngle(Double value, int fromIndex, int toIndex) {
        return scale(value, ANGLE, fromIndex, toIndex);
    }

    public static Double convertAngularSpeed(Double value, int fromIndex, int toIndex) {
        return scale(value, ANGULAR_SPEED, fromIndex, toIndex);
    }

    public static Double convertMass(Double value, int fromIndex, int toIndex) {
        return scale(value, MASS, fromIndex, toIndex);
    }

    /**
     * Indexes are positions in units_mass_huge (MASS_HUGE).
     */
    public static Double convertDecimalPower(Double value, int fromIndex, int toIndex) {
        return scale(value, MASS_HUGE, fromIndex, toIndex);
    }

    public static Double convertDensity(Double value, int fromIndex, int toIndex) {
        return scale(value, DENSITY, fromIndex, toIndex);
    }

    public static Double convertLinearDensity(Double value, int fromIndex, int toIndex) {
        return scale(value, LINEAR_DENSITY, fromIndex, toIndex);
    }

    public static Double convertForce(Double value, int fromIndex, int toIndex) {
        return scale(value, FORCE, fromIndex, toIndex);
    }

    /**
     * Indexes are positions in units_force_huge (FORCE_HUGE), whose base unit N sits at index 4.
     */
    public static Double convertPrefixScale(Double value, int fromIndex, int toIndex) {
        return scale(value, FORCE_HUGE, fromIndex, toIndex);
    }

    public static Double convertElasticConstant(Double value, int fromIndex, int toIndex) {
        return scale(value, ELASTIC_CONSTANT, fromIndex, toIndex);
    }

    public static Double convertImpulse(Double value, int fromIndex, int toIndex) {
        return scale(value, IMPULSE, fromIndex, toIndex);
    }

    public static Double convertTorque(Double value, int fromIndex, int toIndex) {
        return scale(value, TORQUE, fromIndex, toIndex);
    }

    public static Double convertPressure(Double value, int fromIndex, int toIndex) {
        return scale(value, PRESSURE, fromIndex, toIndex);
    }

    public static Double convertWork(Double value, int fromIndex, int toIndex) {
        return scale(value, ENERGY, fromIndex, toIndex);
    }

    public static Double convertPower(Double value, int fromIndex, int toIndex) {
        return scale(value, POWER, fromIndex, toIndex);
    }

    //Temperature scales differ by an offset as well: pass through kelvin
    public static Double convertTemperature(Double value, int fromIndex, int toIndex) {
        // Worked example: 100 °F to °C gives (100 + 459.67) * 5/9 = 310.93 K, then 310.93 / 1 -
        // 273.15 = 37.78 °C. A null value throws NullPointerException on unboxing, even when
        // fromIndex equals toIndex.
        double kelvin = (value + TEMPERATURE_OFFSET[fromIndex]) * TEMPERATURE_SCALE[fromIndex];
        // Leaving kelvin reverses the step in the opposite order: divide by the scale first, then
        // subtract the offset.
        return kelvin / TEMPERATURE_SCALE[toIndex] - TEMPERATURE_OFFSET[toIndex];
    }

    public static Double convertCoeffThermalExpansion(Double value, int fromIndex, int toIndex) {
        return scale(value, COEFF_THERMAL_EXPANSION, fromIndex, toIndex);
    }

    public static Double convertSpecificHeat(Double value, int fromIndex, int toIndex) {
        return scale(value, SPECIFIC_HEAT, fromIndex, toIndex);
    }

    public static Double convertLatentHeat(Double value, int fromIndex, int toIndex) {
        return scale(value, LATENT_HEAT, fromIndex, toIndex);
    }

    /**
     * Indexes are positions in the heat capacity list (HEAT_CAPACITY).
     */
    public static Double convertHeatAlt(Double value, int fromIndex, int toIndex) {
        return scale(value, HEAT_CAPACITY, fromIndex, toIndex);
    }

    public static Double convertCharge(Double value, int fromIndex, int toIndex) {
        return scale(value, CHARGE, fromIndex, toIndex);
    }

    public static Double convertCurrent(Double value, int fromIndex, int toIndex) {
        return scale(value, CURRENT, fromIndex, toIndex);
    }

    public static Double convertVoltage(Double value, int fromIndex, int toIndex) {
        return scale(value, VOLTAGE, fromIndex, toIndex);
    }

    public static Double convertResistance(Double value, int fromIndex, int toIndex) {
        return scale(value, RESISTANCE, fromIndex, toIndex);
    }

    public static Double convertResistivity(Double value, int fromIndex, int toIndex) {
        return scale(value, RESISTIVITY, fromIndex, toIndex);
    }

    public static Double convertCapacitance(Double value, int fromIndex, int toIndex) {
        return scale(value, CAPACITANCE, fromIndex, toIndex);
    }

    public static Double convertElectricField(Double value, int fromIndex, int toIndex) {
        return scale(value, ELECTRIC_FIELD, fromIndex, toIndex);
    }

    public static Double convertMagneticDensity(Double value, int fromIndex, int toIndex) {
        return scale(value, MAGNETIC_DENSITY, fromIndex, toIndex);
    }

    //Permeability is only shown as an answer: from H/m to the unit at toIndex
    public static Double convertPermeability(Double value, int toIndex) {
        return scale(value, PERMEABILITY, 0, toIndex);
    }

    /**
     * Multiplying by factors[fromIndex] gives the value in the table's base unit; dividing by
     * factors[toIndex] gives the target unit. Example: 2 km to mi is 2 * 1000 / 1609.344 = 1.2427.
     */
    private static Double scale(Double value, double[] factors, int fromIndex, int toIndex) {
        // Equal indexes return the same object untouched. This path does no rounding, never reads
        // the table, and so passes null through and never throws for an index out of range.
        if (fromIndex == toIndex) return value;
        // Unboxing throws NullPointerException for a null value. An index outside the table throws
        // ArrayIndexOutOfBoundsException.
        return value * factors[fromIndex] / factors[toIndex];
    }

    //Square table of the factors between every pair of the given units
    private static String[][] ratioTable(String... factors) {
        // table[from][to] = factors[from] / factors[to]. In LENGTH_SHORT_UNITS, [1][0] is "100",
        // so 2 cm⁻¹ becomes 200 D, and [0][2] is "0.001".
        String[][] table = new String[factors.length][factors.length];
        for (int from = 0; from < factors.length; from++) {
            for (int to = 0; to < factors.length; to++) {
                // DECIMAL64 rounds to 16 significant digits. Without a MathContext, a quotient
                // with no finite decimal form would throw ArithmeticException.
                table[from][to] = new BigDecimal(factors[from]).divide(
                        new BigDecimal(factors[to]), MathContext.DECIMAL64).toPlainString();
            }
        }
        return table;
    }

    //Square table of the factor between every pair of the given multiples, larger over smaller
    private static String[][] factorTable(String... factors) {
        // Unlike ratioTable, this table is symmetric and never below 1; the diagonal is "1".
        // Example: [1][3] and [3][1] are both 1E9 / 1E3 = "1000000".
        String[][] table = new String[factors.length][factors.length];
        for (int a = 0; a < factors.length; a++) {
            for (int b = 0; b < factors.length; b++) {
                BigDecimal x = new BigDecimal(factors[a]);
                BigDecimal y = new BigDecimal(factors[b]);
                // toPlainString keeps exponents out of the text, so "1E18" / "1" is written as
                // "1000000000000000000".
                table[a][b] = x.max(y).divide(x.min(y), MathContext.DECIMAL64).toPlainString();
            }
        }
        return table;
    }
}
