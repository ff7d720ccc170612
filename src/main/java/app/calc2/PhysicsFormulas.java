/*
 * Evaluates rearranged physics formulas (kinematics, hydrostatic pressure, heat, circuits,
 * triangle trigonometry) on plain doubles, one public method per solved-for quantity. Several
 * methods switch on the final `kind` field to pick a variant, and a kind value not listed in a
 * switch falls to its default branch. Each method checks its divisor first and throws
 * ArithmeticException with the div-0 message, then throws IllegalArgumentException for
 * out-of-range inputs or results, with messages looked up through getString on R.string resources.
 * Angles are radians, as Math.sin, Math.cos and Math.acos expect. Apart from `kind`, no state is
 * kept between calls, so methods can be called in any order.
 */
package app.calc2;

import android.content.Context;

import br.com.seldemex.android.apps.physicscalc.R;

import com.google.android.gms.internal.ads.FormulaBase;

/**
 * Final subclass of FormulaBase; it also uses the base class's vacuumPermeability(),
 * coulombConstant() and pi() as multipliers in some branches.
 */
public final class PhysicsFormulas extends FormulaBase {

    // Selects which variant of a formula the methods compute.
    public final int kind;

    /**
     * ctx goes to the base constructor. kind is fixed here for the object's lifetime, so a caller
     * needs a new instance to switch to another formula variant.
     */
    public PhysicsFormulas(Context ctx, int kind) {
        super(ctx);
        this.kind = kind;
    }

    /**
     * Returns a / (sin(f)·c·d). The zero test runs before the angle test, so an exact zero
     * denominator reports division even for f above 2π (6.283185307179586). Only an exact 0 is
     * caught: f = π gives sin ≈ 1.22e-16, which passes. Example: a=10, c=2, d=5, f=π/2 gives
     * sin=1, denominator 10, result 1.
     */
    public double sineFractionCopy(double a, double c, double d, double f) {
        double denom = Math.sin(f) * (c * d);
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        if (f > 6.283185307179586) throw new IllegalArgumentException(getString(R.string.error_angle_360));
        return a / denom;
    }

    /**
     * The switch has only a default branch, so kind has no effect and the result equals
     * sineFractionCopy for the same arguments.
     */
    public double sineRatio(double a, double c, double d, double f) {
        switch (kind) {
            default: {
                double denom = Math.sin(f) * (c * d);
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                if (f > 6.283185307179586)
                    throw new IllegalArgumentException(getString(R.string.error_angle_360));
                return a / denom;
            }
        }
    }

    /**
     * Same a / (sin(f)·c·d) rule and check order as sineFractionCopy; negative angles are not
     * rejected.
     */
    public double sineProductFraction(double a, double c, double d, double f) {
        double denom = Math.sin(f) * (c * d);
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        if (f > 6.283185307179586) throw new IllegalArgumentException(getString(R.string.error_angle_360));
        return a / denom;
    }

    /**
     * Same computation as sineProductFraction; no kind dependence.
     */
    public double fractionOverSine(double a, double c, double d, double f) {
        double denom = Math.sin(f) * (c * d);
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        if (f > 6.283185307179586) throw new IllegalArgumentException(getString(R.string.error_angle_360));
        return a / denom;
    }

