/*
 * Ties the drawer's opening and closing to the action bar toggle. owner is kept for the callbacks,
 * apart from the activity handed to the super constructor. After the base handling of each event,
 * supportInvalidateOptionsMenu makes the activity rebuild its options menu, so the menu can
 * reflect whether the drawer is open.
 */
package net.garsatix.days.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * The action bar's drawer toggle; the menu is rebuilt as the drawer opens and closes.
 */
class DrawerToggle extends ActionBarDrawerToggle {
    final MainActivity owner;

    DrawerToggle(MainActivity owner, Activity activity, DrawerLayout drawerLayout, int openRes, int closeRes) {
        super(activity, drawerLayout, openRes, closeRes);
        this.owner = owner;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        owner.supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        owner.supportInvalidateOptionsMenu();
    }
}
