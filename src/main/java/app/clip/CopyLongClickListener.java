/*
 * Handles a long press on a calculator screen by showing a short toast with the system_copy
 * string, using the context field of the fragment it was built with. The type fixed at
 * construction picks the concrete fragment class to cast to, from the auxiliary dialog at 0
 * through the formula screens up to 28, with every other value treated as a Pythagoras screen.
 * Every branch does the same two things, so the type only has to match the fragment's class.
 */
package app.clip;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.util.ToastUtil;

import app.formula.AngularDisplacementFragment;
import app.formula.AngularDisplacementFragment2;
import app.formula.AngularSpeedAverage2Fragment;
import app.formula.AngularSpeedAverageFragment;
import app.formula.AngularSpeedFrequencyFragment;
import app.formula.AverageAccelerationFragment;
import app.formula.AverageAccelerationFragment2;
import app.formula.BuoyancyFragment;
import app.formula.CentripetalAccelerationFragment;
import app.formula.CentripetalAccelerationFragment2;
import app.formula.CentripetalForceFragment;
import app.formula.CosineFormulaFragment;
import app.formula.CosinesLawFragment;
import app.formula.ElasticEnergyFragment;
import app.formula.ElasticForceFragment;
import app.formula.EnergyKineticFragment;
import app.formula.EnergyPotentialFragment;
import app.formula.ForceWeightFragment;
import app.formula.FormulaLeverFragment;
import app.formula.FrictionForceFragment;
import app.formula.GravitationalForceFragment;
import app.formula.HydraulicPressFragment;
import app.formula.HydrostaticDensityFragment;
import app.formula.ImpulseFragment;
import app.formula.LinearMomentumFragment;
import app.formula.NewtonLawFragment;
import app.formula.PythagorasFragment;
import app.formula.TwoInputFragment;

import formula.FormulaInputFragment;

import br.com.seldemex.android.apps.physicscalc.R;

public final class CopyLongClickListener implements View.OnLongClickListener {

  /**
   * Must be an instance of the class that type selects; a mismatch, for example type 12 with a
   * Pythagoras screen, throws ClassCastException on the first long press.
   */
  public final Fragment fragment;
  /**
   * Values 0 to 28 pick a named class; negatives and anything above 28 fall to the
   * PythagorasFragment branch.
   */
  public final int type;

  public CopyLongClickListener(int type, Fragment fragment) {
    this.type = type;
    this.fragment = fragment;
  }

