/*
 * Checks UnitConverter's static converters against the unit lists in string-array resources. Each
 * row turns unit symbols into spinner indices, then converts forward, back, and through the list's
 * last unit, all within a relative tolerance. Temperature is tested on its own because its scales
 * have offsets. parseInput is tested for the errors it reports on bad text.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import br.com.seldemex.android.apps.physicscalc.R;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Matches the (Double, int, int) → Double shape of the static converters, so the table can
     * hold method references.
     */
    private interface Converter {
        Double convert(Double value, int fromIndex, int toIndex);
    }

    // Index of a unit symbol in the spinner list of its quantity
    private int index(int arrayId, String symbol) {
        List<String> units = Arrays.asList(context.getResources().getStringArray(arrayId));
        int i = units.indexOf(symbol);
        // A missing symbol fails with the whole list in the message, instead of passing index −1
        // to a converter.
        if (i < 0) throw new AssertionError(symbol + " not in " + units);
        return i;
    }

    private static void assertClose(String what, double expected, double actual) {
        // The tolerance scales with the expected value: 1.495978707E8 allows about 0.15, while an
        // expected 0 would have to match exactly.
        assertEquals(what, expected, actual, Math.abs(expected) * 1e-9);
    }

    @Test
    public void eachQuantityConvertsByTheUnitsItsSpinnerShows() {
        // Each method reference needs the (Converter) cast to get a target type inside Object[].
        Object[][] rows = {
                // list, converter, from, to, value, expected
                {R.array.units_length, (Converter) UnitConverter::convertDistance, "in", "cm", 1.0, 2.54},
                {R.array.units_length_huge, (Converter) UnitConverter::convertDecimalPrefix, "AU", "km", 1.0, 1.495978707E8},
                {R.array.units_area, (Converter) UnitConverter::convertArea, "ha", "m²", 1.0, 1.0E4},
                {R.array.units_volume, (Converter) UnitConverter::convertVolume, "L", "m³", 1000.0, 1.0},
                {R.array.units_time, (Converter) UnitConverter::convertTime, "h", "min", 2.0, 120.0},
                {R.array.units_frequency, (Converter) UnitConverter::convertFrequency, "kHz", "Hz", 1.0, 1000.0},
                {R.array.units_speed, (Converter) UnitConverter::convertSpeed, "km/h", "m/s", 36.0, 10.0},
                {R.array.units_acceleration, (Converter) UnitConverter::convertAcceleration, "g", "m/s²", 1.0, 9.80665},
                {R.array.units_angle, (Converter) UnitConverter::convertAngle, "°", "rad", 180.0, Math.PI},
                {R.array.units_angular_speed, (Converter) UnitConverter::convertAngularSpeed, "rpm", "rad/s", 60.0, 2 * Math.PI},
                {R.array.units_mass, (Converter) UnitConverter::convertMass, "lb", "kg", 1.0, 0.45359237},
                {R.array.units_mass_huge, (Converter) UnitConverter::convertDecimalPower, "t", "kg", 1.0, 1000.0},
                {R.array.units_density, (Converter) UnitConverter::convertDensity, "g/cm³", "kg/m³", 1.0, 1000.0},
                {R.array.units_linear_density, (Converter) UnitConverter::convertLinearDensity, "g/cm", "kg/m", 1.0, 0.1},
                {R.array.units_force, (Converter) UnitConverter::convertForce, "kgf", "N", 1.0, 9.80665},
                {R.array.units_force_huge, (Converter) UnitConverter::convertPrefixScale, "kN", "N", 2.0, 2000.0},
                {R.array.units_elastic_constant, (Converter) UnitConverter::convertElasticConstant, "N/cm", "N/m", 1.0, 100.0},
                {R.array.units_impulse, (Converter) UnitConverter::convertImpulse, "kN·s", "N·s", 1.0, 1000.0},
                {R.array.units_torque, (Converter) UnitConverter::convertTorque, "N·cm", "N·m", 100.0, 1.0},
                {R.array.units_pressure, (Converter) UnitConverter::convertPressure, "atm", "kPa", 1.0, 101.325},
                {R.array.units_energy, (Converter) UnitConverter::convertWork, "kWh", "kJ", 1.0, 3600.0},
                {R.array.units_power, (Converter) UnitConverter::convertPower, "hp", "W", 1.0, 745.6998715822702},
                {R.array.units_coeff_thermal_expansion, (Converter) UnitConverter::convertCoeffThermalExpansion, "°F⁻¹", "K⁻¹", 1.0, 1.8},
                {R.array.units_specific_heat, (Converter) UnitConverter::convertSpecificHeat, "cal/(g·°C)", "J/(kg·K)", 1.0, 4184.0},
                {R.array.units_latent_heat, (Converter) UnitConverter::convertLatentHeat, "kJ/kg", "J/kg", 334.0, 334000.0},
                {R.array.units_thermal_capacite, (Converter) UnitConverter::convertHeatAlt, "kcal/°C", "J/K", 1.0, 4184.0},
                {R.array.units_electric_charge, (Converter) UnitConverter::convertCharge, "µC", "nC", 1.0, 1000.0},
                {R.array.units_electric_current, (Converter) UnitConverter::convertCurrent, "mA", "A", 1.0, 1.0E-3},
                {R.array.units_voltage, (Converter) UnitConverter::convertVoltage, "kV", "V", 1.0, 1000.0},
                {R.array.units_resistance, (Converter) UnitConverter::convertResistance, "MΩ", "kΩ", 1.0, 1000.0},
                {R.array.units_resistivity, (Converter) UnitConverter::convertResistivity, "Ω·mm²/m", "Ω·m", 1.0, 1.0E-6},
                {R.array.units_capacitance, (Converter) UnitConverter::convertCapacitance, "µF", "nF", 1.0, 1000.0},
                {R.array.units_electric_field, (Converter) UnitConverter::convertElectricField, "kN/C", "N/C", 1.0, 1000.0},
                {R.array.units_magnetic_density, (Converter) UnitConverter::convertMagneticDensity, "G", "T", 1.0, 1.0E-4},
        };
        for (Object[] row : rows) {
            int list = (Integer) row[0];
            Converter converter = (Converter) row[1];
            // Indices come from the resource array, so each row follows the order the spinner
            // shows rather than hard-coded positions.
            int from = index(list, (String) row[2]);
            int to = index(list, (String) row[3]);
            double value = (Double) row[4];
            double expected = (Double) row[5];
            String what = row[2] + " -> " + row[3];
            assertClose(what, expected, converter.convert(value, from, to));
            // Converting the expected value with the indices swapped must give back the input,
            // e.g. 2.54 cm gives 1 in.
            assertClose(what + " and back", value, converter.convert(expected, to, from));
            // every unit the spinner shows has its factor in the table
            int last = context.getResources().getStringArray(list).length - 1;
            // A table shorter than the list would throw at index last. Mismatched factors break
            // the return trip to 1.0.
            assertClose(what + " last unit", 1.0, converter.convert(converter.convert(1.0, last, 0), 0, last));
        }
        int microHenry = index(R.array.units_magnetic_permeability, "µH/m");
        // convertPermeability takes a single unit index: 1.25664E-6 H/m times 1e6 gives 1.25664
        // µH/m.
        assertClose("H/m -> µH/m", 1.25664, UnitConverter.convertPermeability(1.25664E-6, microHenry));
        // dioptres and numbers of electrons go through the decimal factor tables
        int perCm = index(R.array.units_dioptre, "cm⁻¹");
        // multiply takes the number as text and needs doubleValue() to compare, while divide below
        // returns a plain double.
        assertClose("D -> cm⁻¹", 0.05,
                UnitConverter.multiply("5", UnitConverter.LENGTH_SHORT_UNITS[0][perCm]).doubleValue());
        int thousands = index(R.array.units_electron_number, "×10³");
        assertClose("×10³ electrons", 2000.0,
                UnitConverter.multiply("2", UnitConverter.SURFACE_UNITS[thousands][0]).doubleValue());
        assertClose("electrons in ×10³", 2.0,
                UnitConverter.divide("2000", UnitConverter.SURFACE_UNITS[0][thousands]));
    }

    @Test
    public void temperatureScalesConvertWithTheirOffsets() {
        int celsius = index(R.array.units_temperature, "°C");
        int fahrenheit = index(R.array.units_temperature, "°F");
        int kelvin = index(R.array.units_temperature, "K");
        // the gas laws compute in kelvin, index 2
        assertEquals(2, kelvin);
        // 100·9/5 + 32 = 212.
        assertClose("°C -> °F", 212.0, UnitConverter.convertTemperature(100.0, celsius, fahrenheit));
        assertClose("°C -> K", 273.15, UnitConverter.convertTemperature(0.0, celsius, kelvin));
        // −40 is the point where the Celsius and Fahrenheit scales read the same.
        assertClose("°F -> °C", -40.0, UnitConverter.convertTemperature(-40.0, fahrenheit, celsius));
        // 273.15 K is 0 °C, which is 32 °F.
        assertClose("K -> °F", 32.0, UnitConverter.convertTemperature(273.15, kelvin, fahrenheit));
    }

    @Test
    public void readerRejectsEmptyAndNonNumericFields() {
        EditText field = new EditText(context);
        field.setText("2.5");
        // Delta 0.0 requires "2.5" to parse exactly.
        assertEquals(2.5, UnitConverter.parseInput(context, field), 0.0);
        field.setText("");
        // Both failures are NumberFormatException, told apart only by their message. The messages
        // come from string resources, so the expected text follows the app's strings.
        assertEquals(context.getString(R.string.error_empty_field), assertThrows(
                NumberFormatException.class, () -> UnitConverter.parseInput(context, field)).getMessage());
        // A second decimal point makes the text an invalid number rather than an empty field.
        field.setText("1.2.3");
        assertEquals(context.getString(R.string.error_invalid_number), assertThrows(
                NumberFormatException.class, () -> UnitConverter.parseInput(context, field)).getMessage());
    }
}
