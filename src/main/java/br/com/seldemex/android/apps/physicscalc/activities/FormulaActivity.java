/*
 * Hosts one formula calculator fragment, chosen from intent extras, under a collapsing app bar
 * whose header image and title callers can set through the public methods here. onCreate reads
 * type, group and child, builds the fragment table for that type, and commits the indexed fragment
 * only when the container is empty. It also wires the app bar offset listener and the auxiliary
 * calculator button, and loads a banner. The options menu opens settings and memory dialogs,
 * showChoiceDialog opens a selection dialog, and leaving the screen goes through
 * finishAfterTransition.
 */
package br.com.seldemex.android.apps.physicscalc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import br.com.seldemex.android.apps.physicscalc.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui.ClickDispatcher;
import app.ui.IndexedValue;

import f2.AppSettings;

import app.clip.OnFormulaSelectDialogDoneListener;
import app.clip.FormulaSelectDialog;
import app.clip.OnCalcSelectDialogListener;
import app.clip.MemoryDialog;
import app.clip.OnCalcAuxChangeListener;
import app.clip.SettingsDialog;

import java.util.ArrayList;
import java.util.List;

import app.formula.LinearMomentumFragment;
import app.formula.ElasticEnergyFragment;
import app.formula.PressureFormulaFragment;
import app.formula.AverageAccelerationFragment;
import app.formula.CosineFormulaFragment;
import app.formula.EnergyKineticFragment;
import app.formula.PressureHydrostaticFragment;
import app.formula.AverageAccelerationFragment2;
import app.formula.CosinesLawFragment;
import app.formula.EnergyPotentialFragment;
import app.formula.SpeedAverageFragment;
import app.formula.CentripetalAccelerationFragment;
import app.formula.PythagorasFragment;
import app.formula.CentripetalForceFragment;
import app.formula.AverageSpeedFragment;
import app.formula.CentripetalAccelerationFragment2;
import app.formula.ElasticForceFragment;
import app.formula.SineFragment;
import app.formula.EquationFragment;
import app.formula.AngularDisplacementFragment;
import app.formula.FrictionForceFragment;
import app.formula.SinesLawFragment;
import app.formula.StevinTheoremFragment;
import app.formula.AngularDisplacementFragment2;
import app.formula.GravitationalForceFragment;
import app.formula.TangentFragment;
import app.formula.PulleySystemFragment;
import app.formula.AngularSpeedAverageFragment;
import app.formula.AngularSpeedAverage2Fragment;
import app.formula.PositionFormulaFragment;
import app.formula.TorqueFragment;
import app.formula.NewtonLawFragment;
import app.formula.PositionEquationFragment;
import app.formula.TorricelliFragment;
import app.formula.AngularSpeedFrequencyFragment;
import app.formula.ForceWeightFragment;
import app.formula.PowerMechanicalFragment;
import app.formula.EnergyFragment;
import app.formula.TwoInputFragment;
import app.formula.HydraulicPressFragment;
import app.formula.FormulaFragment;
import app.formula.ClearableFormulaFragmentTwo;
import app.formula.ImpulseFragment;
import app.formula.PowerMechanicalFragment2;
import app.formula.BuoyancyFragment;
import app.formula.FormulaLeverFragment;
import app.formula.PowerPerformanceFragment;
import app.formula.HydrostaticDensityFragment;

import app.physics.formula.BoyleMariotteFragment;
import app.physics.formula.CharlesLawFragment;
import app.physics.formula.ThermodynamicsLaw1Fragment;
import app.physics.formula.WorkOfSystemsFragment;
import app.physics.formula.GayLussacLawFragment;
import app.physics.formula.ThermalFormulaFragment2;
import app.physics.formula.CombinedGasLawFragment;
import app.physics.formula.HeatLatentFragment;
import app.physics.formula.SensibleHeatFragment;
import app.physics.formula.ThermalExpansionSurfaceFragment;
import app.physics.formula.ThermalFormulaFragment;
import app.physics.formula.ThermalConversionFragment;

