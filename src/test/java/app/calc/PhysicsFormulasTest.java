/*
 * Exercises the PhysicsFormulas classes of two packages. Each is built with the app context and an
 * integer that selects a formula variant. The tests check the exact messages thrown on bad input,
 * the values each variant computes, and that constants follow shared-preference settings written
 * after the object was built.
 */
package app.calc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhysicsFormulasTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * assertThrows accepts any RuntimeException subclass, and the message must match the expected
     * text exactly.
     */
    private static void assertMessage(String expected, Runnable formula) {
        RuntimeException e = assertThrows(RuntimeException.class, formula::run);
        assertEquals(expected, e.getMessage());
    }

    @Test
    public void errorPathsThrowTheirMessages() {
        PhysicsFormulas newton = new PhysicsFormulas(context, 22);
        assertMessage("Division by zero", () -> newton.massFromRatio(10, 0));
        assertMessage("The mass can't be negative", () -> newton.massFromRatio(-10, 2));
        PhysicsFormulas kinematics = new PhysicsFormulas(context, 7);
        assertMessage("The final time must be greater than the initial time",
                () -> kinematics.timeBeforeOffset(2, 0, 10, 1));
        app.calc2.PhysicsFormulas trig = new app.calc2.PhysicsFormulas(context, 0);
        assertMessage("The cosine must be between -1 and 1", () -> trig.arccosineOfRatio(1, 2));
        assertMessage("Square root of a negative number", () -> trig.quadraticRoots(0, 10, 1, 1));
    }

    @Test
    public void formulaFamiliesComputeByVariant() {
        // F = m·a solved for m; 2E/v² for the kinetic energy's mass
        assertEquals(5.0, new PhysicsFormulas(context, 22).massFromRatio(10, 2), 1e-12);
        // With 10 and 2, 2·10/2² = 5, which is the same result variant 22 gives with 10/2.
        assertEquals(5.0, new PhysicsFormulas(context, 17).massFromRatio(10, 2), 1e-12);
        // ω = 2π/T and, for variant 8, 2π·f
        assertEquals(2 * 3.14 / 4, new PhysicsFormulas(context, 1).angularRate(4), 1e-12);
        // 2·3.14·4 = 25.12.
        assertEquals(2 * 3.14 * 4, new PhysicsFormulas(context, 8).angularRate(4), 1e-12);
        // x = x0 + v·t + a·t²/2 solved for t: both roots
        assertArrayEquals(new Double[]{2.0, -4.0},
                new app.calc2.PhysicsFormulas(context, 0).quadraticRoots(4, 0, 1, 1));
    }

    @Test
    public void constantsFollowTheirSettings() {
        PhysicsFormulas gravitation = new PhysicsFormulas(context, 0);
        // F = G·m1·m2/r²
        assertEquals(6.67e-11, gravitation.scaledSquareQuotient(1, 1, 1), 1e-20);
        // The same gravitation instance is reused after these writes, so the constants must be
        // read at call time. apply() makes the values visible in memory at once.
        context.getSharedPreferences("prefs_physics_calc", Context.MODE_PRIVATE).edit()
                .putInt("settings_constant_gravitational_universal", 2)
                .putInt("settings_constant_pi", 2).apply();
        assertEquals(6.6743e-11, gravitation.scaledSquareQuotient(1, 1, 1), 1e-20);
        assertEquals(4e-7 * Math.PI, gravitation.vacuumPermeability(), 1e-20);
        // The Coulomb setting was left untouched, so its default must come back exactly, with
        // tolerance 0.
        assertEquals(9e9, gravitation.coulombConstant(), 0);
    }
}
