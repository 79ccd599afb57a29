/*
 * Home screen after log-in. onCreate loads the user named in shared_pref to fill the drawer
 * header, then builds a drawer of five pages and a Logout item, wires the action-bar toggle and
 * opens the Dashboard. Drawer clicks route by identifier: LOGOUT sets the logged-in flag to
 * "false" and returns to login_activity, and any other identifier goes to
 * navigation_manager.Navigation with this activity's fragment manager.
 */
package com.zalrilia.pacp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.zalrilia.pacp.Database.Users;

/**
 * Main screen: a drawer whose items open the pages through navigation_manager, starting on the
 * Dashboard.
 */
public class main_activity extends AppCompatActivity {
    /**
     * Identifier of the Logout item. The page items use 1, 2, 3, 5 and 6, so 7 never reaches
     * navigation_manager.
     */
    static final int LOGOUT = 7;
    Drawer drawer;
    navigation_manager NM;
    shared_pref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pref = new shared_pref(getApplicationContext());
        NM = new navigation_manager();
        // The header below dereferences user, so this screen needs a Users row that matches the
        // saved username.
        Users user = Users.getUserRecord(pref.GetUserName());

        AccountHeader header = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.color.primary)
                .withSelectionListEnabledForSingleProfile(false)
                .addProfiles(new ProfileDrawerItem().withName(user.full_name).withEmail(user.email))
                .build();

        drawer = new DrawerBuilder()
                .withActivity(this)
                .withAccountHeader(header)
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(1).withName("Dashboard"),
                        new PrimaryDrawerItem().withIdentifier(2).withName("Registration"),
                        new PrimaryDrawerItem().withIdentifier(3).withName("Tests"),
                        new PrimaryDrawerItem().withIdentifier(5).withName("Manage Record"),
                        new PrimaryDrawerItem().withIdentifier(6).withName("Report"),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withIdentifier(LOGOUT).withName("Logout"))
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // MaterialDrawer identifiers are longs. The values used here are small, so
                        // the int cast keeps them unchanged.
                        int id = (int) drawerItem.getIdentifier();
                        if (id == LOGOUT) {
                            pref.Saveloggedin("false");
                            startActivity(new Intent(main_activity.this, login_activity.class));
                            finish();
                        } else {
                            NM.Navigation(id, main_activity.this, getSupportFragmentManager());
                        }
                        // Returning false leaves the click unconsumed, so the drawer closes itself
                        // after every item.
                        return false;
                    }
                })
                .build();

        // The action bar's drawer toggle opens and closes the drawer
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer.getDrawerLayout(),
                R.string.material_drawer_open, R.string.material_drawer_close);
        // The toggle is attached before syncState so that the action-bar icon matches the drawer's
        // current open or closed state.
        drawer.setActionBarDrawerToggle(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();

        // Starts on the Dashboard, the same identifier 1 as the drawer's first item.
        NM.Navigation(1, this, getSupportFragmentManager());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home button to open or close the drawer; other menu
        // items fall through to the default handling.
        return drawer.getActionBarDrawerToggle().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