import formula.ui.ElectricWorkFragment;
import formula.ui.ParallelResistanceFragment;
import formula.ui.ElectromotiveForceFragment;
import formula.ui.EnergyCapacitorFragment;
import formula.ui.ElectricPotentialFragment;
import formula.ui.MagneticFieldCoilFragment;
import formula.ui.ElectricCurrentFragment;
import formula.ui.ElectricFieldFragment;
import formula.ui.MagneticForceChargeFragment;
import formula.ui.ElectricGeneratorFragment;
import formula.ui.MagneticForceWireFragment;
import formula.ui.OhmLawFragment;
import o2.ClearableFormFragment;
import formula.ui.OhmLawFragment2;
import formula.ui.ElectricShortCurrentFragment;
import formula.ui.OhmPouilletLawFragment;
import formula.ui.ResistanceFormulaFragment;
import formula.ui.ElectricChargeFragment;
import formula.ui.CoulombLawFragment;
import formula.ui.CapacitanceFragment;
import formula.ui.ParallelCapacitanceFragment;
import formula.ui.CapacitanceSeriesFragment;
import formula.ui.ResistanceSerieFragment;
import formula.ui.MagneticFluxDensityWireFragment;
import formula.ui.MagneticFluxDensitySolenoidFragment;

import app.formula2.DopplerEffectFragment;
import app.formula2.RefractionChordFragment;
import app.formula2.ConvergingLensFragment;
import app.formula2.DioptrePlaneFragment;
import app.formula2.RefractionIndexFragment;
import app.formula2.RefractionIndexRelativeFragment;
import app.formula2.RefractionFormulaFragment;
import app.formula2.PeriodFrequencyFragment;
import app.formula2.SpeedPropagationFragment;
import app.formula2.SpeedPropagationChordFragment;

import app.listener.FormulaChoiceListener;

import w3.AppLocale;

/**
 * Declares four listener interfaces; the listener objects built in the constructor are also given
 * this activity.
 */
public class FormulaActivity extends BaseActivity implements FormulaChoiceListener, OnCalcSelectDialogListener, OnCalcAuxChangeListener, OnFormulaSelectDialogDoneListener {


    /**
     * Values 1, 2 and 3 select their own tables; any other value, including the 0 used when the
     * extra is missing, selects the fourth table.
     */
    public int formulaType;

    /**
     * Row index into the chosen table, which has 7, 11, 7 or 12 rows for types 1, 2, 3 and the
     * rest; an out-of-range value makes onCreate throw ArrayIndexOutOfBoundsException.
     */
    public int formulaGroup;

    /**
     * Column index within the row; rows hold between one and nine fragments, and the same bound
     * rule applies.
     */
    public int formulaChild;

    /**
     * Created in the constructor and registered on the app bar in onCreate.
     */
    public final IndexedValue offsetChangedListener;

    /**
     * Set as the click listener of fab_aux_calc in onCreate.
     */
    public final ClickDispatcher onCalcClickListener;


    public FrameLayout calcContainer;


    public AppBarLayout appBarLayout;

    public CollapsingToolbarLayout collapsingToolbar;

    public ImageView headerImage;



    /*
     * Default Constructor
     */
    public FormulaActivity()
    {

        super();

        // Both listeners are bound to this activity before any view exists; the view fields are
        // assigned only in onCreate.
        this.offsetChangedListener = new IndexedValue(0, this);

        this.onCalcClickListener = new ClickDispatcher(2, this);

    }


    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {

        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView. It enables the content transitions that
        // finishAfterTransition uses.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        super.onCreate(savedInstanceState);

        AppLocale.apply(this, new AppSettings(this, Context.MODE_PRIVATE).load());

        setContentView(R.layout.activity_formula);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Resource 0 removes the toolbar's own background.
        toolbar.setBackgroundResource(0);

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        headerImage = findViewById(R.id.imv_image);

        calcContainer = findViewById(R.id.fml_calc);

        appBarLayout = findViewById(R.id.appbar);

        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);

        collapsingToolbar = findViewById(R.id.collapsing);

        ((FloatingActionButton) findViewById(R.id.fab_aux_calc)).setOnClickListener(onCalcClickListener);

        final Intent intent = getIntent();

        // When the intent or an extra is missing the indices stay 0, so the default is row 0,
        // column 0 of the fourth table, SineFragment.
        if (intent != null) {

            this.formulaType = intent.getIntExtra("param_formula_type", 0);

            this.formulaGroup = intent.getIntExtra("param_formula_group", 0);

            this.formulaChild = intent.getIntExtra("param_formula_child", 0);

        }

