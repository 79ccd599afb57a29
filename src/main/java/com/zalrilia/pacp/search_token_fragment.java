/*
 * Shows a bouncing search box where a token number is typed, and looks up a patient registration
 * by a full token. When the field loses focus, the full token is built as the logged-in user's
 * center id, user code and the typed number, and stored in app_controller. A tap on Search
 * validates the field, runs Patients.getRegistration on that token and stores the result in
 * app_controller.patient. On a hit, ScreenChanger swaps the content frame to the fragment matching
 * the saved title. CheckRecordUp does the same lookup without the UI for a caller that passes a
 * token and its own FragmentManager.
 */
package com.zalrilia.pacp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.Users;

public class search_token_fragment extends Fragment {

     /**
      * Manager that ScreenChanger and Checker use; set in onCreateView, or replaced by Checker and
      * CheckRecordUp with the caller's manager.
      */
     public FragmentManager fragment;
     View myView;
     Button Search;
     TextView message;
     EditText Search_Value;
     Context c;
     SharedPreferences sp;
     ActionBar actionBar;
     LinearLayout rl;
     String token_value = null;
     public Context context;
     /**
      * Title snapshot that ScreenChanger switches on; it must be non-null before ScreenChanger
      * runs, since it calls Tab.equals.
      */
     public String Tab;
    public String token;

    @Override

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Keeps this fragment instance across configuration changes such as rotation, so fields
        // survive while the views are inflated again.
        setRetainInstance(true);

        myView = inflater.inflate(R.layout.fragment_search_token,container,false);
        // Requires a host that is an AppCompatActivity with a support action bar; the title is set
        // on it directly.
        actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.Search);
        actionBar.setSubtitle("");
        message = myView.findViewById(R.id.message);
        rl = myView.findViewById(R.id.Search_box);
        Search_Value = myView.findViewById(R.id.Token_value);
        Search = myView.findViewById(R.id.search_Button);
        Animation bounce = AnimationUtils.loadAnimation(getActivity(),R.anim.bubble_animation);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(.15,9);
        bounce.setInterpolator(interpolator);
        rl.startAnimation(bounce);
        fragment = getFragmentManager();
        Tab = app_controller.getInstance().Title;
        // Looked up once from the UserName saved in preferences; final so the focus listener below
        // can read its center_id and user_Code.
        final Users user = Users.getUserRecord(new shared_pref(getContext()).GetUserName());

        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field keeps the cursor when the button is tapped: let it go so its listener builds the token
                Search_Value.clearFocus();
                Search_Token();
            }
        });
        Search_Value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                // Build the full patient token (center-user-number) once the field loses focus
                if (!b && Search_Value.length() != 0) {
                     // Example: center_id 12, user_Code 7 and typed 345 give "12-7-345". An empty
                     // field builds nothing, so any earlier token stays in app_controller.
                     app_controller.getInstance().PatientToken = user.center_id+"-"+user.user_Code+"-"+Search_Value.getText().toString();
                }


            }
        });

        return myView;
    }
    /**
     * The button is disabled before the lookup to block repeat taps; CheckRecord turns it back on
     * in both outcomes.
     */
    public void Search_Token()
    {
            if(validate())
            {
                Search.setEnabled(false);
                CheckRecord(getActivity());
            }
    }

    /**
     * Routes by the current title in app_controller and not by a lookup result; any title other
     * than the three listed reopens this search fragment.
     */
    public void Checker(Context context,FragmentManager fm)
    {
        this.fragment = fm;

         String value = app_controller.getInstance().Title;

         if(value.equals("Dashboard"))
         {
             fragment.beginTransaction().replace(R.id.content_framelayout, new dashboard_fragment()).commit();
         }
         else if (value.equals("Registration"))
         {
             fragment.beginTransaction().replace(R.id.content_framelayout, new registration_fragment()).commit();
         }
         else if (value.equals("Report"))
         {
             fragment.beginTransaction().replace(R.id.content_framelayout, new report_fragment()).commit();
         }
         else
         {
             fragment.beginTransaction().replace(R.id.content_framelayout, new search_token_fragment()).commit();
         }
    }

     /**
      * Runs the lookup synchronously on the calling thread with the token built by the focus
      * listener; the result stays in app_controller for other screens.
      */
     public void CheckRecord(Context context)
     {
         message.setText("Searching");

         app_controller.getInstance().patient  = Patients.getRegistration(app_controller.getInstance().PatientToken);


         if(app_controller.getInstance().patient != null) {
             Search.setEnabled(true);
             message.setText("");
             ScreenChanger();
         }
         else
         {
             Search.setEnabled(true);
             message.setText("Record Not Found");
         }
     }

     /**
      * UI-free variant: takes the token directly and adopts the current title as Tab; on a miss it
      * does nothing, leaving app_controller.patient null.
      */
     public void CheckRecordUp(String val,FragmentManager fm)
     {
         String tab = app_controller.getInstance().Title;

         Tab = tab;

         app_controller.getInstance().patient  = Patients.getRegistration(val);

         this.fragment = fm;
         if(app_controller.getInstance().patient != null) {
            ScreenChanger();
         }
     }

     public boolean validate()
     {
         boolean valid = true;

         String val = Search_Value.getText().toString();

         // A field holding exactly the literal of nine X characters is rejected the same way as an
         // empty one.
         if(val.isEmpty() || val.equals("XXXXXXXXX"))
         {
             Search_Value.setError("Please enter token no.");
             valid = false;
         }
         else
         {
             Search_Value.setError(null);
         }
         return valid;
     }
     /**
      * "Registration" and "Manage Record" both open registration_fragment; a Tab matching none of
      * the five titles leaves the screen unchanged.
      */
     void ScreenChanger()
     {
         if(Tab.equals("Dashboard"))
         {
             fragment.beginTransaction().replace(R.id.content_framelayout, new dashboard_fragment()).commit();
         }
         else if (Tab.equals("Registration"))
         {
             fragment.beginTransaction().replace(R.id.content_framelayout, new registration_fragment()).commit();
         }
         else if (Tab.equals("Report"))
         {
             fragment.beginTransaction().replace(R.id.content_framelayout, new report_fragment()).commit();
         }
         else if (Tab.equals("Tests"))
         {
             fragment.beginTransaction().replace(R.id.content_framelayout, new test_fragment()).commit();
         }
         else if (Tab.equals("Manage Record"))
         {
             fragment.beginTransaction().replace(R.id.content_framelayout, new registration_fragment()).commit();
         }

     }



}