  @Override
  public final boolean onLongClick(View view) {
    switch (type) {
      // The toast text is read through the fragment's getResources, which throws
      // IllegalStateException if the fragment is not attached, while the toast itself uses the
      // fragment's own context field.
      case 0:
        AuxiliaryCalcDialog d;
        d = (AuxiliaryCalcDialog) fragment;
        ToastUtil.show(d.context, d.getResources().getString(R.string.system_copy));
        break;
      // Types 1 and 2 are the two average acceleration screens, each cast to its own class, so the
      // two codes cannot be swapped.
      case 1:
        AverageAccelerationFragment averageAcceleration;
        averageAcceleration = (AverageAccelerationFragment) fragment;
        ToastUtil.show(averageAcceleration.context, averageAcceleration.getResources().getString(R.string.system_copy));
        break;
      case 2:
        AverageAccelerationFragment2 averageAcceleration2;
        averageAcceleration2 = (AverageAccelerationFragment2) fragment;
        ToastUtil.show(averageAcceleration2.context, averageAcceleration2.getResources().getString(R.string.system_copy));
        break;
      // Types 3 and 4 pair the first and second centripetal acceleration fragments; 5 to 9 follow
      // with the angular displacement and angular speed screens.
      case 3:
        CentripetalAccelerationFragment ca;
        ca = (CentripetalAccelerationFragment) fragment;
        ToastUtil.show(ca.context, ca.getResources().getString(R.string.system_copy));
        break;
      case 4:
        CentripetalAccelerationFragment2 ca2;
        ca2 = (CentripetalAccelerationFragment2) fragment;
        ToastUtil.show(ca2.context, ca2.getResources().getString(R.string.system_copy));
        break;
      case 5:
        AngularDisplacementFragment angularDisplacement;
        angularDisplacement = (AngularDisplacementFragment) fragment;
        ToastUtil.show(angularDisplacement.context, angularDisplacement.getResources().getString(R.string.system_copy));
        break;
      case 6:
        AngularDisplacementFragment2 angularDisplacement2;
        angularDisplacement2 = (AngularDisplacementFragment2) fragment;
        ToastUtil.show(angularDisplacement2.context, angularDisplacement2.getResources().getString(R.string.system_copy));
        break;
      case 7:
        AngularSpeedAverageFragment angularSpeedAverage;
        angularSpeedAverage = (AngularSpeedAverageFragment) fragment;
        ToastUtil.show(angularSpeedAverage.context, angularSpeedAverage.getResources().getString(R.string.system_copy));
        break;
      case 8:
        AngularSpeedAverage2Fragment angularSpeedAverage2;
        angularSpeedAverage2 = (AngularSpeedAverage2Fragment) fragment;
        ToastUtil.show(angularSpeedAverage2.context, angularSpeedAverage2.getResources().getString(R.string.system_copy));
        break;
      case 9:
        AngularSpeedFrequencyFragment angularSpeedFrequency;
        angularSpeedFrequency = (AngularSpeedFrequencyFragment) fragment;
        ToastUtil.show(angularSpeedFrequency.context, angularSpeedFrequency.getResources().getString(R.string.system_copy));
        break;
      // Type 10 casts to TwoInputFragment, so a fragment of that class or any subclass of it
      // passes the cast.
      case 10:
        TwoInputFragment angularSpeedPeriod;
        angularSpeedPeriod = (TwoInputFragment) fragment;
        ToastUtil.show(angularSpeedPeriod.context, angularSpeedPeriod.getResources().getString(R.string.system_copy));
        break;
      // Type 11 likewise casts to FormulaInputFragment from the formula package, which accepts
      // that class and any of its subclasses.
      case 11:
        FormulaInputFragment angularSpeedTangential;
        angularSpeedTangential = (FormulaInputFragment) fragment;
        ToastUtil.show(angularSpeedTangential.context, angularSpeedTangential.getResources().getString(R.string.system_copy));
        break;
      // Types 12 and 13 cover the buoyancy and hydrostatic density fragments; 14 to 16 are the
      // elastic, kinetic and potential energy fragments.
      case 12:
        BuoyancyFragment buoyancy;
        buoyancy = (BuoyancyFragment) fragment;
        ToastUtil.show(buoyancy.context, buoyancy.getResources().getString(R.string.system_copy));
        break;
      case 13:
        HydrostaticDensityFragment hydrostaticDensity;
        hydrostaticDensity = (HydrostaticDensityFragment) fragment;
        ToastUtil.show(hydrostaticDensity.context, hydrostaticDensity.getResources().getString(R.string.system_copy));
        break;
      case 14:
        ElasticEnergyFragment elasticEnergy;
        elasticEnergy = (ElasticEnergyFragment) fragment;
        ToastUtil.show(elasticEnergy.context, elasticEnergy.getResources().getString(R.string.system_copy));
        break;
      case 15:
        EnergyKineticFragment energyKinetic;
        energyKinetic = (EnergyKineticFragment) fragment;
        ToastUtil.show(energyKinetic.context, energyKinetic.getResources().getString(R.string.system_copy));
        break;
      case 16:
        EnergyPotentialFragment energyPotential;
        energyPotential = (EnergyPotentialFragment) fragment;
        ToastUtil.show(energyPotential.context, energyPotential.getResources().getString(R.string.system_copy));
        break;
      // Types 17 to 22 are the force fragments and the Newton's law fragment, each cast to its own
      // class before its context field is read.
      case 17:
        CentripetalForceFragment centripetalForce;
        centripetalForce = (CentripetalForceFragment) fragment;
        ToastUtil.show(centripetalForce.context, centripetalForce.getResources().getString(R.string.system_copy));
        break;
      case 18:
        ElasticForceFragment elasticForce;
        elasticForce = (ElasticForceFragment) fragment;
        ToastUtil.show(elasticForce.context, elasticForce.getResources().getString(R.string.system_copy));
        break;
      case 19:
        FrictionForceFragment frictionForce;
        frictionForce = (FrictionForceFragment) fragment;
        ToastUtil.show(frictionForce.context, frictionForce.getResources().getString(R.string.system_copy));
        break;
      case 20:
        GravitationalForceFragment gravitationalForce;
        gravitationalForce = (GravitationalForceFragment) fragment;
        ToastUtil.show(gravitationalForce.context, gravitationalForce.getResources().getString(R.string.system_copy));
        break;
      case 21:
        NewtonLawFragment newtonLaw;
        newtonLaw = (NewtonLawFragment) fragment;
        ToastUtil.show(newtonLaw.context, newtonLaw.getResources().getString(R.string.system_copy));
        break;
      case 22:
        ForceWeightFragment forceWeight;
        forceWeight = (ForceWeightFragment) fragment;
        ToastUtil.show(forceWeight.context, forceWeight.getResources().getString(R.string.system_copy));
        break;
      // Types 23 to 26 cover hydraulic press, impulse, lever and linear momentum; 27 and 28 are
      // the two cosine fragments.
      case 23:
        HydraulicPressFragment hydraulicPress;
        hydraulicPress = (HydraulicPressFragment) fragment;
        ToastUtil.show(hydraulicPress.context, hydraulicPress.getResources().getString(R.string.system_copy));
        break;
      case 24:
        ImpulseFragment impulse;
        impulse = (ImpulseFragment) fragment;
        ToastUtil.show(impulse.context, impulse.getResources().getString(R.string.system_copy));
        break;
      case 25:
        FormulaLeverFragment lever;
        lever = (FormulaLeverFragment) fragment;
        ToastUtil.show(lever.context, lever.getResources().getString(R.string.system_copy));
        break;
      case 26:
        LinearMomentumFragment linearMomentum;
        linearMomentum = (LinearMomentumFragment) fragment;
        ToastUtil.show(linearMomentum.context, linearMomentum.getResources().getString(R.string.system_copy));
        break;
      case 27:
        CosineFormulaFragment cosineFormula;
        cosineFormula = (CosineFormulaFragment) fragment;
        ToastUtil.show(cosineFormula.context, cosineFormula.getResources().getString(R.string.system_copy));
        break;
      case 28:
        CosinesLawFragment cosinesLaw;
        cosinesLaw = (CosinesLawFragment) fragment;
        ToastUtil.show(cosinesLaw.context, cosinesLaw.getResources().getString(R.string.system_copy));
        break;
      // Default catches every type without its own case, so a new screen given type 29 but no case
      // of its own is cast to PythagorasFragment.
      default:
        PythagorasFragment pythagoras;
        pythagoras = (PythagorasFragment) fragment;
        ToastUtil.show(pythagoras.context, pythagoras.getResources().getString(R.string.system_copy));
        break;
    }
    // Returning true marks the long press as consumed, so the view does not also deliver a normal
    // click for it.
    return true;
  }
}