        Fragment defaultFragment;

        // Example: type 2, group 5, child 1 selects OhmLawFragment2.
        if (this.formulaType == 1) {

            Fragment[][] formulaFragments = {

                {

                    new ThermalConversionFragment()

                },

                {

                    new app.physics.formula.TwoInputFragment(), new ThermalExpansionSurfaceFragment(), new formula.ElectricFormulaFragment()

                },

                {

                    new ThermalFormulaFragment2(), new SensibleHeatFragment(), new HeatLatentFragment()

                },

                {

                    new BoyleMariotteFragment(), new CharlesLawFragment(), new GayLussacLawFragment(), new CombinedGasLawFragment()

                },

                {

                    new ThermodynamicsLaw1Fragment()

                },

                {

                    new ThermalFormulaFragment()

                },

                {

                    new WorkOfSystemsFragment()

                }

            };

            // Every fragment of the chosen table is constructed, but only the one at
            // [group][child] is kept; the others are discarded unused.
            defaultFragment = formulaFragments[this.formulaGroup][this.formulaChild];

        } else if (this.formulaType == 2) {

            Fragment[][] formulaFragments = {

                {

                    new ElectricChargeFragment(), new CoulombLawFragment()

                },

                {

                    new ElectricFieldFragment()

                },

                {

                    new ElectricWorkFragment(), new ElectricPotentialFragment(), new ResistanceFormulaFragment(), new formula.ui.ElectricFormulaFragment()

                },

                {

                    new CapacitanceFragment(), new EnergyCapacitorFragment(), new ParallelCapacitanceFragment(), new CapacitanceSeriesFragment()

                },

                {

                    new ElectricCurrentFragment()

                },

                {

                    new OhmLawFragment(), new OhmLawFragment2()

                },

                {

                    new formula.ui.FormulaFragment()

                },

                {

                    new ResistanceSerieFragment(), new ParallelResistanceFragment()

                },

                {

                    new ElectromotiveForceFragment(), new ElectricGeneratorFragment(), new ClearableFormFragment(),
                    new ElectricShortCurrentFragment(), new OhmPouilletLawFragment()

                },

                {

                    new MagneticFluxDensityWireFragment(), new MagneticFieldCoilFragment(), new MagneticFluxDensitySolenoidFragment()

                },

                {

                    new MagneticForceChargeFragment(), new MagneticForceWireFragment()

                }

            };

            // Example: type 3, group 4, child 2 selects SpeedPropagationFragment.
            defaultFragment = formulaFragments[this.formulaGroup][this.formulaChild];

        } else if (this.formulaType == 3) {

            Fragment[][] formulaFragments = {

                {

                    new RefractionIndexFragment(), new RefractionIndexRelativeFragment()

                },

                {

                    new ConvergingLensFragment()

                },

                {

                    new DioptrePlaneFragment()

                },

                {

                    new RefractionChordFragment()

                },

                {

                    new PeriodFrequencyFragment(), new app.formula2.FormulaInputFragment(), new SpeedPropagationFragment(), new SpeedPropagationChordFragment()

                },

                {

                    new RefractionFormulaFragment()

                },

                {

                    new DopplerEffectFragment()

                }

            };

            defaultFragment = formulaFragments[this.formulaGroup][this.formulaChild];

        } else {

            // Reached for every type other than 1, 2 or 3. Example: group 3, child 8 selects
            // CentripetalAccelerationFragment2.
            Fragment[][] formulaFragments = {

                {

                    new SineFragment(), new CosineFormulaFragment(), new TangentFragment(), new SinesLawFragment(), new CosinesLawFragment(), new PythagorasFragment()

                },

                {

                    new SpeedAverageFragment(), new AverageSpeedFragment(), new PositionFormulaFragment()

                },

                {

                    new AverageAccelerationFragment(), new AverageAccelerationFragment2(), new EquationFragment(), new PositionEquationFragment(), new TorricelliFragment()

                },

                {

                    new AngularDisplacementFragment(), new AngularSpeedAverageFragment(), new AngularSpeedAverage2Fragment(), new AngularDisplacementFragment2(),

                    new AngularSpeedFrequencyFragment(), new TwoInputFragment(), new formula.FormulaInputFragment(), new CentripetalAccelerationFragment(),

                    new CentripetalAccelerationFragment2()

                },

                {

                    new NewtonLawFragment(), new ForceWeightFragment(), new ElasticForceFragment(), new FrictionForceFragment(), new CentripetalForceFragment()

                },

                {

                    new GravitationalForceFragment()

                },

                {

                    new EnergyKineticFragment(), new EnergyPotentialFragment(), new ElasticEnergyFragment()

                },

                {

                    new EnergyFragment(), new ClearableFormulaFragmentTwo()

                },

                {

                    new PowerMechanicalFragment(), new FormulaFragment(), new PowerMechanicalFragment2(), new PowerPerformanceFragment()

                },

                {

                    new ImpulseFragment(), new LinearMomentumFragment(), new TorqueFragment()

                },

                {

                    new TorqueFragment(), new PulleySystemFragment(), new FormulaLeverFragment()

                },

                {

                    new HydrostaticDensityFragment(), new PressureFormulaFragment(), new PressureHydrostaticFragment(), new StevinTheoremFragment(), new HydraulicPressFragment(), new BuoyancyFragment()

                }

            };

            defaultFragment = formulaFragments[this.formulaGroup][this.formulaChild];

        }



