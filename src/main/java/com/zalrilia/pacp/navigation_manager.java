/*
 * Swaps the main content area to the screen that matches a menu id and records that screen's title
 * in app_controller. Ids 3 and 5 both open search_token_fragment and differ only in the title they
 * set. Any other id, such as 4, changes nothing.
 */
package com.zalrilia.pacp;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class navigation_manager extends AppCompatActivity {
    public FragmentManager fragment;
    Context context;
    public navigation_manager() {
    }

    /**
     * Stores the given context and fragment manager, then replaces whatever fragment is in
     * R.id.content_framelayout. The Title is set before the commit, so the new fragment can read
     * it.
     */
    public void Navigation(int Id, Context cntxt, FragmentManager frgMenager){
        fragment = frgMenager;
        context= cntxt;
        if (Id==1){ //Dashboard Page
            app_controller.getInstance().Title="Dashboard";
            fragment.beginTransaction()
                    .replace(R.id.content_framelayout, new dashboard_fragment()).commit();
        }
        else if(Id==2){ //Registration Page
            app_controller.getInstance().Title="Registration";
            fragment.beginTransaction()
                    .replace(R.id.content_framelayout, new registration_fragment()).commit();
        }
        else if(Id==3){ //Test Page
            app_controller.getInstance().Title="Tests";
            fragment.beginTransaction()
                    .replace(R.id.content_framelayout, new search_token_fragment()).commit();
        }

        else if(Id==5){ //Manage Record Page
            app_controller.getInstance().Title="Manage Record";
            fragment.beginTransaction()
                    .replace(R.id.content_framelayout, new search_token_fragment()).commit();
        }

        else if(Id==6){ //report Page
            app_controller.getInstance().Title="Report";
            fragment.beginTransaction()
                    .replace(R.id.content_framelayout, new report_fragment()).commit();
        }

    }
}
