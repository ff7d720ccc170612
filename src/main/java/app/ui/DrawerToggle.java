/*
 * Drives the toolbar's drawer indicator from the state of the start-side drawer. The constructor
 * picks the indicator delegate: the given toolbar, whose navigation click gets an
 * ActionClickListener holding this object, else the host's DelegateProvider, else a
 * FrameworkDrawerToggle over the host; the arrow drawable is then built with that delegate's
 * themed context. setProgress updates the drawable, syncState applies the drawer's open or closed
 * state and hands the drawable to the delegate, and toggleDrawer opens or closes the drawer within
 * its lock mode.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.ActionBarDrawerToggle.DelegateProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import appbar.ActionClickListener;
import appbar.DelegateDrawerToggle;
import appbar.DrawerToggleDelegate;
import appbar.FrameworkDrawerToggle;

import br.com.seldemex.android.apps.physicscalc.activities.MainActivity;

import drawer.DrawerEventListener;

import graphics.ArrowDrawable;

/**
 * Keeps the toolbar's drawer icon in sync with a {@link DrawerLayout}.
 */
public final class DrawerToggle implements DrawerEventListener {
	
	public final DrawerToggleDelegate delegate;
	
	public final ArrowDrawable drawable;
	public final DrawerLayout drawerLayout;
	public final int openRes;
	public final int closeRes;
	/**
	 * Set once the missing navigation icon warning is logged, so it appears at most once per
	 * instance.
	 */
	public boolean warnedNavIcon;
	public final MainActivity activity;
	
	public DrawerToggle(MainActivity activity, Activity host, DrawerLayout drawerLayout, Toolbar toolbar) {
		this.activity = activity;
		warnedNavIcon = false;
		if (toolbar != null) {
			delegate = new androidx.activity.result.d_2(toolbar);
			toolbar.setNavigationOnClickListener(new ActionClickListener(0, this));
		} else if (host instanceof DelegateProvider) {
			ActionBarDrawerToggle.Delegate bar = ((DelegateProvider) host).getDrawerToggleDelegate();
			delegate = new DelegateDrawerToggle(bar);
		} else {
			delegate = new FrameworkDrawerToggle(host);
		}
		this.drawerLayout = drawerLayout;
		// Both description resources are 0, so setUpIndicator receives 0 whichever state the
		// drawer is in.
		this.openRes = 0;
		this.closeRes = 0;
		drawable = new ArrowDrawable(delegate.getThemedContext());
		delegate.loadUpIndicator();
	}
	
	public final void setProgress(float f) {
		ArrowDrawable drawerDrawable = drawable;
		// only the fully open or fully closed state changes the flip
		if (f == 1.0f || f == 0.0f) {
			boolean shouldFlip = f == 1.0f;
			if (drawerDrawable.flipped != shouldFlip) {
				drawerDrawable.flipped = shouldFlip;
				drawerDrawable.invalidateSelf();
			}
		}
		// The drawable is invalidated only when a value really changes, so repeated calls with the
		// same progress cause no redraw.
		if (drawerDrawable.progress != f) {
			drawerDrawable.progress = f;
			drawerDrawable.invalidateSelf();
		}
	}
	
	public final void syncState() {
		// An open drawer maps to progress 1 and a closed one to 0, which also sets the flip.
		setProgress((drawerLayout.isDrawerOpen(GravityCompat.START) ? 1.0f : 0.0f));
		int closeRes2 = (drawerLayout.isDrawerOpen(GravityCompat.START) ? closeRes : openRes);
		if (!warnedNavIcon) {
			if (!delegate.isNavigationVisible()) {
				Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
				warnedNavIcon = true;
			}
		}
		delegate.setUpIndicator(drawable, closeRes2);
	}
	
	public final void toggleDrawer() {
		int state = drawerLayout.getDrawerLockMode(GravityCompat.START);
		// A visible drawer closes unless it is locked open; otherwise it opens unless locked
		// closed, e.g. a visible drawer locked open reaches openDrawer and stays open.
		if (drawerLayout.isDrawerVisible(GravityCompat.START) && state != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else if (state != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
			drawerLayout.openDrawer(GravityCompat.START);
		}
	}
}