        final FragmentManager fragmentManager = getSupportFragmentManager();

        // On recreation the fragment manager restores the fragment that was in the container. A
        // new one is committed only on first creation, so the table built above then goes unused.
        final Fragment currentFragment = fragmentManager.findFragmentById(R.id.frg_formula_container_view);

        if (currentFragment == null) {

            final androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.replace(R.id.frg_formula_container_view, defaultFragment);

            // commit() only schedules the transaction, so the fragment is not yet attached when
            // loadBanner runs below.
            transaction.commit();

        }

        // Runs after setContentView, so loadBanner finds txv_ad_inner in this layout.
        loadBanner(this, findViewById(R.id.ad_container_view), getResources().getString(R.string.admob_banner_id_formula));

    }


    /**
     * Home finishes through onBackPressed; settings and memory each show a new dialog with a null
     * tag; any other id goes to super and returns its result.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item)
    {

        final DialogFragment innerDialogFragment;

        final int currentItem = item.getItemId();

        if (currentItem == android.R.id.home)
        {

            onBackPressed();

            return true;

        }
        else if (currentItem == R.id.action_settings)
        {

            innerDialogFragment = new SettingsDialog();

        }
        else if (currentItem == R.id.action_memory)
        {

            innerDialogFragment = new MemoryDialog();

        }
        else
        {

            return super.onOptionsItemSelected(item);

        }

        // Only the two dialog branches reach this point, and each selection shows a fresh
        // instance.
        innerDialogFragment.show(getSupportFragmentManager(), null);

        return true;

    }


    /**
     * Stores the items as a Parcelable list under arg_choice_dialog, so each element must
     * implement Parcelable for the arguments to be saved.
     */
    public final void showChoiceDialog(final List extras)
    {

        // Instantiate the dialog fragment
        final FormulaSelectDialog formulaSelectDialog = new FormulaSelectDialog();
        final Bundle args = new Bundle();

        // The items are copied into a new ArrayList, so later additions to or removals from the
        // caller's list do not reach the dialog arguments.
        args.putParcelableArrayList("arg_choice_dialog", new ArrayList<>(extras));

        formulaSelectDialog.setArguments(args);

        formulaSelectDialog.show(getSupportFragmentManager(), null);

    }


    public final void collapseAppBar() {

        // appBarLayout, headerImage and collapsingToolbar are assigned in onCreate, so this method
        // and the two setters below throw NullPointerException if called before it.
        appBarLayout.setExpanded(false);

    }


    public final void setHeaderImage(int resource) {

        headerImage.setImageResource(resource);

    }


    public final void setCollapsingTitle(String title) {

        collapsingToolbar.setTitle(title);

    }


    @Override
    public final void onBackPressed()
    {

        // Replaces the default back handling with finishAfterTransition, so leaving plays the exit
        // of the content transition; the toolbar's up button also ends up here.
        finishAfterTransition();

    }


    @Override
    public final boolean onCreateOptionsMenu(final Menu menu)
    {

        // Returning true makes the inflated menu show; its item clicks arrive in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_formula_settings, menu);

        return true;

    }


}
