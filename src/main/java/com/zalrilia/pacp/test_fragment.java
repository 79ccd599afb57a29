/*
 * Shows the tests form for the patient held by app_controller, fills it from that patient's stored
 * Tests record when one exists, and saves the answers as a Tests row. The widgets do not hold the
 * answers that get saved. Click handlers write each chosen result into a String field and uncheck
 * the other options of that test, focus listeners copy reason text into matching fields, and the
 * two spinners set the kit type and the referral id. Submit runs validate over those fields and
 * the vital-sign boxes, then writes a fresh record inside an ActiveAndroid transaction, deleting
 * the stored one first when editing. PopulateRefer must run before populateData, which looks up
 * referral ids in referModels.
 */
package com.zalrilia.pacp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.ReferModel;
import com.zalrilia.pacp.Database.Tests;
import com.zalrilia.pacp.Database.Users;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class test_fragment extends Fragment {

    /**
     * Root view inflated in onCreateView; the Submit click handler searches it for the focused
     * field before saving.
     */
    View myView;
    /**
     * Stored record being edited; assigned only when app_controller holds one for this patient,
     * and read only by populateData.
     */
    Tests tData;
    /**
     * Used after a successful save to leave this screen.
     */
    navigation_manager NM;
    FragmentManager fragmentManager;
    Button Submit;
    Spinner type_spin,refer;
    /**
     * Four vital-sign boxes are read directly at submit time. The reason boxes reach the record
     * only through their matching *_reason_value fields.
     */
    EditText blood_sugar,tb_reason,blood_presure,temperature,pulse,ADHIVMethod_reason,SDHIVMethod_reason,UNIHIVMethod_reason,hepb_reason,hepc_reason,syphilis_reason,AnyKit_reason;
    /**
     * Panels for the two HIV testing modes; the kit spinner's listener shows one and hides the
     * other.
     */
    LinearLayout ThreeKit, AnyKit;
    /**
     * One row of HIV result options per kit, each with reactive, non-reactive, indeterminate and
     * not-done choices; the handlers below keep at most one per row checked.
     */
    RadioButton hiv_reactivet1,hiv_non_reactivet1,hiv_indeterminatet1,hiv_nott1;
    RadioButton hiv_reactivet2,hiv_non_reactivet2,hiv_indeterminatet2,hiv_nott2;
    RadioButton hiv_reactivet3,hiv_non_reactivet3,hiv_indeterminatet3,hiv_nott3;
    RadioButton hepb_reactive,hepb_non_reactive,hepb_indeterminate,hepb_not;
    RadioButton hepc_reactive,hepc_non_reactive, hepc_indeterminate,hepc_not;
    RadioButton syphilis_reactive,syphilis_non_reactive,syphilis_indeterminate,syphilis_not;
    /**
     * The Any Kit row has no indeterminate option, so it offers three choices instead of four.
     */
    RadioButton AnyKit_reactive,AnyKit_non_reactive,AnyKit_not;
    RadioButton tb_reactive,tb_non_reactive,tb_indeterminate,tb_not;
    RadioButton sugar_random,sugar_fast;
    RadioGroup blood_sugar_group;

    /**
     * Form state that Submit and validate read instead of the widgets. Each result field is null
     * until chosen, then holds "Reactive", "Non-Reactive", "Indeterminate" or "Not Done". Each
     * reason value is null or non-empty text. type_spin_value is null or a KittextArray entry,
     * sugar_category is null, "Random" or "Fasting", and ReferValue is null or a referral server
     * id.
     */
    String ADHIVMethod_reason_value=null,SDHIVMethod_reason_value=null,UNIHIVMethod_reason_value=null,hepb_reason_value=null,hepc_reason_value=null,syphilis_reason_value=null,ADHIVMethod_value=null,SDHIVMethod_value=null,UNIHIVMethod_value=null,hepb_value=null, hepc_value=null,syphilis_value=null,type_spin_value=null,AnyKit_value=null,AnyKit_reason_value=null,ReferValue=null,tb_value=null,tb_reason_value=null,sugar_category=null;
    /**
     * Current patient, read from app_controller; its registration number keys both the lookup of
     * the stored record and the row that is saved.
     */
    Patients p;
    /**
     * Pattern for creationDate: 24-hour clock with zero-padded fields, so every stamp is 19
     * characters long.
     */
    public static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
    /**
     * Kit spinner entries. Position 0 is a placeholder that leaves type_spin_value null, and
     * populateData selects positions 1 and 2 by index, so reordering this array breaks restoring a
     * record.
     */
    String[] KittextArray={"Select Kit","Three Kit","Any Kit"};
    private ArrayAdapter<String> referAdapter;
    /**
     * Referral centres in spinner order, shifted by one: the model at index i appears at spinner
     * position i + 1.
     */
    private List<ReferModel> referModels = new ArrayList<>();
    /**
     * Labels for the referral spinner: a placeholder at index 0, then one centre name per model.
     */
    String[] referArray;

    /**
     * Builds the form, loads the stored record, binds every view, restores saved answers and
     * registers all listeners, then returns the inflated view. setChecked never runs the click
     * handlers, so populateData must set each value field itself as well as checking the widget.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so the answer fields survive
        // while onCreateView rebuilds the views.
        setRetainInstance(true);
        myView  = inflater.inflate(R.layout.fragment_tests, container, false);

        // Casts the host, so this fragment must sit in an AppCompatActivity that has a support
        // action bar.
        final ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionbar.setTitle("Tests desk");
        // The patient must be set before this screen opens; its name and token form the subtitle.
        p= app_controller.getInstance().patient;
        actionbar.setSubtitle(p.patientName+", "+p.token);
        // Looks up the stored record by the registration number as text. A non-null result puts
        // the form in edit mode below and makes Submit delete the old record before saving.
        app_controller.getInstance().tests=Tests.getTests(String.valueOf(app_controller.getInstance().patient.registrationNumber));
        fragmentManager = getFragmentManager();
        NM=new navigation_manager();

        // Every id must exist in fragment_tests, since the handlers below use these fields without
        // null checks.
        type_spin=myView.findViewById(R.id.type_spin);
        ThreeKit=myView.findViewById(R.id.ThreeKit);
        AnyKit=myView.findViewById(R.id.AnyKit);
        AnyKit_reactive=myView.findViewById(R.id.AnyKit_reactive);
        AnyKit_non_reactive=myView.findViewById(R.id.AnyKit_non_reactive);
        AnyKit_not=myView.findViewById(R.id.AnyKit_not);
        AnyKit_reason=myView.findViewById(R.id.AnyKit_reason);
        ADHIVMethod_reason=myView.findViewById(R.id.hiv_reasont1);
        SDHIVMethod_reason=myView.findViewById(R.id.hiv_reasont2);
        UNIHIVMethod_reason=myView.findViewById(R.id.hiv_reasont3);
        hepb_reason=myView.findViewById(R.id.hepb_reason);
        hepc_reason=myView.findViewById(R.id.hepc_reason);
        syphilis_reason=myView.findViewById(R.id.syphilis_reason);
        hiv_reactivet1=myView.findViewById(R.id.hiv_reactivet1);
        hiv_non_reactivet1=myView.findViewById(R.id.hiv_non_reactivet1);
        hiv_indeterminatet1=myView.findViewById(R.id.hiv_indeterminatet1);
        hiv_nott1=myView.findViewById(R.id.hiv_nott1);
        hiv_reactivet2=myView.findViewById(R.id.hiv_reactivet2);
        hiv_non_reactivet2=myView.findViewById(R.id.hiv_non_reactivet2);
        hiv_indeterminatet2=myView.findViewById(R.id.hiv_indeterminatet2);
        hiv_nott2=myView.findViewById(R.id.hiv_nott2);
        hiv_reactivet3=myView.findViewById(R.id.hiv_reactivet3);
        hiv_non_reactivet3=myView.findViewById(R.id.hiv_non_reactivet3);
        hiv_indeterminatet3=myView.findViewById(R.id.hiv_indeterminatet3);
        hiv_nott3=myView.findViewById(R.id.hiv_nott3);
        hepb_reactive=myView.findViewById(R.id.hepb_reactive);
        hepb_non_reactive=myView.findViewById(R.id.hepb_non_reactive);
        hepb_indeterminate=myView.findViewById(R.id.hepb_indeterminate);
        hepb_not=myView.findViewById(R.id.hepb_not);
        hepc_reactive=myView.findViewById(R.id.hepc_reactive);
        hepc_non_reactive=myView.findViewById(R.id.hepc_non_reactive);
        hepc_indeterminate=myView.findViewById(R.id.hepc_indeterminate);
        hepc_not=myView.findViewById(R.id.hepc_not);
        syphilis_reactive=myView.findViewById(R.id.syphilis_reactive);
        syphilis_non_reactive=myView.findViewById(R.id.syphilis_non_reactive);
        syphilis_indeterminate=myView.findViewById(R.id.syphilis_indeterminate);
        syphilis_not=myView.findViewById(R.id.syphilis_not);
        Submit=myView.findViewById(R.id.Submit);
        refer=myView.findViewById(R.id.refer);
        tb_reactive=myView.findViewById(R.id.tb_reactive);
        tb_non_reactive=myView.findViewById(R.id.tb_non_reactive);
        tb_indeterminate=myView.findViewById(R.id.tb_indeterminate);
        tb_not=myView.findViewById(R.id.tb_not);
        tb_reason=myView.findViewById(R.id.tb_reason);
        blood_presure=myView.findViewById(R.id.blood_presure);
        temperature=myView.findViewById(R.id.temperature);
        pulse=myView.findViewById(R.id.pulse);
        blood_sugar=myView.findViewById(R.id.blood_sugar);
        sugar_random=myView.findViewById(R.id.sugar_random);
        sugar_fast=myView.findViewById(R.id.sugar_fast);
        blood_sugar_group=myView.findViewById(R.id.blood_sugar_group);



        // The kit spinner uses the fixed KittextArray; its listener, registered further down,
        // reacts to the chosen label.
        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, KittextArray);
        type_spin.setAdapter(mAdapter);
        // Fills referModels and the referral spinner. This has to come before populateData, which
        // searches referModels for the stored referral id.
        PopulateRefer();
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field still holding the cursor stores its value when it loses the focus
                View focused = myView.findFocus();
                if (focused != null) focused.clearFocus();
                Submit();
            }
        });


        // Edit mode: restores the stored answers into widgets and value fields and relabels the
        // button. Submit later replaces the stored record.
        if(app_controller.getInstance().tests!=null){
            tData=app_controller.getInstance().tests;
            populateData();
            Submit.setText("Update");
        }


        // Handlers for the first HIV kit. A definite result hides the reason box and clears both
        // its text and its value, so a reason typed for an earlier "Not Done" is not saved with
        // it. Each handler also unchecks the other three options, keeping one choice per test.
        hiv_reactivet1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADHIVMethod_value="Reactive";
                ADHIVMethod_reason.setVisibility(View.GONE);
                ADHIVMethod_reason_value=null;
                ADHIVMethod_reason.setText(null);
                hiv_non_reactivet1.setChecked(false);
                hiv_indeterminatet1.setChecked(false);
                hiv_nott1.setChecked(false);
            }
        });

        // Same pattern as the reactive handler, recording "Non-Reactive" and unchecking the other
        // three options.
        hiv_non_reactivet1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADHIVMethod_value="Non-Reactive";
                ADHIVMethod_reason.setVisibility(View.GONE);
                ADHIVMethod_reason_value=null;
                ADHIVMethod_reason.setText(null);
                hiv_reactivet1.setChecked(false);
                hiv_indeterminatet1.setChecked(false);
                hiv_nott1.setChecked(false);
            }
        });
        // Indeterminate counts as a definite result here, so it also drops any reason.
        hiv_indeterminatet1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADHIVMethod_value="Indeterminate";
                ADHIVMethod_reason.setVisibility(View.GONE);
                ADHIVMethod_reason_value=null;
                ADHIVMethod_reason.setText(null);
                hiv_reactivet1.setChecked(false);
                hiv_non_reactivet1.setChecked(false);
                hiv_nott1.setChecked(false);
            }
        });

        // Each blood sugar category reveals the value box; validate checks the category string,
        // and Submit stores it.
        sugar_random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sugar_category ="Random";
                blood_sugar.setVisibility(View.VISIBLE);
            }
        });
        sugar_fast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sugar_category ="Fasting";
                blood_sugar.setVisibility(View.VISIBLE);
            }
        });
        // "Not Done" shows the reason box but keeps any reason value already held. Text typed
        // there reaches ADHIVMethod_reason_value only when the box loses focus.
        hiv_nott1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADHIVMethod_value="Not Done";
                ADHIVMethod_reason.setVisibility(View.VISIBLE);
                hiv_reactivet1.setChecked(false);
                hiv_non_reactivet1.setChecked(false);
                hiv_indeterminatet1.setChecked(false);
            }
        });
        // The second kit's handlers follow the first kit's pattern using the SDHIVMethod fields;
        // validate does not require this result.
        hiv_reactivet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDHIVMethod_value="Reactive";
                SDHIVMethod_reason.setVisibility(View.GONE);
                SDHIVMethod_reason_value=null;
                SDHIVMethod_reason.setText(null);
                hiv_non_reactivet2.setChecked(false);
                hiv_indeterminatet2.setChecked(false);
                hiv_nott2.setChecked(false);
            }
        });

        hiv_non_reactivet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDHIVMethod_value="Non-Reactive";
                SDHIVMethod_reason.setVisibility(View.GONE);
                SDHIVMethod_reason_value=null;
                SDHIVMethod_reason.setText(null);
                hiv_reactivet2.setChecked(false);
                hiv_indeterminatet2.setChecked(false);
                hiv_nott2.setChecked(false);
            }
        });
        hiv_indeterminatet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDHIVMethod_value="Indeterminate";
                SDHIVMethod_reason.setVisibility(View.GONE);
                SDHIVMethod_reason_value=null;
                SDHIVMethod_reason.setText(null);
                hiv_reactivet2.setChecked(false);
                hiv_non_reactivet2.setChecked(false);
                hiv_nott2.setChecked(false);
            }
        });
        // Shows the second kit's reason box; its text is captured by the focus listener below.
        hiv_nott2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDHIVMethod_value="Not Done";
                SDHIVMethod_reason.setVisibility(View.VISIBLE);
                hiv_reactivet2.setChecked(false);
                hiv_non_reactivet2.setChecked(false);
                hiv_indeterminatet2.setChecked(false);
            }
        });
        // The third kit's handlers use the UNIHIVMethod fields and are also optional for validate.
        hiv_reactivet3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UNIHIVMethod_value="Reactive";
                UNIHIVMethod_reason.setVisibility(View.GONE);
                UNIHIVMethod_reason_value=null;
                UNIHIVMethod_reason.setText(null);
                hiv_non_reactivet3.setChecked(false);
                hiv_indeterminatet3.setChecked(false);
                hiv_nott3.setChecked(false);
            }
        });

        hiv_non_reactivet3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UNIHIVMethod_value="Non-Reactive";
                UNIHIVMethod_reason.setVisibility(View.GONE);
                UNIHIVMethod_reason_value=null;
                UNIHIVMethod_reason.setText(null);
                hiv_reactivet3.setChecked(false);
                hiv_indeterminatet3.setChecked(false);
                hiv_nott3.setChecked(false);
            }
        });
        hiv_indeterminatet3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UNIHIVMethod_value="Indeterminate";
                UNIHIVMethod_reason.setVisibility(View.GONE);
                UNIHIVMethod_reason_value=null;
                UNIHIVMethod_reason.setText(null);
                hiv_reactivet3.setChecked(false);
                hiv_non_reactivet3.setChecked(false);
                hiv_nott3.setChecked(false);
            }
        });
        // Shows the third kit's reason box; existing reason text is kept.
        hiv_nott3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UNIHIVMethod_value="Not Done";
                UNIHIVMethod_reason.setVisibility(View.VISIBLE);
                hiv_reactivet3.setChecked(false);
                hiv_non_reactivet3.setChecked(false);
                hiv_indeterminatet3.setChecked(false);
            }
        });
        // Hepatitis B options. validate requires one of them, and reason handling matches the HIV
        // rows.
        hepb_reactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hepb_value="Reactive";
                hepb_reason.setVisibility(View.GONE);
                hepb_reason_value=null;
                hepb_reason.setText(null);
                hepb_non_reactive.setChecked(false);
                hepb_indeterminate.setChecked(false);
                hepb_not.setChecked(false);
            }
        });

        hepb_non_reactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hepb_value="Non-Reactive";
                hepb_reason.setVisibility(View.GONE);
                hepb_reason_value=null;
                hepb_reason.setText(null);
                hepb_reactive.setChecked(false);
                hepb_indeterminate.setChecked(false);
                hepb_not.setChecked(false);
            }
        });
        hepb_indeterminate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hepb_value="Indeterminate";
                hepb_reason.setVisibility(View.GONE);
                hepb_reason_value=null;
                hepb_reason.setText(null);
                hepb_reactive.setChecked(false);
                hepb_non_reactive.setChecked(false);
                hepb_not.setChecked(false);
            }
        });
        // Reveals the hepatitis B reason box for "Not Done".
        hepb_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hepb_value="Not Done";
                hepb_reason.setVisibility(View.VISIBLE);
                hepb_reactive.setChecked(false);
                hepb_non_reactive.setChecked(false);
                hepb_indeterminate.setChecked(false);
            }
        });
        // Hepatitis C options, required by validate, with the same reason handling.
        hepc_reactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hepc_value="Reactive";
                hepc_reason.setVisibility(View.GONE);
                hepc_reason_value=null;
                hepc_reason.setText(null);
                hepc_non_reactive.setChecked(false);
                hepc_indeterminate.setChecked(false);
                hepc_not.setChecked(false);
            }
        });

        hepc_non_reactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hepc_value="Non-Reactive";
                hepc_reason.setVisibility(View.GONE);
                hepc_reason_value=null;
                hepc_reason.setText(null);
                hepc_reactive.setChecked(false);
                hepc_indeterminate.setChecked(false);
                hepc_not.setChecked(false);
            }
        });
        hepc_indeterminate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hepc_value="Indeterminate";
                hepc_reason.setVisibility(View.GONE);
                hepc_reason_value=null;
                hepc_reason.setText(null);
                hepc_reactive.setChecked(false);
                hepc_non_reactive.setChecked(false);
                hepc_not.setChecked(false);
            }
        });
        // Reveals the hepatitis C reason box.
        hepc_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hepc_value="Not Done";
                hepc_reason.setVisibility(View.VISIBLE);
                hepc_reactive.setChecked(false);
                hepc_non_reactive.setChecked(false);
                hepc_indeterminate.setChecked(false);
            }
        });
        // Syphilis options, required by validate, with the same reason handling.
        syphilis_reactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syphilis_value="Reactive";
                syphilis_reason.setVisibility(View.GONE);
                syphilis_reason_value=null;
                syphilis_reason.setText(null);
                syphilis_non_reactive.setChecked(false);
                syphilis_indeterminate.setChecked(false);
                syphilis_not.setChecked(false);
            }
        });

        syphilis_non_reactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syphilis_value="Non-Reactive";
                syphilis_reason.setVisibility(View.GONE);
                syphilis_reason_value=null;
                syphilis_reason.setText(null);
                syphilis_reactive.setChecked(false);
                syphilis_indeterminate.setChecked(false);
                syphilis_not.setChecked(false);
            }
        });
        syphilis_indeterminate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syphilis_value="Indeterminate";
                syphilis_reason.setVisibility(View.GONE);
                syphilis_reason_value=null;
                syphilis_reason.setText(null);
                syphilis_reactive.setChecked(false);
                syphilis_non_reactive.setChecked(false);
                syphilis_not.setChecked(false);
            }
        });
        // Reveals the syphilis reason box.
        syphilis_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syphilis_value="Not Done";
                syphilis_reason.setVisibility(View.VISIBLE);
                syphilis_reactive.setChecked(false);
                syphilis_non_reactive.setChecked(false);
                syphilis_indeterminate.setChecked(false);
            }
        });

        // The Any Kit row has three options, so each handler unchecks two siblings instead of
        // three.
        AnyKit_reactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnyKit_value="Reactive";
                AnyKit_reason.setVisibility(View.GONE);
                AnyKit_reason_value=null;
                AnyKit_reason.setText(null);
                AnyKit_non_reactive.setChecked(false);
                AnyKit_not.setChecked(false);
            }
        });

        AnyKit_non_reactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnyKit_value="Non-Reactive";
                AnyKit_reason.setVisibility(View.GONE);
                AnyKit_reason_value=null;
                AnyKit_reason.setText(null);
                AnyKit_reactive.setChecked(false);
                AnyKit_not.setChecked(false);
            }
        });

        // Reveals the Any Kit reason box while keeping any reason already held.
        AnyKit_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnyKit_value="Not Done";
                AnyKit_reason.setVisibility(View.VISIBLE);
                AnyKit_reactive.setChecked(false);
                AnyKit_non_reactive.setChecked(false);
            }
        });

        // TB options; validate requires one of them.
        tb_reactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tb_value="Reactive";
                tb_reason.setVisibility(View.GONE);
                tb_reason_value=null;
                tb_reason.setText(null);
                tb_non_reactive.setChecked(false);
                tb_indeterminate.setChecked(false);
                tb_not.setChecked(false);
            }
        });

        tb_non_reactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tb_value="Non-Reactive";
                tb_reason.setVisibility(View.GONE);
                tb_reason_value=null;
                tb_reason.setText(null);
                tb_reactive.setChecked(false);
                tb_indeterminate.setChecked(false);
                tb_not.setChecked(false);
            }
        });
        tb_indeterminate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tb_value="Indeterminate";
                tb_reason.setVisibility(View.GONE);
                tb_reason_value=null;
                tb_reason.setText(null);
                tb_reactive.setChecked(false);
                tb_non_reactive.setChecked(false);
                tb_not.setChecked(false);
            }
        });
        // Shows the TB reason box for "Not Done".
        tb_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tb_value="Not Done";
                tb_reason.setVisibility(View.VISIBLE);
                tb_reactive.setChecked(false);
                tb_non_reactive.setChecked(false);
                tb_indeterminate.setChecked(false);
            }
        });



        // On focus loss, stores the reason text as typed, or null when the box is empty, so
        // clearing the box drops the reason. A disabled box is skipped and keeps its last value.
        // The Submit handler clears focus first so the box being edited still runs this.
        ADHIVMethod_reason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(ADHIVMethod_reason.isEnabled()){
                        if(ADHIVMethod_reason.length() !=0){
                            ADHIVMethod_reason_value=ADHIVMethod_reason.getText().toString();
                        }else{
                            ADHIVMethod_reason_value=null;
                        }
                    }

                }
            }
        });

        // Same capture for the second kit's reason.
        SDHIVMethod_reason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(SDHIVMethod_reason.isEnabled()){
                        if(SDHIVMethod_reason.length() !=0){
                            SDHIVMethod_reason_value=SDHIVMethod_reason.getText().toString();
                        }else{
                            SDHIVMethod_reason_value=null;
                        }
                    }

                }
            }
        });
        // Same capture for the third kit's reason.
        UNIHIVMethod_reason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(UNIHIVMethod_reason.isEnabled()){
                        if(UNIHIVMethod_reason.length() !=0){
                            UNIHIVMethod_reason_value=UNIHIVMethod_reason.getText().toString();
                        }else{
                            UNIHIVMethod_reason_value=null;
                        }
                    }

                }
            }
        });


        // Same capture for the hepatitis B reason.
        hepb_reason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(hepb_reason.isEnabled()){
                        if(hepb_reason.length() !=0){
                            hepb_reason_value=hepb_reason.getText().toString();
                        }else{
                            hepb_reason_value=null;
                        }
                    }

                }
            }
        });

        // Same capture for the hepatitis C reason.
        hepc_reason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(hepc_reason.isEnabled()){
                        if(hepc_reason.length() !=0){
                            hepc_reason_value=hepc_reason.getText().toString();
                        }else{
                            hepc_reason_value=null;
                        }
                    }

                }
            }
        });

        // Same capture for the syphilis reason.
        syphilis_reason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(syphilis_reason.isEnabled()){
                        if(syphilis_reason.length() !=0){
                            syphilis_reason_value=syphilis_reason.getText().toString();
                        }else{
                            syphilis_reason_value=null;
                        }
                    }

                }
            }
        });

        // Same capture for the Any Kit reason.
        AnyKit_reason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(AnyKit_reason.isEnabled()){
                        if(AnyKit_reason.length() !=0){
                            AnyKit_reason_value=AnyKit_reason.getText().toString();
                        }else{
                            AnyKit_reason_value=null;
                        }
                    }

                }
            }
        });

        // Maps the referral position to a server id. Position 0 is the placeholder and gives null,
        // and position k reads referModels[k-1]. For example, with three centres, position 3 gives
        // the third model's id.
        refer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(refer.getSelectedItemPosition() != 0){
                    ReferValue = referModels.get(position-1).getServerId();
                }
                else{
                    ReferValue = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Switches between the two HIV modes and clears the answers of the panel being hidden, so
        // Submit never saves results from a panel the user can no longer see.
        type_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The placeholder at position 0 leaves the type null, which validate reports as a
                // missing test type.
                if(type_spin.getSelectedItemPosition() != 0){
                    type_spin_value = type_spin.getSelectedItem().toString();
                    // Three Kit: unchecks the Any Kit options and clears its result, reason text
                    // and reason value.
                    if(type_spin_value.equals("Three Kit")){
                        ThreeKit.setVisibility(View.VISIBLE);
                        AnyKit.setVisibility(View.GONE);

                        AnyKit_reactive.setChecked(false);
                        AnyKit_non_reactive.setChecked(false);
                        AnyKit_not.setChecked(false);

                        AnyKit_value=null;
                        AnyKit_reason.setText(null);
                        AnyKit_reason_value=null;
                        }
                    else{
                        // Any other real choice is Any Kit: unchecks all twelve HIV options and
                        // clears the three results, their reason text and their reason values.
                        ThreeKit.setVisibility(View.GONE);
                        AnyKit.setVisibility(View.VISIBLE);
                        hiv_reactivet1.setChecked(false);
                        hiv_non_reactivet1.setChecked(false);
                        hiv_indeterminatet1.setChecked(false);
                        hiv_nott1.setChecked(false);
                        hiv_reactivet2.setChecked(false);
                        hiv_non_reactivet2.setChecked(false);
                        hiv_indeterminatet2.setChecked(false);
                        hiv_nott2.setChecked(false);
                        hiv_reactivet3.setChecked(false);
                        hiv_non_reactivet3.setChecked(false);
                        hiv_indeterminatet3.setChecked(false);
                        hiv_nott3.setChecked(false);

                        ADHIVMethod_value=null;
                        SDHIVMethod_value=null;
                        UNIHIVMethod_value=null;

                        ADHIVMethod_reason.setText(null);
                        SDHIVMethod_reason.setText(null);
                        UNIHIVMethod_reason.setText(null);

                        ADHIVMethod_reason_value=null;
                        SDHIVMethod_reason_value=null;
                        UNIHIVMethod_reason_value=null;
                    }
                }
                else{
                    type_spin_value = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return  myView;
    }

    /**
     * Saves the form once validate passes. Looks up the logged-in user, builds a new Tests row
     * from the value fields and vital boxes, and in edit mode deletes the stored record in the
     * same transaction. On success a dialog confirms and OK navigates away. On failure a toast
     * appears and the transaction ends without being marked successful.
     */
    public void Submit(){
        if(validate()){
            // The creator id comes from the user record that matches the stored user name; a
            // missing record stops the save before any database change.
            Users u = Users.getUserRecord(new shared_pref(getContext()).GetUserName());

            if(u!=null){
                // The dialog cannot be cancelled, so the user cannot act on the form while saving;
                // it is dismissed on both outcomes.
                final ProgressDialog progressDialog=new ProgressDialog(getActivity());
                progressDialog.setMessage("Saving Record, Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Starts the transaction that covers both the delete of an old record and the
                // insert; both later branches end it.
                ActiveAndroid.beginTransaction();
                // A fresh object is built even when editing; tData itself is never changed.
                Tests tests = new Tests();

                    tests.registrationCode= p.registrationNumber;
                    tests.createdby =u.server_id;


                // The creation date is the time of this save, so an edit replaces the earlier
                // date.
                tests.creationDate= now();
                // Non-null here, because validate rejected a missing type.
                tests.testType =type_spin_value;

                // Copied as is; in Any Kit mode it is null because the type switch cleared it.
                tests.aDHIVMethod =ADHIVMethod_value;
                // Optional results and reasons are assigned only when set, so unset ones keep the
                // Tests field's default.
                if(SDHIVMethod_value!=null) {
                    tests.sDHIVMethod =SDHIVMethod_value;
                }
                if(UNIHIVMethod_value!=null){
                    tests.uNIHIVMethod =UNIHIVMethod_value;
                }
                if(AnyKit_value!=null){
                    tests.anyTest =AnyKit_value;
                }

                tests.hep_btest =hepb_value;
                tests.hep_ctest =hepc_value;
                tests.syphilis_test =syphilis_value;
                tests.TB_Test_Result =tb_value;
                // Vital signs are copied as raw text with no parsing or range check; validate
                // already required all four boxes to be non-empty.
                if(temperature!=null && !temperature.getText().toString().isEmpty()){
                    tests.Temperature =temperature.getText().toString();
                }
                if(blood_presure!=null && !blood_presure.getText().toString().isEmpty()){
                    tests.BloodPressure =blood_presure.getText().toString();
                }
                if(pulse!=null && !pulse.getText().toString().isEmpty()){
                    tests.Pulse =pulse.getText().toString();
                }
                if(blood_sugar!=null && !blood_sugar.getText().toString().isEmpty()){
                    tests.BloodSugarValue =blood_sugar.getText().toString();
                }
                // Always non-null after validate, so the category is always written.
                if(sugar_category!=null){
                    tests.BloodSugarCate =sugar_category;
                }
                // The referral is optional; it stays unset when the placeholder is selected.
                if(ReferValue!=null){
                    tests.referealId =ReferValue;
                }
                // A reason exists only while its test is "Not Done" and the box held text at focus
                // loss; the definite-result handlers null it.
                if(ADHIVMethod_reason_value!=null){
                    tests.aDHIVMethodOther =ADHIVMethod_reason_value;
                }
                if(SDHIVMethod_reason_value!=null){
                    tests.sDHIVMethodOther =SDHIVMethod_reason_value;
                }
                if(UNIHIVMethod_reason_value!=null){
                    tests.uNIHIVMethodOther =UNIHIVMethod_reason_value;
                }
                if(hepb_reason_value!=null){
                    tests.hep_btestOther =hepb_reason_value;
                }
                if(hepc_reason_value!=null){
                    tests.hep_ctestOther =hepc_reason_value;
                }
                if(syphilis_reason_value!=null){
                    tests.syphilis_testOther =syphilis_reason_value;
                }
                if(AnyKit_reason_value!=null){
                    tests.anyTestOther =AnyKit_reason_value;
                }

                // Edit mode is judged by the shared record reference. The stored record for this
                // registration number is deleted before the insert inside the same transaction, so
                // ending that transaction unmarked after a failed insert also undoes the delete.
                if(app_controller.getInstance().tests!=null){
                    Tests.deleteRow(p.registrationNumber);
                }
                // save() returns the new row id, or -1 when the insert fails. The transaction is
                // marked successful only when an id comes back, and ended either way.
                Long rowId = tests.save();

                // Commits only after save returned a row id, then closes the progress dialog.
                if(rowId!=-1){
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                    progressDialog.dismiss();

                    // A non-cancellable confirmation; navigation waits until OK is pressed.
                    new AlertDialog.Builder(getContext())
                            .setTitle("Record Saved Successfully!")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // Drops the shared reference to the edited record before
                                    // leaving this screen.
                                    app_controller.getInstance().tests=null;
                                    // Passes the host activity and fragment manager to
                                    // navigation_manager to open the next screen.
                                    NM.Navigation(2, getActivity(), getFragmentManager());
                                }
                            })
                            .show();
                }
                else{
                    // Ending without setTransactionSuccessful rolls the transaction back. The form
                    // keeps its values, so the user can submit again.
                    ActiveAndroid.endTransaction();
                    progressDialog.dismiss();
                    Toast.makeText(getContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            }
            else{
                // No user record matches the saved user name, so nothing is written.
                Toast.makeText(getActivity(),"Please logout and try again!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks every required answer and returns false if any is missing. It does not stop at the
     * first failure, so each missing item gets its own toast or field error in one pass. Reason
     * boxes are never checked, and the second and third HIV kits are optional.
     */
    public boolean validate()
    {
        boolean valid = true;

        // The required HIV result depends on the mode: "Three Kit" needs only the first kit's
        // result, and any other type needs the Any Kit result.
        if(type_spin_value!=null){
            if(type_spin_value.equals("Three Kit")){
                if (ADHIVMethod_value==null) {
                    Toast.makeText(getContext(),"Please select Alere determine HIV 1/2 (Ag/Ab) combo RTD result",Toast.LENGTH_SHORT).show();
                    valid = false;
                }
            }
            else{
                if (AnyKit_value==null) {
                    Toast.makeText(getContext(),"Please select hiv any kit test result",Toast.LENGTH_SHORT).show();
                    valid = false;
                }
            }
        }
        else{
            Toast.makeText(getContext(),"Please select test type ",Toast.LENGTH_SHORT).show();
            valid = false;
        }


        if (hepb_value==null) {
            Toast.makeText(getContext(),"Please select hep. B. test result",Toast.LENGTH_SHORT).show();
            valid = false;
        }
        // The category is required separately from the sugar value box, which is checked below.
        if (sugar_category==null) {
            Toast.makeText(getContext(),"Please select Blood Sugar Category",Toast.LENGTH_SHORT).show();
            valid = false;
        }

        if (hepc_value==null) {
            Toast.makeText(getContext(),"Please select hep. C test result",Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (syphilis_value==null) {
            Toast.makeText(getContext(),"Please select syphilis test result",Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (tb_value==null) {
            Toast.makeText(getContext(),"Please select TB test result",Toast.LENGTH_SHORT).show();
            valid = false;
        }


        // Vital boxes show an inline error on the field instead of a toast. Only emptiness is
        // tested, so any text passes, for example "abc" as a pulse.
        if (blood_presure.getText().toString().isEmpty()) {
            blood_presure.setError("Please Enter Blood Pressure");
            valid = false;
        }
        if (temperature.getText().toString().isEmpty()) {
            temperature.setError("Please Enter Temperature");
            valid = false;
        }
        if (pulse.getText().toString().isEmpty()) {
            pulse.setError("Please Enter Pulse");
            valid = false;
        }
        if (blood_sugar.getText().toString().isEmpty()) {
            blood_sugar.setError("Please Enter Blood Sugar");
            valid = false;
        }

        return valid;
    }

    /**
     * Formats the current device time in the default time zone and locale with DATE_FORMAT_NOW,
     * building a new formatter on each call. For example, 9:05 pm gives "21:05:00" as the time
     * part.
     */
    public static String now() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

        return sdf.format(cal.getTime());

    }

    /**
     * Copies the stored record into both widgets and value fields, because checking a widget does
     * not run the click handler that normally sets its field. Stored strings must match the labels
     * the handlers write exactly; an unmatched value leaves that test unanswered, and validate
     * then asks for it again.
     */
    void populateData(){

        // A null type skips all HIV results and leaves the kit spinner on its placeholder.
        if(tData.testType != null){
            if(tData.testType.equals("Three Kit")){

                // Position 1 is "Three Kit" in KittextArray.
                type_spin.setSelection(1);
                ThreeKit.setVisibility(View.VISIBLE);

                // equals is called on the stored value, so a Three Kit record must carry a
                // first-kit result.
                if(tData.aDHIVMethod.equals("Reactive")){
                    ADHIVMethod_value="Reactive";
                    hiv_reactivet1.setChecked(true);
                }
                else if(tData.aDHIVMethod.equals("Non-Reactive")){
                    ADHIVMethod_value="Non-Reactive";
                    hiv_non_reactivet1.setChecked(true);
                }
                else if(tData.aDHIVMethod.equals("Indeterminate")){
                    ADHIVMethod_value="Indeterminate";
                    hiv_indeterminatet1.setChecked(true);
                }
                else if(tData.aDHIVMethod.equals("Not Done")){
                    ADHIVMethod_value="Not Done";
                    hiv_nott1.setChecked(true);
                    ADHIVMethod_reason.setVisibility(View.VISIBLE);
                }

                // The stored reason is restored whatever the result, but the box is made visible
                // only for "Not Done".
                if(tData.aDHIVMethodOther!=null){
                    ADHIVMethod_reason_value=tData.aDHIVMethodOther;
                    ADHIVMethod_reason.setText(ADHIVMethod_reason_value);
                }

                // The second and third results are optional, so either may be null.
                SDHIVMethod_value=tData.sDHIVMethod;
                // The constant-first equals accepts null and sets every option explicitly, so a
                // null result leaves all four unchecked.
                hiv_reactivet2.setChecked("Reactive".equals(SDHIVMethod_value));
                hiv_non_reactivet2.setChecked("Non-Reactive".equals(SDHIVMethod_value));
                hiv_indeterminatet2.setChecked("Indeterminate".equals(SDHIVMethod_value));
                hiv_nott2.setChecked("Not Done".equals(SDHIVMethod_value));
                // The reason box is visible only for "Not Done". The stored reason is copied even
                // when null, which empties the box.
                SDHIVMethod_reason.setVisibility(hiv_nott2.isChecked() ? View.VISIBLE : View.GONE);
                SDHIVMethod_reason_value=tData.sDHIVMethodOther;
                SDHIVMethod_reason.setText(SDHIVMethod_reason_value);

                UNIHIVMethod_value=tData.uNIHIVMethod;
                hiv_reactivet3.setChecked("Reactive".equals(UNIHIVMethod_value));
                hiv_non_reactivet3.setChecked("Non-Reactive".equals(UNIHIVMethod_value));
                hiv_indeterminatet3.setChecked("Indeterminate".equals(UNIHIVMethod_value));
                hiv_nott3.setChecked("Not Done".equals(UNIHIVMethod_value));
                UNIHIVMethod_reason.setVisibility(hiv_nott3.isChecked() ? View.VISIBLE : View.GONE);
                UNIHIVMethod_reason_value=tData.uNIHIVMethodOther;
                UNIHIVMethod_reason.setText(UNIHIVMethod_reason_value);

            }
            else{
                // Any type other than "Three Kit" is shown as Any Kit at position 2.
                type_spin.setSelection(2);
                AnyKit.setVisibility(View.VISIBLE);
                if(tData.anyTest.equals("Reactive")){
                    AnyKit_value="Reactive";
                    AnyKit_reactive.setChecked(true);
                }
                else if(tData.anyTest.equals("Non-Reactive")){
                    AnyKit_value="Non-Reactive";
                    AnyKit_non_reactive.setChecked(true);
                }
                else if(tData.anyTest.equals("Not Done")){
                    AnyKit_value="Not Done";
                    AnyKit_not.setChecked(true);
                    AnyKit_reason.setVisibility(View.VISIBLE);
                }
                // Unlike the HIV kit rows, a stored reason makes this box visible even when the
                // result is not "Not Done".
                if(tData.anyTestOther!=null){
                    AnyKit_reason_value=tData.anyTestOther;
                    AnyKit_reason.setText(AnyKit_reason_value);
                    AnyKit_reason.setVisibility(View.VISIBLE);
                }
            }
        }

        // These tests are restored even when the type is null. equals is called on each stored
        // value, so the record must hold hepatitis B, hepatitis C, syphilis and TB results.
        if(tData.hep_btest.equals("Reactive")){
            hepb_value="Reactive";
            hepb_reactive.setChecked(true);
        }
        else if(tData.hep_btest.equals("Non-Reactive")){
            hepb_value="Non-Reactive";
            hepb_non_reactive.setChecked(true);
        }
        else if(tData.hep_btest.equals("Indeterminate")){
            hepb_value="Indeterminate";
            hepb_indeterminate.setChecked(true);
        }
        else if(tData.hep_btest.equals("Not Done")){
            hepb_value="Not Done";
            hepb_not.setChecked(true);
            hepb_reason.setVisibility(View.VISIBLE);
        }

        // A stored reason is restored and shown whatever the result.
        if(tData.hep_btestOther!=null){
            hepb_reason_value=tData.hep_btestOther;
            hepb_reason.setText(hepb_reason_value);
            hepb_reason.setVisibility(View.VISIBLE);
        }
        if(tData.hep_ctest.equals("Reactive")){
            hepc_value="Reactive";
            hepc_reactive.setChecked(true);
        }
        else if(tData.hep_ctest.equals("Non-Reactive")){
            hepc_value="Non-Reactive";
            hepc_non_reactive.setChecked(true);
        }
        else if(tData.hep_ctest.equals("Indeterminate")){
            hepc_value="Indeterminate";
            hepc_indeterminate.setChecked(true);
        }
        else if(tData.hep_ctest.equals("Not Done")){
            hepc_value="Not Done";
            hepc_not.setChecked(true);
            hepc_reason.setVisibility(View.VISIBLE);
        }
        if(tData.hep_ctestOther!=null){
            hepc_reason_value=tData.hep_ctestOther;
            hepc_reason.setText(hepc_reason_value);
            hepc_reason.setVisibility(View.VISIBLE);
        }
        if(tData.syphilis_test.equals("Reactive")){
            syphilis_value="Reactive";
            syphilis_reactive.setChecked(true);
        }
        else if(tData.syphilis_test.equals("Non-Reactive")){
            syphilis_value="Non-Reactive";
            syphilis_non_reactive.setChecked(true);
        }
        else if(tData.syphilis_test.equals("Indeterminate")){
            syphilis_value="Indeterminate";
            syphilis_indeterminate.setChecked(true);
        }
        else if(tData.syphilis_test.equals("Not Done")){
            syphilis_value="Not Done";
            syphilis_not.setChecked(true);
            syphilis_reason.setVisibility(View.VISIBLE);
        }
        if(tData.syphilis_testOther!=null){
            syphilis_reason_value=tData.syphilis_testOther;
            syphilis_reason.setText(syphilis_reason_value);
            syphilis_reason.setVisibility(View.VISIBLE);
        }
        // For TB only the result is restored; a matching "Not Done" checks the option without
        // changing the reason box.
        if(tData.TB_Test_Result.equals("Reactive")){
            tb_value="Reactive";
            tb_reactive.setChecked(true);
        }
        else if(tData.TB_Test_Result.equals("Non-Reactive")){
            tb_value="Non-Reactive";
            tb_non_reactive.setChecked(true);
        }
        else if(tData.TB_Test_Result.equals("Indeterminate")){
            tb_value="Indeterminate";
            tb_indeterminate.setChecked(true);
        }
        else if(tData.TB_Test_Result.equals("Not Done")){
            tb_value="Not Done";
            tb_not.setChecked(true);
        }

        // Selects the stored referral centre; referArray is shifted by one against referModels.
        for(int i=0;i<referModels.size();i++){
            // Matches server ids against the stored referral id. No match leaves the placeholder
            // and ReferValue null; on a match ReferValue is set here directly.
            if(referModels.get(i).getServerId().equals(tData.referealId)){
                ReferValue=tData.referealId;
                // Adds one to skip the placeholder at position 0.
                refer.setSelection(i+1);
            }
        }

        // Vitals are restored only when stored; otherwise the boxes stay empty and validate flags
        // them.
        if(tData.BloodPressure!=null){
            blood_presure.setText(tData.BloodPressure);
        }
        if(tData.Temperature!=null){
            temperature.setText(tData.Temperature);
        }
        if(tData.Pulse!=null){
            pulse.setText(tData.Pulse);
        }
        // The category field is set directly, because checking the button here runs no click
        // handler; the sugar value is restored only together with a category.
        if(tData.BloodSugarCate!=null){

            sugar_category=tData.BloodSugarCate;
            if(tData.BloodSugarCate.equals("Random")){
                sugar_random.setChecked(true);
            }
            else if(tData.BloodSugarCate.equals("Fasting")){
                sugar_fast.setChecked(true);
            }
            if(tData.BloodSugarValue!=null){
                blood_sugar.setText(tData.BloodSugarValue);
            }
        }

    }

    /**
     * Rebuilds referModels from all stored referral centres and the matching label array, then
     * attaches a new adapter to the referral spinner. Labels are shifted one place for the
     * placeholder: with two centres, referArray holds the placeholder, the first name and the
     * second name, and position 2 maps back to referModels index 1.
     */
    private void PopulateRefer() {
        // Replaces the list rather than appending, so calling this again does not duplicate
        // centres.
        referModels = new ArrayList<>();
        referModels.addAll(ReferModel.getAllRefer());
        // One slot longer than the model list, to make room for the placeholder.
        referArray = new String[referModels.size() + 1];
        referArray[0] = "Select Refer to";
        for (int i = 0; i < referModels.size(); i++) {
            referArray[i + 1] = referModels.get(i).getCenterName();
        }
        // Each label is shown with the item_dropdown_default row layout.
        referAdapter = new ArrayAdapter<>(getContext(), R.layout.item_dropdown_default, referArray);
        refer.setAdapter(referAdapter);
    }

}
