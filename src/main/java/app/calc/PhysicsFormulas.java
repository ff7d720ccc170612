/*
 * Solves rearranged physics and trigonometry formulas for one unknown, with the branch each method
 * takes chosen by the variant fixed at construction. Most branches first reject an exact zero
 * divisor with an ArithmeticException. Results that come out negative, or outside the range of a
 * root or arcsine, raise an IllegalArgumentException. Both kinds of exception carry a localized
 * message read through getString and an R.string id. The only state is the final variant and the
 * Context handed to the base class, so methods can be called in any order once the object exists.
 */
package app.calc;

import android.content.Context;

import br.com.seldemex.android.apps.physicscalc.R;

import com.google.android.gms.internal.ads.FormulaBase;

public final class PhysicsFormulas extends FormulaBase {

    // Selects which formula variant each solver applies
    public final int variant;

    /**
     * Stores the variant once; it cannot change later, so a caller needing another formula builds
     * a new instance. Values with no matching case in a method fall through to that method's
     * default branch.
     */
    public PhysicsFormulas(Context context, int variant) {
        super(context);
        this.variant = variant;
    }

    /**
     * Case 18 divides f by the product a·g, e.g. f=20, a=2, g=5 gives d=10 and mass 2. Case 19
     * computes f·g/a², e.g. f=8, g=2, a=2 gives 16/4=4. The default divides f·g² by
     * gravitationalConstant()·a. A negative mass is rejected in every branch.
     */
    public double massFromForce(double f, double a, double g) {
        switch (variant) {
            case 18: {
                double d = a * g;
                // Testing the product catches a zero in either a or g with one check; only an
                // exact zero is caught, so a tiny nonzero divisor passes and yields a huge result.
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double r = f / d;
                if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_mass));
                return r;
            }
            case 19: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double r = f * g / (a * a);
                if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_mass));
                return r;
            }
            default: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double r = f * g * g / (gravitationalConstant() * a);
                if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_mass));
                return r;
            }
        }
    }

    /**
     * Case 17 computes 2m/d², case 15 multiplies m·d with no checks at all, and every other
     * variant divides m by d. Each dividing branch guards d against zero and rejects a negative
     * quotient.
     */
    public double massFromRatio(double m, double d) {
        switch (variant) {
            case 17: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double r = m * 2 / (d * d);
                if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_mass));
                return r;
            }
            case 15:
                return m * d;
            case 22: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double r = m / d;
                if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_mass));
                return r;
            }
            case 23: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double r = m / d;
                if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_mass));
                return r;
            }
            default: {
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double r = m / d;
                if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_mass));
                return r;
            }
        }
    }

    /**
     * Mirror of proportionalValue: variant 25 uses a/b here while the default uses b/a, each
     * guarding its own divisor. With k=3, a=4, b=2 the default returns 1.5, and
     * proportionalValue's default returns 6.
     */
    public double proportionalValueAlt(double k, double a, double b) {
        switch (variant) {
            case 25: {
                if (b == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a / b) * k;
            }
            default: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (b / a) * k;
            }
        }
    }

    /**
     * Variant 25 scales b/a by k, and the default scales a/b by k. The zero check is placed on
     * whichever of a or b is the divisor in that branch.
     */
    public double proportionalValue(double k, double a, double b) {
        switch (variant) {
            case 25: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (b / a) * k;
            }
            default: {
                if (b == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return (a / b) * k;
            }
        }
    }

    /**
     * Divides mass by h·base, so a zero in either factor triggers the division error. It computes
     * the same value as specificQuantity and differs only in the negative-result message.
     */
    public double volumeFromDensity(double mass, double h, double base) {
        double d = h * base;
        if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double r = mass / d;
        if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_volume));
        return r;
    }

    /**
     * Case 19 computes m·v2²/r, e.g. m=2, v2=3, r=6 gives 3. The default computes
     * gravitationalConstant()·m·v2/r². Neither branch checks the sign of the result.
     */
    public double scaledSquareQuotient(double m, double v2, double r) {
        switch (this.variant) {
            case 19: {
                if (r == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return m * v2 * v2 / r;
            }
            default: {
                if (r == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return gravitationalConstant() * m * v2 / (r * r);
            }
        }
    }

    /**
     * Case 17 returns the root of 2p/m, e.g. p=9, m=2 gives 3. It rejects a negative radicand
     * before calling Math.sqrt, which would otherwise return NaN. The default returns the plain
     * quotient p/m.
     */
    public double speedFromEnergy(double p, double m) {
        switch (variant) {
            case 17: {
                if (m == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double val = p * 2 / m;
                if (val < 0) throw new IllegalArgumentException(getString(R.string.error_negative_root));
                return Math.sqrt(val);
            }
            default: {
                if (m == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return p / m;
            }
        }
    }

    /**
     * Case 2 takes the square root of a/b, case 3 returns a·b unchecked, and the default returns
     * a/b without a root.
     */
    public double rootOfQuotientOrProduct(double a, double b) {
        switch (variant) {
            case 2: {
                if (b == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double val = a / b;
                if (val < 0) throw new IllegalArgumentException(getString(R.string.error_negative_root));
                return Math.sqrt(val);
            }
            case 3:
                return a * b;
            default: {
                if (b == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / b;
            }
        }
    }

    public double angleFromSine(double o, double h, double angle) {
        // The threshold rejects zero, any negative o and values too small to divide by safely.
        if (o < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
        // Angles are in radians, as Math.sin and Math.asin use. For example, h=1, o=2 and
        // angle=π/2 give ratio 0.5 and a result of about 0.5236 (π/6).
        double ratio = (h / o) * Math.sin(angle);
        // Math.asin is defined only on [-1, 1], so a larger ratio has no triangle solution and is
        // rejected instead of returning NaN.
        if (Math.abs(ratio) > 1) throw new IllegalArgumentException(getString(R.string.error_asin_90));
        return Math.asin(ratio);
    }

    /**
     * Same computation as angleFromSine with the roles of o and h swapped: h is the divisor and
     * gets the threshold check.
     */
    public double angleFromSineAlt(double o, double h, double angle) {
        if (h < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
        double ratio = (o / h) * Math.sin(angle);
        if (Math.abs(ratio) > 1) throw new IllegalArgumentException(getString(R.string.error_asin_90));
        return Math.asin(ratio);
    }

    /**
     * Only variant 2 takes a root of k·m, after rejecting a negative product; the default returns
     * the product unchanged.
     */
    public double rootOfPlainProduct(double k, double m) {
        switch (variant) {
            case 2: {
                double val = k * m;
                if (val < 0) throw new IllegalArgumentException(getString(R.string.error_negative_root));
                return Math.sqrt(val);
            }
            default:
                return k * m;
        }
    }

    /**
     * Variant 3 divides T by m with a zero guard; every other variant multiplies, which needs no
     * guard.
     */
    public double productOrQuotient(double T, double m) {
        switch (variant) {
            case 3: {
                if (m == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return T / m;
            }
            default:
                return T * m;
        }
    }

    /**
     * Variant 2 computes L²/T, e.g. L=4, T=2 gives 8; the default multiplies L²·T instead.
     */
    public double squareScaled(double L, double T) {
        switch (variant) {
            case 2: {
                if (T == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return L * L / T;
            }
            default:
                return L * L * T;
        }
    }

    /**
     * Case 2 computes m²/k and case 3 computes k/m². Because the squared factor is never negative,
     * the radius sign follows k in both. Case 4 and the default share the unchecked-sign quotient
     * k/m.
     */
    public double solveRadius(double k, double m) {
        switch (variant) {
            case 2: {
                if (k == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double r = m * m / k;
                if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_radius));
                return r;
            }
            case 3: {
                if (m == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double r = k / (m * m);
                if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_radius));
                return r;
            }
            case 4: {
                if (m == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return k / m;
            }
            default: {
                if (m == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return k / m;
            }
        }
    }

    /**
     * Variant 8 multiplies 2·pi() by T and needs no guard. The default divides 2·pi() by T and
     * rejects T=0.
     */
    public double angularRate(double T) {
        switch (variant) {
            case 8:
                return pi() * 2 * T;
            default: {
                if (T == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return pi() * 2 / T;
            }
        }
    }

    /**
     * Divides L by s; a negative result means L and s had opposite signs and is reported as
     * negative time.
     */
    public double timeFromDistance(double L, double s) {
        if (s == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double t = L / s;
        if (t < 0) throw new IllegalArgumentException(getString(R.string.error_negative_time));
        return t;
    }

    /**
     * All branches compute (s−s2)/v2, e.g. s=10, s2=4, v2=2 gives 3. A negative time is rejected.
     */
    public double timeFromChange(double s, double s2, double v2) {
        switch (variant) {
            case 5: {
                if (v2 == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double t = (s - s2) / v2;
                if (t < 0) throw new IllegalArgumentException(getString(R.string.error_negative_time));
                return t;
            }
            default: {
                if (v2 == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double t = (s - s2) / v2;
                if (t < 0) throw new IllegalArgumentException(getString(R.string.error_negative_time));
                return t;
            }
        }
    }

    /**
     * Adds the elapsed span (s−s2)/v2 to ref, e.g. s=10, s2=4, v2=2, ref=1 gives 4. The
     * negative-time check comes first. The second check fails exactly when the span is negative,
     * meaning the result would lie before the reference time.
     */
    public double timeWithOffset(double v2, double s, double s2, double ref) {
        switch (variant) {
            case 7: {
                if (v2 == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double t = (s - s2) / v2 + ref;
                if (t < 0) throw new IllegalArgumentException(getString(R.string.error_negative_time));
                if (t < ref) throw new IllegalArgumentException(getString(R.string.error_time_back));
                return t;
            }
            case 11: {
                if (v2 == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double t = (s - s2) / v2 + ref;
                if (t < 0) throw new IllegalArgumentException(getString(R.string.error_negative_time));
                if (t < ref) throw new IllegalArgumentException(getString(R.string.error_time_back));
                return t;
            }
            default: {
                if (v2 == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double t = (s - s2) / v2 + ref;
                if (t < 0) throw new IllegalArgumentException(getString(R.string.error_negative_time));
                if (t < ref) throw new IllegalArgumentException(getString(R.string.error_time_back));
                return t;
            }
        }
    }

    /**
     * Subtracts the span from ref, e.g. ref=5 with the same s, s2 and v2 gives 2. The later check
     * fails when the span is negative and t would come out after ref.
     */
    public double timeBeforeOffset(double v2, double s, double s2, double ref) {
        switch (variant) {
            case 7: {
                if (v2 == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double t = ref - (s - s2) / v2;
                if (t < 0) throw new IllegalArgumentException(getString(R.string.error_negative_time));
                if (ref < t) throw new IllegalArgumentException(getString(R.string.error_time_back));
                return t;
            }
            case 11: {
                if (v2 == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double t = ref - (s - s2) / v2;
                if (t < 0) throw new IllegalArgumentException(getString(R.string.error_negative_time));
                if (ref < t) throw new IllegalArgumentException(getString(R.string.error_time_back));
                return t;
            }
            default: {
                if (v2 == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double t = ref - (s - s2) / v2;
                if (t < 0) throw new IllegalArgumentException(getString(R.string.error_negative_time));
                if (ref < t) throw new IllegalArgumentException(getString(R.string.error_time_back));
                return t;
            }
        }
    }

    /**
     * Every branch returns b/a with a zero guard on a, so the variant does not change the result
     * here.
     */
    public double quotientOfSecond(double a, double b) {
        switch (variant) {
            case 1: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return b / a;
            }
            case 6: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return b / a;
            }
            default: {
                if (a == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return b / a;
            }
        }
    }

    /**
     * Same arithmetic as volumeFromDensity, mass/(h·base), but a negative result reports the
     * density message.
     */
    public double specificQuantity(double mass, double h, double base) {
        double d = h * base;
        if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double r = mass / d;
        if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_density));
        return r;
    }

    /**
     * Returns the root of gravitationalConstant()·v2·L/m after guarding m against zero. Any sign
     * combination giving a negative radicand is rejected before Math.sqrt.
     */
    public double rootOfScaledProduct(double m, double v2, double L) {
        if (m == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double val = gravitationalConstant() * v2 * L / m;
        if (val < 0) throw new IllegalArgumentException(getString(R.string.error_negative_root));
        return Math.sqrt(val);
    }

    /**
     * Root of 2k/m, e.g. k=8, m=4 gives a ratio of 4 and a result of 2.
     */
    public double rootOfDoubleQuotient(double k, double m) {
        if (m == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double ratio = 2 * k / m;
        if (ratio < 0) throw new IllegalArgumentException(getString(R.string.error_negative_root));
        return Math.sqrt(ratio);
    }

    /**
     * Slope from point (t2, s2) to (t, s). The zero check runs before the order check, so equal
     * times report division by zero and not time going back. For example, s2=4, s=10, t2=1, t=3
     * gives 3.
     */
    public double rateOfChangeAlt(double s2, double s, double t2, double t) {
        double d = t - t2;
        if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        if (t < t2) throw new IllegalArgumentException(getString(R.string.error_time_back));
        return (s - s2) / d;
    }

    /**
     * Root of k/m, e.g. k=18, m=2 gives 3; a negative ratio is rejected.
     */
    public double rootOfQuotient(double k, double m) {
        if (m == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double ratio = k / m;
        if (ratio < 0) throw new IllegalArgumentException(getString(R.string.error_negative_root));
        return Math.sqrt(ratio);
    }

    /**
     * Here the difference is t2−t, so t2 must be the later time. For example, s2=10, s=4, t2=3,
     * t=1 gives 6/2=3.
     */
    public double rateOfChange(double s2, double s, double t2, double t) {
        double d = t2 - t;
        if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        if (t2 < t) throw new IllegalArgumentException(getString(R.string.error_time_back));
        return (s2 - s) / d;
    }

    /**
     * Same computation and checks as rateOfChangeAlt: (s−s2)/(t−t2) with t required to be the
     * later time.
     */
    public double rateOfChangeSecond(double s2, double s, double t2, double t) {
        double d = t - t2;
        if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        if (t < t2) throw new IllegalArgumentException(getString(R.string.error_time_back));
        return (s - s2) / d;
    }

    /**
     * Both branches divide k by m·v2 and reject a negative result with the gravity message.
     */
    public double quotientOverProduct(double k, double m, double v2) {
        switch (variant) {
            case 14: {
                double d = m * v2;
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double r = k / d;
                if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_gravity));
                return r;
            }
            default: {
                double d = m * v2;
                if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                double r = k / d;
                if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_gravity));
                return r;
            }
        }
    }

    /**
     * Divides V by m·d2, so a zero in either factor is reported as division by zero, and a
     * negative result is reported as negative height.
     */
    public double heightFromVolume(double V, double m, double d2) {
        double d = m * d2;
        if (d == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double r = V / d;
        if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_height));
        return r;
    }

    /**
     * Root of a·m/k, e.g. a=2, m=8, k=4 gives 2; only k is guarded, since it is the sole divisor.
     */
    public double rootOfProduct(double a, double k, double m) {
        if (k == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double val = a * m / k;
        if (val < 0) throw new IllegalArgumentException(getString(R.string.error_negative_root));
        return Math.sqrt(val);
    }

    /**
     * Variant 0 scales from by the raw ratio ang1/ang2 with no sine. The default applies the law
     * of sines, e.g. from=10, ang1=π/6, ang2=π/2 gives 5.
     */
    public double sineLawOtherSide(double from, double ang1, double ang2) {
        switch (variant) {
            case 0: {
                if (ang2 < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return from * ang1 / ang2;
            }
            default: {
                // Checking sin(ang2) against the threshold also rejects angles whose sine is
                // negative, such as those between π and 2π. This check runs before the 2π range
                // check.
                if (Math.sin(ang2) < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                if (ang1 > Math.PI * 2 || ang2 > Math.PI * 2)
                    throw new IllegalArgumentException(getString(R.string.error_angle_360));
                return from * Math.sin(ang1) / Math.sin(ang2);
            }
        }
    }

    /**
     * Mirror of sineLawOtherSide: ang1 is now the divisor angle and is the one checked. The result
     * is from·sin(ang2)/sin(ang1), or from·ang2/ang1 for variant 0.
     */
    public double sineLawSide(double from, double ang1, double ang2) {
        switch (variant) {
            case 0: {
                if (ang1 < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                return from * ang2 / ang1;
            }
            default: {
                if (Math.sin(ang1) < 1e-10) throw new ArithmeticException(getString(R.string.error_div_0));
                if (ang1 > Math.PI * 2 || ang2 > Math.PI * 2)
                    throw new IllegalArgumentException(getString(R.string.error_angle_360));
                return from * Math.sin(ang2) / Math.sin(ang1);
            }
        }
    }

    public double radiusFromInertia(double d2, double I, double m) {
        if (d2 == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double r = I * m * m / d2;
        if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_radius));
        return r;
    }

    /**
     * Computes 2x/t², e.g. x=9, t=3 gives 2. A negative x produces the negative-k error.
     */
    public double twiceOverSquare(double x, double t) {
        if (t == 0) throw new ArithmeticException(getString(R.string.error_div_0));
        double r = x * 2 / (t * t);
        if (r < 0) throw new IllegalArgumentException(getString(R.string.error_negative_k));
        return r;
    }

    /**
     * Variants 20 through 23 multiply a·b2 unchecked; any other variant divides a by b2 with a
     * zero guard.
     */
    public double productOrQuotientAlt(double a, double b2) {
        switch (variant) {
            case 20: return a * b2;
            case 21: return a * b2;
            case 22: return a * b2;
            case 23: return a * b2;
            default: {
                if (b2 == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / b2;
            }
        }
    }

    /**
     * Both branches return a/b after rejecting b=0, so the variant has no effect on the result.
     */
    public double quotient(double a, double b) {
        switch (variant) {
            case 22: {
                if (b == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / b;
            }
            default: {
                if (b == 0) throw new ArithmeticException(getString(R.string.error_div_0));
                return a / b;
            }
        }
    }
}