    /**
     * Returns (a − b)/(d·f) + g. The zero test runs before the a ≥ b test, so d or f of zero
     * reports division even when a < b. Example: a=3000, b=1000, d=1000, f=10, g=0.5 gives
     * 2000/10000 = 0.2, plus 0.5 is 0.7.
     */
    public double heightFromPressure(double a, double b, double d, double f, double g) {
        double denom = d * f;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double delta = a - b;
        if (delta < 0) throw new IllegalArgumentException(getString(R.string.error_pressure_invalid));
        double result = delta / denom + g;
        // Also catches a negative d·f that turns the quotient negative enough to pull the sum
        // below zero.
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_height));
        return result;
    }

    /**
     * Returns (a − b)/(f·(g − h)). g == h makes the denominator zero and is reported as division
     * before the height check. Example: a=2000, b=1000, f=10, g=3, h=1 gives 1000/20 = 50.
     */
    public double densityFromPressures(double a, double b, double f, double g, double h) {
        double delta = g - h;
        double denom = f * delta;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        if (delta < 0) throw new IllegalArgumentException(getString(R.string.error_height_invalid));
        double deltaP = a - b;
        if (deltaP < 0) throw new IllegalArgumentException(getString(R.string.error_pressure_invalid));
        double result = deltaP / denom;
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_density));
        return result;
    }

    /**
     * Returns g − (a − b)/(d·f), the counterpart of heightFromPressure that subtracts the pressure
     * term. Example: a=2000, b=1000, d=1000, f=10, g=0.5 gives 0.5 − 0.1 = 0.4; g below 0.1 would
     * throw the negative-height error.
     */
    public double heightFromPressureDiff(double a, double b, double d, double f, double g) {
        double denom = d * f;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double deltaP = a - b;
        if (deltaP < 0) throw new IllegalArgumentException(getString(R.string.error_pressure_invalid));
        double result = g - (deltaP / denom);
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_height));
        return result;
    }

    /**
     * Returns (a − b)/(d·(f − g)), following the same check order as densityFromPressures, with
     * the multiplier d and height pair f, g.
     */
    public double gravityFromHeight(double a, double b, double d, double f, double g) {
        double delta = f - g;
        double denom = d * delta;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        if (delta < 0) throw new IllegalArgumentException(getString(R.string.error_height_invalid));
        double deltaP = a - b;
        if (deltaP < 0) throw new IllegalArgumentException(getString(R.string.error_pressure_invalid));
        double result = deltaP / denom;
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_gravity));
        return result;
    }

    /**
     * Computes vacuumPermeability()·c·a divided by d; kind 13 also halves it. Example with d=2:
     * kind 13 divides the product by 4, every other kind by 2. Only d is tested for zero.
     */
    public double scaledByGravity(double a, double c, double d) {
        switch (kind) {
            case 13: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = vacuumPermeability() * c * a;
                return result / (d * 2);
            }
            default: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = vacuumPermeability() * c * a;
                return result / d;
            }
        }
    }

    /**
     * kind 13 returns 2·a·d/(f·c); other kinds return a·c/(d·f). Example a=1, c=2, d=3, f=4: kind
     * 13 gives 6/8 = 0.75, the default gives 2/12 ≈ 0.167.
     */
    public double scaledQuotient(double a, double c, double d, double f) {
        switch (kind) {
            case 13: {
                double denom = f * c;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * 2 * d) / denom;
            }
            default: {
                double denom = d * f;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * c) / denom;
            }
        }
    }

    /**
     * kind 13 gives 2·a·c/(vacuumPermeability()·d) and tests d; the default gives
     * a·d/(vacuumPermeability()·c) and tests c. The factor 2 and the swapped roles of c and d are
     * the only differences.
     */
    public double ratioWithGravity(double a, double c, double d) {
        switch (kind) {
            case 13: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * 2 * c) / (vacuumPermeability() * d);
            }
            default: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * d) / (vacuumPermeability() * c);
            }
        }
    }

    /**
     * kind 14 divides vacuumPermeability()·d·c by a. The default divides a·d by c, and its c <
     * 1e-10 test rejects zero, tiny and negative c alike.
     */
    public double gravityProductRatio(double a, double c, double d) {
        switch (kind) {
            case 14: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return vacuumPermeability() * d * c / a;
            }
            default: {
                if (c < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * d) / c;
            }
        }
    }

    /**
     * Only kind 5 differs (a·c, with no check). Kinds 3, 10 and the default all return a/c after
     * an exact-zero test.
     */
    public double ratioByKind(double a, double c) {
        switch (kind) {
            case 5: {
                return a * c;
            }
            case 10: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / c;
            }
            case 3: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / c;
            }
            default: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / (c);
            }
        }
    }

    /**
     * kind 18 returns a/c. kind 22 returns a·c/(c − a); a == c is caught as division and a > c as
     * a negative result. Example: a=2, c=6 gives 12/4 = 3. The default returns a − c and requires
     * a ≥ c.
     */
    public double resistanceRatio(double a, double c) {
        switch (kind) {
            case 18: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / c;
            }
            case 22: {
                double denom = c - a;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                if (a > c) throw new IllegalArgumentException(getString(R.string.error_negative_resistance));
                return (a * c) / denom;
            }
            default: {
                if (a < c) throw new IllegalArgumentException(getString(R.string.error_resistance_invalid));
                return a - c;
            }
        }
    }

    /**
     * Returns a/(c·d) + f. kind 20 uses a 1e-10 threshold that also rejects negative products;
     * kinds 23, 24 and the default reject only an exact zero. Example: a=10, c=2, d=5, f=3 gives 1
     * + 3 = 4.
     */
    public double ratioPlusOffset(double a, double c, double d, double f) {
        switch (kind) {
            case 20: {
                double denom = c * d;
                if (denom < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / denom + f;
            }
            case 23: {
                double denom = c * d;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / denom + f;
            }
            case 24: {
                double denom = c * d;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / denom + f;
            }
            default: {
                double denom = c * d;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / denom + f;
            }
        }
    }

    /**
     * Mirror of ratioPlusOffset that subtracts the quotient: with a=10, c=2, d=5, f=3 it returns 3
     * − 1 = 2. The kind 20 threshold rule is the same.
     */
    public double offsetMinusRatio(double a, double c, double d, double f) {
        switch (kind) {
            case 20: {
                double denom = c * d;
                if (denom < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return f - (a / denom);
            }
            case 23: {
                double denom = c * d;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return f - (a / denom);
            }
            case 24: {
                double denom = c * d;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return f - (a / denom);
            }
            default: {
                double denom = c * d;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return f - (a / denom);
            }
        }
    }

    /**
     * kind 1 divides, after a zero test on c; every other kind multiplies with no check.
     */
    public double ratioOrProduct(double a, double c) {
        switch (kind) {
            case 1: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / c;
            }
            default: {
                return a * c;
            }
        }
    }

    /**
     * kind 1 returns a·d²/(coulombConstant()·c), and the default returns
     * a·d/(coulombConstant()·c); both test only c. kind 9 ignores the constant and returns a/(c −
     * d), for example a=12, c=5, d=2 gives 4.
     */
    public double ratioWithBase(double a, double c, double d) {
        switch (kind) {
            case 1: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a * d * d / (coulombConstant() * c);
            }
            case 9: {
                double denom = c - d;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / denom;
            }
            default: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * d) / (coulombConstant() * c);
            }
        }
    }

    /**
     * kind 15 returns a·d/c and the default a·c/d. Each 1e-10 threshold rejects a zero or negative
     * divisor, not just an exact zero.
     */
    public double ratioOrScaled(double a, double c, double d) {
        switch (kind) {
            case 15: {
                if (c < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * d) / c;
            }
            default: {
                if (d < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * c) / d;
            }
        }
    }

    /**
     * Swaps the two branches of ratioOrScaled: here kind 15 divides by d and the default divides
     * by c, with the same 1e-10 thresholds.
     */
    public double ratioOrScaledAlt(double a, double c, double d) {
        switch (kind) {
            case 15: {
                if (d < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * c) / d;
            }
            default: {
                if (c < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * d) / c;
            }
        }
    }

    /**
     * kind 8 returns a / (coulombConstant()·c·(1/d − 1/f)). d and f must both be at least 1e-10,
     * and a zero bracket (d == f or c == 0) is caught after computing it. Example: d=1, f=2 gives
     * a bracket of 0.5. Other kinds use the sine rule of sineFractionCopy.
     */
    public double pressureRatio(double a, double c, double d, double f) {
        switch (kind) {
            case 8: {
                if (d < 1e-10 || f < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = coulombConstant() * c * ((1 / d) - (1 / f));
                if (result == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / result;
            }
            default: {
                double denom1 = Math.sin(f) * (c * d);
                if (denom1 == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                if (f > 6.283185307179586)
                    throw new IllegalArgumentException(getString(R.string.error_angle_360));
                return a / denom1;
            }
        }
    }

    /**
     * Returns a/((d − f)·c). The sign test is on the denominator, so d must exceed f when c is
     * positive. Example: a=4180, c=1, d=30, f=20 gives 418.
     */
    public double specificHeatRatio(double a, double c, double d, double f) {
        double denom = (d - f) * c;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        if (denom < 0) throw new IllegalArgumentException(getString(R.string.error_negative_specific_heat));
        return a / denom;
    }

    /**
     * Returns a/(c − d) and rejects a negative quotient, so a and c − d must share a sign.
     * Example: a=500, c=30, d=20 gives 50.
     */
    public double thermalCapacityRatio(double a, double c, double d) {
        double denom = c - d;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double result = a / denom;
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_thermal_capacity));
        return result;
    }

    /**
     * Returns d − a/b, which must stay non-negative. Example: a=6, b=2, d=5 gives 5 − 3 = 2.
     */
    public double volumeDifference(double a, double b, double d) {
        if (b == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double result = d - (a / b);
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_volume));
        return result;
    }

    /**
     * Returns a/(c·(d − f)). Unlike specificHeatRatio, the sign test is on the quotient, so a
     * negative a over a negative denominator is accepted.
     */
    public double volumeQuotient(double a, double c, double d, double f) {
        double denom = c * (d - f);
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double result = a / denom;
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_volume));
        return result;
    }

    /**
     * Returns a/b + d, rejected only if the sum is negative. Example: a=6, b=2, d=5 gives 8.
     */
    public double volumeSum(double a, double b, double d) {
        if (b == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double result = (a / b) + d;
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_volume));
        return result;
    }

    /**
     * kind 13 and kind 14 differ only by the factor 2 on a·c/(vacuumPermeability()·d). Kinds 4 and
     * 5 share one branch returning (c − a)/d, for example c=10, a=4, d=2 gives 3, and a > c (with
     * positive d) throws. The default returns a/(d + c).
     */
    public double fluxRatio(double a, double c, double d) {
        switch (kind) {
            case 13: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * 2 * c) / (vacuumPermeability() * d);
            }
            case 14: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * c) / (vacuumPermeability() * d);
            }
            case 5:
            case 4: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = (c - a) / d;
                if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_current));
                return result;
            }
            default: {
                double denom = d + c;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / denom;
            }
        }
    }

    /**
     * Same a/((d − f)·c) as volumeQuotient, here with the negative-length message when the
     * quotient is below zero.
     */
    public double lengthFromDifference(double a, double c, double d, double f) {
        double denom = (d - f) * c;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double result = a / denom;
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_length));
        return result;
    }

    /**
     * Like specificHeatRatio, this tests the sign of (d − f)·c, not the result.
     */
    public double massFromDifference(double a, double c, double d, double f) {
        double denom = (d - f) * c;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        if (denom < 0) throw new IllegalArgumentException(getString(R.string.error_negative_mass));
        return a / denom;
    }

    /**
     * kind 2 returns c·d/a, and the default returns (a − c)/d; both reject a negative time.
     * Example default: a=20, c=5, d=3 gives 5.
     */
    public double timeFromSwitch(double a, double c, double d) {
        switch (kind) {
            case 2: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = (c * d) / a;
                if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_time));
                return result;
            }
            default: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = (a - c) / d;
                if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_time));
                return result;
            }
        }
    }

    /**
     * Same formula and checks as lengthFromDifference, reporting the negative-surface message.
     */
    public double surfaceRatio(double a, double c, double d, double f) {
        double denom = (d - f) * c;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double result = a / denom;
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_surface));
        return result;
    }

    /**
     * Returns a·(c + f)/(d + c). Example: a=440, c=340, f=10, d=0 gives 440·350/340 ≈ 452.9.
     */
    public double frequencyFromSum(double a, double c, double d, double f) {
        double denom = d + c;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double result = ((c + f) / denom) * a;
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_frequency));
        return result;
    }

    /**
     * Same shape as frequencyFromSum with the roles of d and f exchanged: a·(c + d)/(f + c).
     */
    public double frequencyFromPair(double a, double c, double d, double f) {
        double denom = f + c;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double result = ((c + d) / denom) * a;
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_frequency));
        return result;
    }

    /**
     * Returns c/a; a must be non-zero and the two must share a sign.
     */
    public double timeFromRatio(double a, double c) {
        if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double result = c / a;
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_time));
        return result;
    }

    /**
     * kind 2 returns a·d/c. Other kinds divide a by c·cos(d) and reject only an exact zero, so d =
     * π/2 (cos ≈ 6.1e-17) passes and yields a very large value.
     */
    public double divideByCosine(double a, double c, double d) {
        switch (kind) {
            case 2: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * d) / c;
            }
            default: {
                double denom = c * Math.cos(d);
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / denom;
            }
        }
    }

    /**
     * Angles above π/2 are rejected. The sin < 1e-10 test then rejects zero and every negative
     * angle. Example: c = π/6 gives sin ≈ 0.5, so the result is about 2a.
     */
    public double divideBySinAngle(double a, double c) {
        if (c > 1.5707963267948966)
            throw new IllegalArgumentException(getString(R.string.error_angle_90));
        double cos = Math.sin(c);
        if (cos < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
        return a / cos;
    }

    /**
     * c = π/2 passes the angle test, but cos(π/2) ≈ 6.1e-17 is below 1e-10, so it is reported as
     * division. Negative angles down to −π/2 pass because their cosine is positive. Example: c =
     * π/3 gives cos ≈ 0.5, a result of about 2a.
     */
    public double divideByCosAngle(double a, double c) {
        if (c > 1.5707963267948966)
            throw new IllegalArgumentException(getString(R.string.error_angle_90));
        double cos = Math.cos(c);
        if (cos < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
        return a / cos;
    }

    /**
     * Returns a/tan(c) for 0 < c < π/2. The angle test excludes π/2 itself, where tan is huge
     * rather than infinite. tan < 1e-10 rejects zero and negative angles. Example: c = π/4 gives
     * tan ≈ 1, a result of about a.
     */
    public double cotangentRatio(double a, double c) {
        if (c >= 1.5707963267948966)
            throw new IllegalArgumentException(getString(R.string.error_angle_90_or_equ));
        double tan = Math.tan(c);
        if (tan < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
        return a / tan;
    }

    /**
     * kind 2 returns a·d/c and requires a non-negative result. Other kinds divide a by c·cos(d),
     * where the 1e-10 threshold rejects a non-positive product, and then reject a negative
     * quotient.
     */
    public double timeFromRate(double a, double c, double d) {
        switch (kind) {
            case 2: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = (a * d) / c;
                if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_time));
                return result;
            }
            default: {
                double cos = c * Math.cos(d);
                if (cos < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = a / cos;
                if (result < 0)
                    throw new IllegalArgumentException(getString(R.string.error_negative_displacement));
                return result;
            }
        }
    }

    /**
     * Returns a/c, requiring a non-zero c and a result of zero or more.
     */
    public double quotientNonNegative(double a, double c) {
        if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double result = a / c;
        if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_displacement));
        return result;
    }

    /**
     * Returns acos(c/a), which lies in [0, π]. A ratio outside [−1, 1] is rejected first, because
     * Math.acos would return NaN there. Example: a=10, c=5 gives acos(0.5) ≈ 1.047.
     */
    public double arccosineOfRatio(double a, double c) {
        if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double angle = c / a;
        if (Math.abs(angle) > 1)
            throw new IllegalArgumentException(getString(R.string.error_acos_90));
        double result = Math.acos(angle);
        return result;
    }

    /**
     * Both branches compute coulombConstant()·c·d/a and reject a negative value. Only kind 1 takes
     * the square root, and the negative check keeps Math.sqrt from returning NaN.
     */
    public double rootFromGravity(double a, double c, double d) {
        switch (kind) {
            case 1: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = (coulombConstant() * c * d) / a;
                if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_root));
                result = Math.sqrt(result);
                return result;
            }
            default: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = (coulombConstant() * c * d) / a;
                if (result < 0)
                    throw new IllegalArgumentException(getString(R.string.error_negative_length));
                return result;
            }
        }
    }

    /**
     * Kinds 13 and 1 multiply; every other kind subtracts c from a. No validation is done.
     */
    public double combineValues(double a, double c) {
        switch (kind) {
            case 13:
            case 1: {
                return a * c;
            }
            default: {
                return a - c;
            }
        }
    }

    /**
     * kind 0 solves a = c + d·f + r·f²/2 for r, giving 2(a − c − d·f)/f². Example: a=100, c=0,
     * d=10, f=4 gives 2·60/16 = 7.5. The default returns (a² − c²)/(2(d − f)), for example a=10,
     * c=6, d=8, f=0 gives 64/16 = 4.
     */
    public double squareDifferenceRatio(double a, double c, double d, double f) {
        switch (kind) {
            case 0: {
                if (f == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (2 * (a - c - d * f)) / (f * f);
            }
            default: {
                double denom = d - f;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * a - c * c) / (2 * denom);
            }
        }
    }

    /**
     * kind 0 returns a + c·f + d·f²/2 without checks. Example: a=2, c=3, d=4, f=2 gives 2 + 6 + 8
     * = 16. The default returns (a² − c²)/(2d) + f and needs a non-zero d.
     */
    public double finalPosition(double a, double c, double d, double f) {
        switch (kind) {
            case 0: {
                return d * f * f / 2 + (c * f + a);
            }
            default: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * a - c * c) / (d * 2) + f;
            }
        }
    }

    /**
     * Inverse of finalPosition: kind 0 subtracts c·f + d·f²/2 from a, so a=16, c=3, d=4, f=2 gives
     * back 2. The default subtracts (a² − c²)/(2d) from f.
     */
    public double initialPosition(double a, double c, double d, double f) {
        switch (kind) {
            case 0: {
                return a - c * f - d * f * f / 2;
            }
            default: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return f - (a * a - c * c) / (d * 2);
            }
        }
    }

    /**
     * Computes log₂(c/a) as log10(r)/log10(2). r == 0 would give negative infinity and is
     * rejected, and a ratio between 0 and 1 gives a negative result, which is also rejected.
     * Example: a=10, c=80 gives about 3.
     */
    public double log2Ratio(double a, double c) {
        if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double r = c / a;
        if (r == 0) throw new IllegalArgumentException(getString(R.string.error_log_0));
        double result = Math.log10(r) / Math.log10(2);
        if (result < 0)
            throw new IllegalArgumentException(getString(R.string.error_negative_pulleys));
        return result;
    }

    /**
     * Returns 1 − c/a and requires c ≤ a. Example: a=1000, c=600 gives 0.4.
     */
    public double efficiency(double a, double c) {
        if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        if (a < c) throw new IllegalArgumentException(getString(R.string.error_heat_invalid));
        double result = 1 - (c / a);
        if (result > 1)
            throw new IllegalArgumentException(getString(R.string.error_performance));
        return result;
    }

    /**
     * Inverse of efficiency: c/(1 − a), so a=0.4, c=600 gives 1000, matching the example above. a
     * == 1 is caught as division and a > 1 by the range test.
     */
    public double inputFromEfficiency(double a, double c) {
        if (a > 1) throw new IllegalArgumentException(getString(R.string.error_performance));
        double denom = 1 - a;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        return c / denom;
    }

    /**
     * kind 6 returns the triple product a·c·d unchecked; other kinds return a/(d − c).
     */
    public double reciprocalDifference(double a, double c, double d) {
        switch (kind) {
            case 6: {
                return a * c * d;
            }
            default: {
                double denom = d - c;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / denom;
            }
        }
    }

    /**
     * kind 0 solves the finalPosition formula for the velocity: (a − c − d·f²/2)/f. For a=16, c=2,
     * d=4, f=2 this gives (16 − 2 − 8)/2 = 3. The default returns sqrt(a² − 2c(d − f)), for
     * example a=10, c=2, d=16, f=0 gives sqrt(36) = 6, after rejecting a negative radicand.
     */
    public double initialVelocity(double a, double c, double d, double f) {
        switch (kind) {
            case 0: {
                if (f == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a - c - d * f * f / 2) / f;
            }
            default: {
                double result = a * a - (d - f) * (c * 2);
                if (result < 0)
                    throw new IllegalArgumentException(getString(R.string.error_negative_root));
                return Math.sqrt(result);
            }
        }
    }

    /**
     * kind 22 returns the product over the sum, for example 3 and 6 give 18/9 = 2. Every other
     * kind returns the plain sum.
     */
    public double sumOrParallel(double a, double c) {
        switch (kind) {
            case 22: {
                double denom = a + c;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * c) / denom;
            }
            default: {
                return a + c;
            }
        }
    }

    /**
     * Kinds 4 and 5 run identical code: (c − a)/d, which must be non-negative. kind 19 returns
     * a·c/d with d ≥ 1e-10. The default returns c/a − d, for example a=2, c=12, d=1 gives 5.
     */
    public double resistanceDifference(double a, double c, double d) {
        switch (kind) {
            case 4: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = (c - a) / d;
                if (result < 0)
                    throw new IllegalArgumentException(getString(R.string.error_negative_resistance));
                return result;
            }
            case 5: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = (c - a) / d;
                if (result < 0)
                    throw new IllegalArgumentException(getString(R.string.error_negative_resistance));
                return result;
            }
            case 19: {
                if (d < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * c) / d;
            }
            default: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = (c / a) - d;
                if (result < 0)
                    throw new IllegalArgumentException(getString(R.string.error_negative_resistance));
                return result;
            }
        }
    }

    /**
     * Returns a·sin(c)/sin(d). Each angle must be below π, and their sum at most π, so the third
     * angle π − c − d is not negative. Example: a=10, c=π/2, d=π/6 gives about 10/0.5 = 20. d = 0
     * makes sin exactly 0 and is reported as division.
     */
    public double sineLawSide(double a, double c, double d) {
        if (c >= Math.PI || d >= Math.PI)
            throw new IllegalArgumentException(getString(R.string.error_angle_180_or_equ));
        double gamma = Math.PI - c - d;
        if (gamma < 0)
            throw new IllegalArgumentException(getString(R.string.error_angle_sun_180));
        double sind = Math.sin(d);
        if (sind == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        return (a * Math.sin(c)) / sind;
    }

    /**
     * Returns acos(a/(c·d)) after rejecting a zero product and any ratio outside [−1, 1].
     */
    public double arccosineOfProduct(double a, double c, double d) {
        double denom = c * d;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double result = a / denom;
        if (Math.abs(result) > 1)
            throw new IllegalArgumentException(getString(R.string.error_acos_90));
        return Math.acos(result);
    }

    // Law of cosines: angle opposite side a in the triangle with sides a, c, d.
    public double triangleAngle(double a, double c, double d) {
        // The six comparisons require each side to lie between the difference and the sum of the
        // other two; degenerate triangles, where equality holds, still pass.
        double denom = 2 * c * d;
        if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        if (Math.abs(c - d) > a || a > c + d || Math.abs(a - d) > c || c > a + d || Math.abs(a - c) > d
                || d > a + c)
            throw new IllegalArgumentException(getString(R.string.error_triangle_non_exist));
        // Example: a=5, c=3, d=4 gives (16 + 9 − 25)/24 = 0, so the angle is acos(0) = π/2. The
        // following range test guards against rounding pushing the value just past ±1.
        double result = (d * d + c * c - a * a) / denom;
        if (Math.abs(result) > 1)
            throw new IllegalArgumentException(getString(R.string.error_acos_90));
        return Math.acos(result);
    }

    /**
     * kind 15 returns a·d/c, where the 1e-10 threshold rejects a non-positive c. The default
     * returns d·c/a and rejects a negative result.
     */
    public double volumeFromProduct(double a, double c, double d) {
        switch (kind) {
            case 15: {
                if (c < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * d) / c;
            }
            default: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = (d * c) / a;
                if (result < 0)
                    throw new IllegalArgumentException(getString(R.string.error_negative_volume));
                return result;
            }
        }
    }

    /**
     * kind 15 returns c·d/a and needs a ≥ 1e-10. The default returns d·a/c and rejects a negative
     * result.
     */
    public double volumeFromRatio(double a, double c, double d) {
        switch (kind) {
            case 15: {
                if (a < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return (c * d) / a;
            }
            default: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = (d * a) / c;
                if (result < 0)
                    throw new IllegalArgumentException(getString(R.string.error_negative_volume));
                return result;
            }
        }
    }

    /**
     * kind 15 returns 2·pi()·a·c/vacuumPermeability() with no zero test. Kinds 7, 3 and the
     * default all return a/c after testing c.
     */
    public double ratioWithPower(double a, double c) {
        switch (kind) {
            case 15: {
                return (pi() * 2 * a * c) / vacuumPermeability();
            }
            case 7: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / c;
            }
            case 3: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / c;
            }
            default: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / c;
            }
        }
    }

    /**
     * kind 18 multiplies. kind 11 returns sqrt(2a/c), for example a=50, c=4 gives 5. kind 7
     * returns a/c. The default returns coulombConstant()·a/c.
     */
    public double radicalOrProduct(double a, double c) {
        switch (kind) {
            case 18: {
                return a * c;
            }
            case 11: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = (a * 2) / c;
                if (result < 0) throw new IllegalArgumentException(getString(R.string.error_negative_root));
                return Math.sqrt(result);
            }
            case 7: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / c;
            }
            default: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (coulombConstant() * a) / c;
            }
        }
    }

    /**
     * kind 3 multiplies; every other kind returns c/a, the reciprocal order of ratioByKind.
     */
    public double ratioOrInverse(double a, double c) {
        switch (kind) {
            case 3: {
                return a * c;
            }
            default: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return c / a;
            }
        }
    }

    /**
     * Returns asin(sin(a)·c/d), which is the principal value in [−π/2, π/2]. Example: a=π/2, c=1,
     * d=2 gives asin(0.5) ≈ 0.524. A ratio outside [−1, 1] is rejected, because Math.asin would
     * return NaN.
     */
    public double arcsineOfSine(double a, double c, double d) {
        if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        if (a > Math.PI) throw new IllegalArgumentException(getString(R.string.error_angle_180));
        double result = (Math.sin(a) * c) / d;
        if (Math.abs(result) > 1)
            throw new IllegalArgumentException(getString(R.string.error_asin_90));
        return Math.asin(result);
    }

    /**
     * kind 16 returns a·c/d. The default returns d·a/c and requires c ≥ 1e-10, which excludes
     * non-positive c.
     */
    public double reverseQuotient(double a, double c, double d) {
        switch (kind) {
            case 16: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * c) / d;
            }
            default: {
                if (c < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return (d * a) / c;
            }
        }
    }

    /**
     * kind 16 returns a·d/c. The default returns d·c/a and requires a ≥ 1e-10.
     */
    public double reverseScaled(double a, double c, double d) {
        switch (kind) {
            case 16: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a * d) / c;
            }
            default: {
                if (a < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return (d * c) / a;
            }
        }
    }

    /**
     * Returns asin(c/a) after a zero test on a and a range test on the ratio.
     */
    public double arcsineOfRatio(double a, double c) {
        if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double result = c / a;
        if (Math.abs(result) > 1)
            throw new IllegalArgumentException(getString(R.string.error_asin_90));
        return Math.asin(result);
    }

    /**
     * Both branches run the same asin(a/(c·d·f)) computation, so kind does not change the result.
     */
    public double arcsineOfProduct(double a, double c, double d, double f) {
        switch (kind) {
            case 16: {
                double denom = c * d * f;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = a / denom;
                if (Math.abs(result) > 1)
                    throw new IllegalArgumentException(getString(R.string.error_asin_90));
                return Math.asin(result);
            }
            default: {
                double denom = c * d * f;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = a / denom;
                if (Math.abs(result) > 1)
                    throw new IllegalArgumentException(getString(R.string.error_asin_90));
                return Math.asin(result);
            }
        }
    }

    /**
     * kind 0 returns a·c/(c − a) and requires a < c, for example a=2, c=6 gives 3. The default
     * returns 2a/c², for example a=8, c=2 gives 4, and rejects a negative result.
     */
    public double capacitanceFromValues(double a, double c) {
        switch (kind) {
            case 0: {
                double denom = c - a;
                if (denom == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                if (a > c)
                    throw new IllegalArgumentException(getString(R.string.error_negative_capacitance));
                return (a * c) / denom;
            }
            default: {
                if (c == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double result = (a * 2) / (c * c);
                if (result < 0)
                    throw new IllegalArgumentException(getString(R.string.error_negative_capacitance));
                return result;
            }
        }
    }

    /**
     * Solves c + d·x + f·x²/2 = a for x with the quadratic formula, using A = f/2, B = d and C = c
     * − a. The discriminant is d² − 2f(c − a), and the roots are (−d ± √disc)/f. Example: a=16,
     * c=2, d=3, f=4 gives disc 9 + 112 = 121, so the roots are 2 and −3.5. The root using +√disc
     * comes first in the returned boxed array.
     */
    public Double[] quadraticRoots(double a, double c, double d, double f) {
        if (f == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double discriminant = (d * d) - (c - a) * (2 * f);
        if (discriminant < 0)
            throw new IllegalArgumentException(getString(R.string.error_negative_root));
        double root1 = (-d + Math.sqrt(discriminant)) / f;
        double root2 = (-d - Math.sqrt(discriminant)) / f;
        Double results[] = {root1, root2};
        return results;
    }

}
