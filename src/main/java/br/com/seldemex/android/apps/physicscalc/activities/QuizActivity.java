package br.com.seldemex.android.apps.physicscalc.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import br.com.seldemex.android.apps.physicscalc.R;

import app.base.QuizQuestionFragment;
import app.clip.OnQuitSimulatedDialogListener;
import app.clip.QuitSimulatedDialog;
import app.ui.AdCallbackAdapter;

import ads.FullScreenAd;

import f2.AppSettings;

import fragments.QuizHomeFragment;

import quiz.OnQuizRewardExchangeConsentListener;

import rewarded.OnUserEarnedRewardListener;

import w3.AppLocale;

public class QuizActivity extends BaseActivity implements OnQuitSimulatedDialogListener, OnQuizRewardExchangeConsentListener {

    // The full-screen ad shown when a run is left; null while none is loaded
    public FullScreenAd fullScreenAd;

    // Whether the run in progress ends on its result (cleared when the run is left)
    public boolean showResultDialog = false;


    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        AppLocale.apply(this, new AppSettings(this, Context.MODE_PRIVATE).load());

        setContentView(R.layout.activity_quiz);

        final FragmentManager fragmentManager = getSupportFragmentManager();

        // On recreation the fragment manager restores the screen that was showing. Adding the home
        // screen only when the container is empty keeps that restored screen from being replaced.
        if (fragmentManager.findFragmentById(R.id.frg_quiz_container_view) == null) {

            showFragment(new QuizHomeFragment());

        }

        // A rewarded ad is requested on every creation, so one can be ready for the quiz's
        // exchanges.
        loadRewardedAd();

    }


    // Puts the screen given in the quiz's container
    public final void showFragment(final Fragment fragment)
    {

        final androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // replace drops whatever screen the container held, so the container holds one quiz screen
        // at a time.
        transaction.replace(R.id.frg_quiz_container_view, fragment);

        // No back-stack entry is added, so Back is handled by onBackPressed below.
        transaction.commit();

    }


    // Asks for the rewarded ad the quiz's exchanges show; adLoadListener keeps it in rewardedAd
    public final void loadRewardedAd()
    {

        c3.a_2.b(this, getResources().getString(R.string.admob_rewarded_id_quiz), buildAdRequest(), adLoadListener);

    }


    // Shows the rewarded ad with the callbacks given and asks for the next one; false when none is loaded
    public final boolean showRewardedAd(final AdCallbackAdapter callback, final OnUserEarnedRewardListener listener)
    {

        final c3.a_2 ad = rewardedAd;

        // With no loaded ad, nothing is shown and the caller gets false.
        if (ad == null) return false;

        // The field is cleared before showing, so the same ad is never shown twice. loadRewardedAd
        // below asks for the next one.
        rewardedAd = null;

        ad.setFullScreenContentCallback(callback);

        ad.show(this, listener);

        loadRewardedAd();

        return true;

    }


    @Override
    public final void onBackPressed()
    {

        final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frg_quiz_container_view);

        if (currentFragment instanceof QuizQuestionFragment) {

            // A run is in progress: ask before leaving it
            new QuitSimulatedDialog().show(getSupportFragmentManager(), "tag_quiz_quit_simulated");

        } else if (currentFragment instanceof QuizHomeFragment) {

            // Back leaves the activity only from the home screen.
            super.onBackPressed();

        } else {

            // The result and reward screens go back to the home screen
            showFragment(new QuizHomeFragment());

        }

    }

}
