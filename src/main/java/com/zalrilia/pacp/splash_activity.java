/*
 * Splash screen that shows a 2-second shimmer, then decides between offline and online start-up.
 * With no Wi-Fi or mobile network, or no reachable internet, offlinework checks the saved login
 * flag and password against the local Users table and opens either the main screen or the login
 * screen, or closes the app. Online, it replaces the local Users table, raises each user's stored
 * Maxcode when needed, replaces the Geolvl table, and only then calls ProceedNext. Either download
 * failing offers a retry, which restarts from the user download. While resumed, Merlin callbacks
 * keep app_controller.hasinternetaccess current.
 */
package com.zalrilia.pacp;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.zalrilia.pacp.Database.Geolvl;
import com.zalrilia.pacp.Database.Maxcode;
import com.zalrilia.pacp.Database.Users;
import com.zalrilia.pacp.Models.user_model;
import com.zalrilia.pacp.utils.server_calls;
import com.novoda.merlin.Bindable;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;
import com.novoda.merlin.MerlinsBeard;
import com.novoda.merlin.NetworkStatus;

import java.util.List;

public class splash_activity extends MerlinActivity implements Connectable,Disconnectable, Bindable {
    public String appVersion;
    public String LoggedInUser;
    public String IsloggedIn;
    shared_pref pref;
    private ShimmerFrameLayout mShimmerViewContainer;
    private MerlinsBeard merlinsBeard;
    /**
     * Set to true only when the internet probe succeeds, and to false on both offline paths.
     */
    boolean access = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);

        // The shimmer cycle length equals the 2000 ms delay before CheckVersion below.
        mShimmerViewContainer.setDuration(2000);
        mShimmerViewContainer.setRepeatMode(ObjectAnimator.RESTART);

        mShimmerViewContainer.startShimmerAnimation();

        this.appVersion = BuildConfig.VERSION_NAME;
        pref = new shared_pref(getApplicationContext());
        // One-off connectivity queries used by CheckVersion; the ongoing callbacks come from the
        // Merlin built in createMerlin.
        merlinsBeard = new MerlinsBeard.Builder().build(this);
        // Login user and flag are read once here; later offline and online steps use these
        // snapshots.
        LoggedInUser = pref.GetLoggedInUser();
        IsloggedIn = pref.loggedIn();

        // Posted to the main looper so the splash stays visible at least 2 seconds; CheckVersion
        // and its dialogs then run on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run()
            {
                CheckVersion();
            }
        },2000);
    }

    /**
     * Request code 0 recreates the activity, which runs onCreate and the whole start-up check
     * again; other codes are ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data)
    {
        switch (requestCode)
        {
            case 0:
                this.recreate();
                break;
        }
    }

    public void CheckVersion()
    {
       // With neither Wi-Fi nor mobile connected, no network probe is made and the offline path
       // runs at once.
       if(!merlinsBeard.isConnectedToWifi() && !merlinsBeard.isConnectedToMobileNetwork())
       {
            access = false;
           offlinework(pref);
       }
       else
           {
            // A connected network does not prove internet access, so hasInternetAccess probes it
            // and reports through this callback.
            merlinsBeard.hasInternetAccess(new MerlinsBeard.InternetAccessCallback() {
                @Override
                public void onResult(boolean hasAccess)
                {
                    if(hasAccess)
                    {
                        access = true;
                        DownloadUserData();
                    }
                    else
                    {
                        access = false;
                        offlinework(pref);
                    }
                }
            });
        }
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Only the exact flag "true" opens main_activity; null or any other value opens
     * login_activity.
     */
    void ProceedNext()
    {
        if(IsloggedIn!=null) {
            if (IsloggedIn.equals("true")) {
                startActivity(new Intent(this, main_activity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), login_activity.class));
            }
        }else{
            startActivity(new Intent(getApplicationContext(), login_activity.class));
        }
    }

    void offlinework(shared_pref pref)
    {
        // The user list matters only in the logged-out branch below, where an empty list means no
        // sync has ever filled the table.
        final List<Users> users = Users.getAllUsers();

        if("true".equals(IsloggedIn))
        {
            Users user = Users.getUserRecord(pref.GetLoggedInUser());

            if(user != null)
            {
                // Offline entry is granted only when the user's tip equals the saved password; a
                // null tip or mismatch sends the user to login.
                if(user.tip != null && user.tip.equals(pref.GetLoggedInPassword()))
                {
                    // finish removes the splash, so Back from the main screen does not return
                    // here.
                    startActivity(new Intent(this,main_activity.class));
                    finish();
                }
                else
                {
                    startActivity(new Intent(getApplicationContext(), login_activity.class));
                }
            }
            else
            {

                    // Flag says logged in but no local record exists, so nothing can be checked
                    // offline; OK closes every activity in the task.
                    new AlertDialog.Builder(this).setTitle("Initial Sync. is required to run this app offline!")
					.setCancelable(false)
					.setMessage("Please Check back when internet available.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finishAffinity();
                        }
                    }).show();

            }
        }
        else
        {
            // Logged out: with at least one stored user, login can be checked locally; otherwise
            // the app cannot start offline.
            if(users.size() != 0)
            {
                startActivity(new Intent(getApplicationContext(), login_activity.class));
            }
            else
            {
                new AlertDialog.Builder(this).setTitle("Initial Sync. is required to run this app offline!")
                        .setCancelable(false)
                        .setMessage("Please try again later.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finishAffinity();
                            }
                        }).show();
            }
        }
    }
    void DownloadUserData()
    {
      getUserData();
    }

    void getUserData()
    {
        server_calls.getInstance().GetUsersData(new server_calls.OnGetUsersResult() {
            @Override
            public void onSuccess(List<user_model> users)
            {
                // The transaction wraps the table clear and every insert, so the new user set is
                // committed only after the loop completes.
                ActiveAndroid.beginTransaction();

                    if(users != null && users.size()>0)
                    {

                        // Cleared only after the list is known to be non-empty, so an empty
                        // response never wipes the stored users.
                        app_controller.clearTable(Users.class);
                        for (int i = 0;i<users.size();i++)
                        {
                            Users user = new Users();

                            //----------------------------------ID
                            if(users.get(i).getId() != null)
                            {user.server_id = users.get(i).getId();}


                            //----------------------------------Full Name
                            if(users.get(i).getFullName() != null)
                            {user.full_name = users.get(i).getFullName();}

                            //----------------------------------Email
                            if(users.get(i).getEmail() != null)
                            {user.email = users.get(i).getEmail().toLowerCase();}

                            //----------------------------------Center ID
                            if(users.get(i).getCenterId() != null)
                            {user.center_id = users.get(i).getCenterId();}

                            //----------------------------------Role
                            if(users.get(i).getRole() != null)
                            {user.role = users.get(i).getRole();}

                            //----------------------------------Tip
                            if(users.get(i).getTip() != null)
                            {user.tip = users.get(i).getTip();}

                            //----------------------------------User Code
                            if(users.get(i).getUserCode() != null)
                            {user.user_Code = users.get(i).getUserCode();}

                            //----------------------------------Maxcode
                            if(users.get(i).getMaxcode() != null)
                            {
                                // Maxcode only ever rises: a stored 40 with server 35 stays 40,
                                // while server 52 updates it to 52. The lookup uses the lowercased
                                // email set above.
                                user.max_code = users.get(i).getMaxcode();
                                Maxcode max = Maxcode.getCode(user.email);
                                if (max != null)
                                {
                                    if(max.max_code < user.max_code)
                                    {
                                        Maxcode.updateMaxCode(user.max_code, user.email);
                                    }

                                }
                                else
                                {
                                    // No Maxcode row exists for this email yet, so one is created
                                    // from the server value; a failed save shows a toast and
                                    // closes the task.
                                    ActiveAndroid.beginTransaction();
                                    Maxcode mx = new Maxcode();
                                    mx.email = user.email;
                                    mx.max_code = user.max_code;
                                    if (mx.save() != -1)
                                    {
                                        ActiveAndroid.setTransactionSuccessful();
                                        ActiveAndroid.endTransaction();
                                    }
                                    else
                                    {
                                        ActiveAndroid.endTransaction();
                                        Toast.makeText(splash_activity.this, "Faild to update latest token", Toast.LENGTH_LONG).show();
                                        finishAffinity();
                                    }
                                }
                            }

                            // Saved even when some server fields were null, which leaves those
                            // columns at their defaults.
                            user.save();
                        }
                        // Commits all users, then chains the district download; navigation waits
                        // for that second step.
                        ActiveAndroid.setTransactionSuccessful();
                        ActiveAndroid.endTransaction();
                        GetDistrictData();

                    }
                    else
                    {
                        // No users came: the stored ones stay, and the sync is offered again
                        ActiveAndroid.endTransaction();
                        // Reuses the failure dialog so the user can retry the sync or close the
                        // app.
                        onFailed(0, "No users received");
                    }

            }

            @Override
            public void onFailed(int errorcode, String Message)
            {
                // Yes restarts from DownloadUserData; No closes every activity in the task.
                new AlertDialog.Builder(splash_activity.this).setTitle("Oh Crap!").setCancelable(false).setMessage("Failed to sync, Retry?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DownloadUserData();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finishAffinity();
                            }
                        }).show();
            }
        });
    }


    void GetDistrictData()
    {
        server_calls.getInstance().GetDistricts(new server_calls.OnGetGeoResult()
        {
            @Override
            public void onSuccess(List<Geolvl> geolvls)
            {
                // An empty or null list goes to onFailed before any transaction starts, so the
                // stored Geolvl rows stay untouched.
                if (geolvls != null && geolvls.size() > 0) {
                    ActiveAndroid.beginTransaction();
                    app_controller.clearTable(Geolvl.class);

                    for (int j = 0; j < geolvls.size(); j++) {
                        Geolvl area = new Geolvl();
                        // Only non-null fields are copied, so missing values keep the Geolvl
                        // defaults.
                        if (geolvls.get(j).getPkcode() != null)
                            area.pkcode = geolvls.get(j).getPkcode();
                        if (geolvls.get(j).getFkcode() != null)
                            area.fkcode = geolvls.get(j).getFkcode();
                        if (geolvls.get(j).getName() != null)
                            area.name = geolvls.get(j).getName();
                        if (geolvls.get(j).getLvl() != null)
                            area.lvl = geolvls.get(j).getLvl();
                        area.save();
                    }

                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();

                    // Reached only after both users and districts were committed, so the next
                    // screen starts with synced tables.
                    ProceedNext();
                } else {
                    onFailed(0, "No districts received");
                }
            }
            @Override
            public void onFailed(int errorcode, String Message)
            {
                new AlertDialog.Builder(splash_activity.this).setTitle("Oh Crap!").setCancelable(false).setMessage("Failed to sync, Retry?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Retry restarts from the user download, not the district step, so
                                // users are synced again as well.
                                DownloadUserData();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finishAffinity();
                            }
                        }).show();
            }
        });
    }

    @Override
    protected Merlin createMerlin()
    {
        // All three callback kinds are enabled so that the registrations in onResume receive
        // events.
        return new Merlin.Builder()
                .withConnectableCallbacks()
                .withDisconnectableCallbacks()
                .withBindableCallbacks()
                .build(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Registration happens on every resume, so callbacks resume after the activity returns to
        // the foreground.
        registerConnectable(this);
        registerDisconnectable(this);
        registerBindable(this);
    }

    @Override
    public void onBind(NetworkStatus networkStatus)
    {
        // onBind reports the status at bind time; when the network is unavailable the flag is
        // cleared at once, otherwise it waits for onConnect.
        if (!networkStatus.isAvailable())
        {
            onDisconnect();
        }
    }

    @Override
    public void onConnect()
    {
        // A process-wide flag in app_controller, set here and cleared in onDisconnect.
        app_controller.getInstance().hasinternetaccess = true;
    }

    @Override
    public void onDisconnect()
    {
        app_controller.getInstance().hasinternetaccess = false;
    }
}
