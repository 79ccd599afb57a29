/*
 * Runs a registration form for a patient record: it creates a new record with a fresh registration
 * code, or updates one loaded for editing. It has extra fields for two person types, prisoner and
 * staff. onCreateView binds the widgets, fills the spinners and attaches listeners, and those
 * listeners copy user input into the String "_value" fields. Submit and validate read those fields
 * rather than most widgets. The submit button clears focus, then calls validate() and, only if it
 * passes, Submit(). Submit saves a Patients row through ActiveAndroid, and for new records it
 * takes the next number from the per-user Maxcode counter. Edit mode is chosen when the shared
 * app_controller title is "Manage Record" or doedit is already true; populateData then copies the
 * stored Patients record back into the widgets and the cached values.
 */
package com.zalrilia.pacp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.card.MaterialCardView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.zalrilia.pacp.Database.Geolvl;
import com.zalrilia.pacp.Database.Maxcode;
import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.Tests;
import com.zalrilia.pacp.Database.Users;
import com.zalrilia.pacp.utils.InputFilterMinMax;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Support-library Fragment that owns the whole form. Its state lives in plain instance fields,
 * which setRetainInstance keeps across activity re-creation.
 */
public class registration_fragment extends Fragment {
    /**
     * SimpleDateFormat pattern for creationDate: four-digit year, month and day, then a 24-hour
     * time with seconds.
     */
    public static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
    /**
     * Root of the inflated layout. The submit handler searches it for the focused child so that
     * child's focus listener can run before validation.
     */
    View myView;
    /**
     * Of these, only the fields with focus listeners are read through cached strings. The staff,
     * prisoner, duration and relative-contact fields are read straight from their text at validate
     * and Submit time.
     */
    EditText PatientName, age, contact, cnic, address, FatherHusbandName, NoOfChildern, other,
            registration_no, prisoner_no, barik_no, address_after_release, belt_no, staff_rank, dafa, year, month, day,
            relative_contact;
    Button Submit;
    LinearLayout DLay, TLay, otherlayout, playout;
    Spinner district, tehsil, Community, gender_spin, monthly_income, education, maritalStatus_spin, prison_condition;
    /**
     * Created when the fragment is constructed. They are only called back after setAdapter has
     * attached PopulationCategory and ExposureRisk, so those adapters are set by then.
     */
    private MultiSelectionSpinner.MultiSpinnerListener pcSelected = new PopulationCategoryListener();
    private MultiSelectionSpinner.MultiSpinnerListener erSelected = new ExposureRiskListener();
    MultiSelectionSpinner PC, ER;
    EditText city;
    /**
     * Labels toggled together with their inputs so a hidden input never leaves a stray label
     * visible.
     */
    View staff_rank_label, belt_no_label, NoOfChildern_label;
    RadioButton prisoner, staff, yes_out_country, no_out_country;
    Users ui;
    /**
     * Values cached from the widgets and saved by Submit. null means "not given", and validate
     * tests each required one for null. Text fields become null when left empty, and spinners
     * become null on their placeholder at position 0.
     */
    String PatientName_value = null, FatherHusbandName_value = null,
            contact_value = null, age_value = null,
            cnic_value = null, address_value = null, ExposureRisk_value = null, ExposureRiskOther_value = null,
            marital_status_value = null, district_value = null, tehsil_value = null, gender_value = null,
            RegistrationCode = null, PopulationCategory_value = null, other_value = null, NoOfChildern_value = null, registrationType = null,
            person_type_value = null, registration_date_value, monthly_income_value, education_value, prision_condition_value,
            outCountryValue = null;
    EditText registration_date;
    /**
     * Selection flags for the population-category spinner, one per adapter item. It is rebuilt
     * from scratch by the staff handler and by PopulateCategory, so earlier flags never carry
     * over.
     */
    boolean[] PCselectedItems;
    MaterialCardView only_prisoner;
    /**
     * Record being edited. It is taken from app_controller and read only by populateData and the
     * subtitle; Submit builds its own Patients object.
     */
    Patients pData;
    search_token_fragment ss;
    FragmentManager fragmentManager;
    navigation_manager NM;
    Calendar now;
    /**
     * Edit-mode flag. When true, Submit reuses the loaded token and RegistrationCode instead of
     * drawing a new code, and it marks the row IsEdit = 1. It also becomes true after the "Edit"
     * button on a save dialog, so resubmitting updates the same code.
     */
    Boolean doedit = false;
    /**
     * District and tehsil lists, each with a placeholder at index 0, so a spinner position is also
     * an index into the list.
     */
    private List<Geolvl> District = new ArrayList<>();
    private List<Geolvl> Tehsil = new ArrayList<>();
    /**
     * Sequence number behind the last nine digits of the registration code. It is recomputed from
     * Maxcode on every new-record submit.
     */
    int token = 0;
    private ArrayAdapter<String> PopulationCategory, ExposureRisk;
    /**
     * Index 0 of each of these arrays is a prompt that the listeners treat as no selection.
     * populateData restores a choice by exact string match against these arrays.
     */
    String[] gtextArray = new String[]{"Select Gender", "Male", "Female", "Transgender"};
    String[] eduationArray = new String[]{"Select Education", "Uneducated", "Primary", "Secondary",
            "Higher Secondary", "Bachelors", "Master", "PHD", "Religious Education", "No Answer"};
    String[] monthlyIncomeArray = new String[]{"Select Monthly Income", "Below 20K", "21K to 40k", "41K to 60K",
            "61K to 80K", "81K to 100K", "Above 100K", "No Answer"};
    String[] mtextArray = new String[]{"Select Marital Status", "Single", "Married", "Separation", "Divorced", "Widow/widower", "No Answer"};
    /**
     * Position 0 is the prompt. The listener maps positions 1, 2 and 3 to the English values
     * stored in the record, and populateData maps them back the same way.
     */
    String[] prisionStatus = new String[]{"قید کی صورت","زیر حراست","حوالاتی","قیدی"};

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Keeps this instance, and so all cached values and doedit, when the activity is
        // re-created. On re-creation the "|| doedit" test below re-enters edit mode.
        setRetainInstance(true);

        myView = inflater.inflate(R.layout.fragment_registration, container, false);
        // The cast assumes the host is an AppCompatActivity; any other host fails here with
        // ClassCastException.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Registration desk");

        // Current user, looked up by the user name held in shared_pref. If it is null, Submit
        // refuses to save and asks the user to log in again.
        ui = Users.getUserRecord(new shared_pref(getContext()).GetUserName());

        // These three are used only by the dialog buttons shown after a successful save.
        fragmentManager = getFragmentManager();
        NM = new navigation_manager();
        ss = new search_token_fragment();

        PatientName = myView.findViewById(R.id.PatientName);
        FatherHusbandName = myView.findViewById(R.id.FatherHusbandName);
        contact = myView.findViewById(R.id.contact);
        age = myView.findViewById(R.id.age);
        cnic = myView.findViewById(R.id.cnic);
        address = myView.findViewById(R.id.address);
        maritalStatus_spin = myView.findViewById(R.id.maritalStatus_spin);
        gender_spin = myView.findViewById(R.id.gender);
        Submit = myView.findViewById(R.id.Submit);
        district = myView.findViewById(R.id.district);
        DLay = myView.findViewById(R.id.DLay);
        PC = myView.findViewById(R.id.PopulationCategory);
        city = myView.findViewById(R.id.city);
        playout = myView.findViewById(R.id.playout);
        TLay = myView.findViewById(R.id.TLay);
        tehsil = myView.findViewById(R.id.tehsil);
        ER = myView.findViewById(R.id.ExposureRisk);
        other = myView.findViewById(R.id.other);
        otherlayout = myView.findViewById(R.id.otherlayout);
        NoOfChildern = myView.findViewById(R.id.NoOfChildern);
        prisoner = myView.findViewById(R.id.prisoner);
        staff = myView.findViewById(R.id.staff);
        yes_out_country = myView.findViewById(R.id.yes_out_country);
        no_out_country = myView.findViewById(R.id.no_out_country);
        only_prisoner = myView.findViewById(R.id.only_prisoner);
        registration_no = myView.findViewById(R.id.registration_no);
        prisoner_no = myView.findViewById(R.id.prisoner_no);
        barik_no = myView.findViewById(R.id.barik_no);
        monthly_income = myView.findViewById(R.id.monthly_income);
        education = myView.findViewById(R.id.education);
        prison_condition = myView.findViewById(R.id.prison_condition);
        belt_no = myView.findViewById(R.id.belt_no);
        staff_rank = myView.findViewById(R.id.staff_rank);
        staff_rank_label = myView.findViewById(R.id.staff_rank_label);
        belt_no_label = myView.findViewById(R.id.belt_no_label);
        NoOfChildern_label = myView.findViewById(R.id.NoOfChildern_label);
        dafa = myView.findViewById(R.id.dafa);
        address_after_release = myView.findViewById(R.id.address_after_release);
        year = myView.findViewById(R.id.year);
        month = myView.findViewById(R.id.month);
        day = myView.findViewById(R.id.day);
        relative_contact = myView.findViewById(R.id.relative_contact);

        // Bounds handed to InputFilterMinMax for the estimated-duration parts: years 0 to 99,
        // months 0 to 12, days 0 to 30.
        year.setFilters(new InputFilter[]{new InputFilterMinMax("0", "99")});
        month.setFilters(new InputFilter[]{new InputFilterMinMax("0", "12")});
        day.setFilters(new InputFilter[]{new InputFilterMinMax("0", "30")});

        ArrayAdapter<String> maritalStatusAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mtextArray);
        maritalStatus_spin.setAdapter(maritalStatusAdapter);
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, gtextArray);
        gender_spin.setAdapter(genderAdapter);

        ArrayAdapter<String> monthlyIncomeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, monthlyIncomeArray);
        monthly_income.setAdapter(monthlyIncomeAdapter);

        ArrayAdapter<String> educationAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, eduationArray);
        education.setAdapter(educationAdapter);

        ArrayAdapter<String> prisonStatusAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, prisionStatus);
        prison_condition.setAdapter(prisonStatusAdapter);


        // Item order here fixes the indices that populateData sets when it restores exposure
        // risks. ExposureRiskListener joins the chosen labels in this same order.
        ExposureRisk = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        ExposureRisk.add("Contaminated Needle");
        ExposureRisk.add("Blood Transfusion/Blood Products");
        ExposureRisk.add("Surgical Exposure");
        ExposureRisk.add("Occupational Exposure");
        ExposureRisk.add("Sexual Exposure");
        ExposureRisk.add("Mother to Child Transmission");
        ExposureRisk.add("Barber Shop Injury");
        ExposureRisk.add("Visit to Quack");
        ExposureRisk.add("Tatoos/Nose Prick");
        ExposureRisk.add("Other");
        ExposureRisk.add("Unknown");

        // erSelected receives a boolean per item whenever the multi-selection changes.
        ER.setAdapter(ExposureRisk, false, erSelected);

        // The order of these items fixes index 6 in the Staff handler and the indices in
        // PopulateCategory().
        PopulationCategory = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        PopulationCategory.add("TB Patient");
        PopulationCategory.add("Injection Drug User (IDU)");
        PopulationCategory.add("Female Sex Worker");
        PopulationCategory.add("Men Having Sex with Men (MSM)");
        PopulationCategory.add("Transgender (TG)");
        PopulationCategory.add("Trucker/Driver");
        PopulationCategory.add("Highly Suspected Client");
        PC.setAdapter(PopulationCategory, false, pcSelected);

        // Must run before populateData, which searches District by pkcode to restore the saved
        // district selection.
        PopulateDistrict();

        // Edit mode is entered when the caller set the title to "Manage Record", or when this
        // retained instance was already editing. In both cases the record comes from
        // app_controller.
        if (app_controller.getInstance().Title.equals("Manage Record") || doedit) {
            pData = app_controller.getInstance().patient;
            // Subtitle shows name and code, e.g. "Ali, 5-7-000000042".
            actionBar.setSubtitle(pData.patientName + ", " + pData.registrationNumber);
            populateData();
            Submit.setText("Update");
            doedit = true;
        } else {
            actionBar.setSubtitle("");
        }

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field still holding the cursor stores its value when it loses the focus
                View focused = myView.findFocus();
                if (focused != null) focused.clearFocus();
                // Submit runs only when every check passes, so a failed validation saves nothing
                // and leaves all input in place.
                if (validate())
                    Submit();
            }
        });

        // On losing focus, an enabled field copies its text into the cached value, and an empty
        // field sets it to null so validate reports it as missing. The same pattern is repeated
        // for each text field below.
        PatientName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (PatientName.isEnabled()) {
                        if (PatientName.length() != 0) {
                            PatientName_value = PatientName.getText().toString();
                        } else {
                            PatientName_value = null;
                        }
                    }
                }
            }
        });

        other.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (other.isEnabled()) {
                        if (other.length() != 0) {
                            other_value = other.getText().toString();
                        } else {
                            other_value = null;
                        }
                    }
                }
            }
        });

        NoOfChildern.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (NoOfChildern.isEnabled()) {
                        if (NoOfChildern.length() != 0) {
                            NoOfChildern_value = NoOfChildern.getText().toString();
                        } else {
                            NoOfChildern_value = null;
                        }
                    }
                }
            }
        });


        FatherHusbandName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (FatherHusbandName.isEnabled()) {
                        if (FatherHusbandName.length() != 0) {
                            FatherHusbandName_value = FatherHusbandName.getText().toString();
                        } else {
                            FatherHusbandName_value = null;
                        }
                    }
                }
            }
        });

        contact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (contact.isEnabled()) {
                        if (contact.length() != 0) {
                            contact_value = contact.getText().toString();
                        } else {
                            contact_value = null;
                        }
                    }
                }
            }
        });

        cnic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (cnic.isEnabled()) {
                        if (cnic.length() != 0) {
                            cnic_value = cnic.getText().toString();
                        } else {
                            cnic_value = null;
                        }
                    }
                }
            }
        });

        address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (address.isEnabled()) {
                        if (address.length() != 0) {
                            address_value = address.getText().toString();
                        } else {
                            address_value = null;
                        }
                    }
                }
            }
        });

        age.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (age.isEnabled()) {
                        if (age.length() != 0) {
                            age_value = age.getText().toString();
                        } else {
                            age_value = null;
                        }
                    }
                }
            }
        });

        maritalStatus_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 clears the value but leaves the children field's visibility as it
                // was. "Single" and "No Answer" also clear any children count already entered, so
                // no stale count is saved.
                if (maritalStatus_spin.getSelectedItemPosition() != 0) {
                    marital_status_value = maritalStatus_spin.getSelectedItem().toString();
                    if (marital_status_value.equals("Single") || marital_status_value.equals("No Answer")) {
                        NoOfChildern.setText(null);
                        NoOfChildern_value = null;
                        NoOfChildern.setVisibility(View.GONE);
                        NoOfChildern_label.setVisibility(View.GONE);
                    } else {
                        NoOfChildern.setVisibility(View.VISIBLE);
                        NoOfChildern_label.setVisibility(View.VISIBLE);
                    }
                } else {
                    marital_status_value = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gender_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the label itself, e.g. "Female", which populateData later matches against
                // gtextArray.
                if (gender_spin.getSelectedItemPosition() != 0) {
                    gender_value = gender_spin.getSelectedItem().toString();
                } else {
                    gender_value = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Shows the prisoner card and hides the staff inputs. Text already typed into the staff
        // inputs is kept, and Submit still copies it when it is non-empty.
        prisoner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                only_prisoner.setVisibility(View.VISIBLE);
                belt_no.setVisibility(View.GONE);
                staff_rank.setVisibility(View.GONE);
                belt_no_label.setVisibility(View.GONE);
                staff_rank_label.setVisibility(View.GONE);
                person_type_value = "Prisoner";
            }
        });

        // Choosing staff forces the population category to "Highly Suspected Client" alone. The
        // fresh array drops any earlier picks, and the cached value is set directly because
        // setSelected is not relied on to call the listener.
        staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                only_prisoner.setVisibility(View.GONE);
                belt_no.setVisibility(View.VISIBLE);
                staff_rank.setVisibility(View.VISIBLE);
                belt_no_label.setVisibility(View.VISIBLE);
                staff_rank_label.setVisibility(View.VISIBLE);
                person_type_value = "Staff";

                PCselectedItems = new boolean[PopulationCategory.getCount()];
                PCselectedItems[6] = true;
                PC.setSelected(PCselectedItems);
                PopulationCategory_value = PopulationCategory.getItem(6);
                Log.d("PopulationCategory", PopulationCategory_value);
            }
        });

        // These lowercase strings are what populateData compares against to re-check the matching
        // radio button.
        no_out_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outCountryValue = "no";

            }
        });

        yes_out_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outCountryValue = "yes";

            }
        });

        education.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Labels are stored as shown, e.g. "Primary", and are restored by matching
                // eduationArray and monthlyIncomeArray.
                if (position != 0) {
                    education_value = education.getSelectedItem().toString();
                } else {
                    education_value = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        monthly_income.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    monthly_income_value = monthly_income.getSelectedItem().toString();
                } else {
                    monthly_income_value = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        prison_condition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Translates the displayed choice into a fixed English value; for example,
                // position 2 stores "Lock up".
                if (position != 0) {
                if(position==1){
                    prision_condition_value="Under Arrest";
                }
                if(position==2){
                    prision_condition_value="Lock up";
                }
                if(position==3){
                    prision_condition_value="Prisoner";
                }
                } else {
                    prision_condition_value = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return myView;
    }

    /**
     * Saves the form as a Patients row. New records draw the next number from the user's Maxcode
     * row, build "center_id-user_Code-nine-digit token", save, and then store the token back as
     * the new maximum. Edits keep the loaded token and code. A dialog then offers to keep editing
     * or to move on.
     */
    public void Submit() {
        // Read before anything is shown. It is null only when this user has no counter row yet,
        // and that case is handled below by creating one starting at 0.
        Maxcode mCode = Maxcode.getCode(new shared_pref(getContext()).GetUserName());

        if (ui != null) {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Registering record, Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // This transaction wraps the patient save. It is marked successful only when
            // pData.save() does not return -1, and ended either way.
            ActiveAndroid.beginTransaction();
            // A new Patients object is built on every submit; in edit mode only IsEdit = 1 and the
            // reused code set it apart from a new record.
            Patients pData = new Patients();
            if (!doedit) {
                // The user's first registration: a Maxcode row with max_code 0 is saved in a
                // nested transaction. token keeps its current value, which is 0 on a fresh
                // fragment, so the first code uses 1.
                if (mCode == null) {
                    ActiveAndroid.beginTransaction();
                    Maxcode maxcode = new Maxcode();
                    maxcode.email = ui.email;
                    maxcode.max_code = 0;
                    if (maxcode.save() != -1) {
                        ActiveAndroid.setTransactionSuccessful();
                        ActiveAndroid.endTransaction();
                    } else {
                        // Both transactions end unsaved, and no code is issued without its Maxcode row
                        ActiveAndroid.endTransaction();
                        ActiveAndroid.endTransaction();
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "error getting max code", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    token = mCode.max_code;
                }

                // Example: max_code 41 gives token 42, and with center_id 5 and user_Code 7 the
                // code is "5-7-000000042". A stored 0 gives token 1.
                if (token != 0) {
                    token = token + 1;

                } else {
                    token = 1;
                }
                RegistrationCode = ui.center_id + "-" + ui.user_Code + "-" + code(token);

                pData.IsEdit = 0;
            } else {
                pData.IsEdit = 1;
            }
            // In edit mode token and RegistrationCode are whatever populateData loaded or the
            // previous save in this fragment left, so the record keeps its code.
            pData.token = token;
            pData.registrationNumber = RegistrationCode;
            pData.patientName = PatientName_value;
            pData.sWO = FatherHusbandName_value;
            pData.age = age_value;
            pData.contactNo = contact_value;
            pData.cNIC = cnic_value;
            pData.gender = gender_value;
            pData.maritalstatus = marital_status_value;
            // The tehsil pkcode is stored in the record's city field, and populateData reads it
            // back from there.
            pData.city = tehsil_value;
            pData.district = district_value;
            pData.address = address_value;
            pData.NoOfChildern = NoOfChildern_value;
            pData.createdby = ui.server_id;
            // Optional fields are copied only when non-empty; otherwise the Patients field keeps
            // its default.
            if (!staff_rank.getText().toString().isEmpty()) {
                pData.StaffRank = staff_rank.getText().toString();
            }
            pData.CenterId = ui.center_id;
            pData.LivingAboard = outCountryValue;
            pData.populationCategory = PopulationCategory_value;
            pData.exposureRisk = ExposureRisk_value;
            pData.registrationType = registrationType;
            if (other_value != null) {
                pData.exposureOther = other_value;
            }
            pData.creationDate = now();
            if (!belt_no.getText().toString().isEmpty()) {
                pData.StaffBeltNo = belt_no.getText().toString();
            }

            if (!barik_no.getText().toString().isEmpty()) {
                pData.Barickno = barik_no.getText().toString();
            }

            pData.clientCategory2 = person_type_value;

            pData.Education = education_value;
            pData.MonthlyIncome = monthly_income_value;

            if (!prisoner_no.getText().toString().isEmpty()) {
                pData.PrisonNo = prisoner_no.getText().toString();
            }

            pData.ImprisonmentStatus = prision_condition_value;

            if (!address_after_release.getText().toString().isEmpty()) {
                pData.ContactAddressAfterJail = address_after_release.getText().toString();
            }

            if (!relative_contact.getText().toString().isEmpty()) {
                pData.CNumberBloodRelation = relative_contact.getText().toString();
            }

            if (!dafa.getText().toString().isEmpty()) {
                pData.UnderSectionJail = dafa.getText().toString();
            }

            // validate has already ensured person_type_value is non-null. Example: day "5", month
            // "3", year "2" gives "5,3,2", the form that populateData splits.
            if (person_type_value.equals("Prisoner")) {
                pData.EstimatedDuration = day.getText().toString() + "," + month.getText().toString() + "," + year.getText().toString();
            }

            // A save result of -1 is the failure case. The outer transaction is committed only on
            // success.
            if (pData.save() != -1) {
                ActiveAndroid.setTransactionSuccessful();
                ActiveAndroid.endTransaction();
                // Stored in app_controller so a re-created retained fragment in edit mode reloads
                // this saved record as pData.
                app_controller.getInstance().patient = pData;
                progressDialog.dismiss();
                if (doedit) {
                    // Tests are looked up by registration code. "Edit Tests" is offered only in
                    // Manage Record mode and only when a Tests row exists.
                    Tests test = Tests.getTests(RegistrationCode);
                    if (app_controller.getInstance().Title.equals("Manage Record") && test != null) {
                        new AlertDialog.Builder(getContext()).setTitle("Record Updated Successfully!").setCancelable(false).setMessage("Registration Code : " + RegistrationCode)
                                .setNegativeButton("Edit Tests", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Title is switched to "Tests" before handing the code to
                                        // search_token_fragment.
                                        app_controller.getInstance().Title = "Tests";
                                        ss.CheckRecordUp(RegistrationCode, fragmentManager);
                                    }
                                })
                                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        NM.Navigation(2, getActivity(), getFragmentManager());
                                    }
                                })
                                .show();
                    } else {
                        new AlertDialog.Builder(getContext()).setTitle("Record Updated Successfully!").setCancelable(false).setMessage("Registration Code : " + RegistrationCode)
                                .setNegativeButton("Edit", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Submit.setText("Update");
                                        // "Edit" keeps the form open and switches it to update
                                        // mode, so the next submit keeps this RegistrationCode.
                                        doedit = true;
                                    }
                                })
                                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        NM.Navigation(2, getActivity(), getFragmentManager());
                                    }
                                })
                                .show();
                    }
                } else {
                    // Runs only after the patient row is committed. Because of this, a failed save
                    // never advances the counter, and a retry recomputes the same token from
                    // max_code.
                    ActiveAndroid.beginTransaction();

                    Maxcode.updateMaxCode(token, ui.email);

                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                    // Close hands the new code to search_token_fragment with the title set to
                    // "Tests"; Edit stays on this form in update mode.
                    new AlertDialog.Builder(getContext()).setTitle("Record Saved Successfully, Use Below Code for search or blood sample tagging!").setCancelable(false).setMessage("Registration Code : " + RegistrationCode)
                            .setNegativeButton("Edit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Submit.setText("Update");
                                    doedit = true;
                                }
                            })
                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    app_controller.getInstance().Title = "Tests";
                                    ss.CheckRecordUp(RegistrationCode, fragmentManager);
                                }
                            })
                            .show();
                }

            } else {
                // Ends the transaction without marking it successful, so the save is not
                // committed. Field values stay as entered for another try.
                ActiveAndroid.endTransaction();
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Fail to save data!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Please logout and try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the cached values and a few widgets. Person type and, for prisoners, prison status
     * are checked first and stop at once with a dialog. The remaining checks mark every failing
     * field before returning. Education, income and travel are checked last with a dialog and
     * early return. It relies on the submit handler having cleared focus, so the last edited
     * field's value is cached.
     */
    public boolean validate() {

        boolean valid = true;

        if (person_type_value == null) {
            showDialog("Please Select Person Type");
            return false;
        }

        // Staff and prisoner fields are read from the widgets directly, since they have no focus
        // listeners.
        if (person_type_value.equals("Staff")) {
            if (staff_rank.getText().toString().isEmpty()) {
                staff_rank.setError("Please Enter Registration Number");
                valid = false;
            }

            if (belt_no.getText().toString().isEmpty()) {
                belt_no.setError("Please Enter Belt Number");
                valid = false;
            }
        } else if (person_type_value.equals("Prisoner")) {
            if (prision_condition_value == null) {
                showDialog("Please Select Prison Status");
                return false;
            }
            if (prisoner_no.getText().toString().isEmpty()) {
                prisoner_no.setError("Please Enter Registration Number");
                valid = false;
            }

            if (barik_no.getText().toString().isEmpty()) {
                barik_no.setError("Please Enter Barik Number");
                valid = false;
            }

            if (dafa.getText().toString().isEmpty()) {
                dafa.setError("Please Enter Dafa");
                valid = false;
            }

            if (address_after_release.getText().toString().isEmpty()) {
                address_after_release.setError("Please Enter Address After Release");
                valid = false;
            }
            if (year.getText().toString().isEmpty()) {
                year.setError("Please Enter year");
                valid = false;
            }
            if (month.getText().toString().isEmpty()) {
                month.setError("Please Enter year");
                valid = false;
            }
            if (day.getText().toString().isEmpty()) {
                day.setError("Please Enter year");
                valid = false;
            }
        }

        if (registration_no.getText().toString() == null) {
            PatientName.setError("Please Enter Registration Number");
            valid = false;
        }
        if (PatientName_value == null) {
            PatientName.setError("Please enter patient name");
            valid = false;
        } else {
            // An error is cleared only on a visible field.
            if (PatientName.getVisibility() == View.VISIBLE) {
                PatientName.setError(null);
            }
        }

        if (FatherHusbandName_value == null) {
            FatherHusbandName.setError("Please Enter S/W/O");
            valid = false;
        } else {
            if (FatherHusbandName.getVisibility() == View.VISIBLE) {
                FatherHusbandName.setError(null);
            }
        }

        if (age_value == null) {
            age.setError("Please enter age");
            valid = false;
        } else {
            age.setError(null);
        }

        if (contact_value != null) {
            // Contact must be exactly 11 characters starting with "03": "03001234567" passes,
            // "3001234567" fails on length.
            if (contact_value.length() != 11 || !contact_value.startsWith("03")) {
                contact.setError("Please enter valid contact no.");
                valid = false;
            } else {
                contact.setError(null);
            }
        } else {
            contact.setError("Please enter contact no.");
            valid = false;
        }

        if (cnic_value != null) {
            // Only the length is checked: any 13 characters pass.
            if (cnic_value.length() != 13) {
                cnic.setError("Please enter valid cnic no.");
                valid = false;
            } else {
                cnic.setError(null);
            }
        } else {
            cnic.setError("Please enter cnic no.");
            valid = false;
        }

        // Spinners and radio groups cannot show setError, so missing choices are reported by toast
        // or dialog instead.
        if (gender_value == null) {
            Toast.makeText(getActivity(), "Please select gender", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        if (marital_status_value == null) {
            Toast.makeText(getContext(), "Please select marital status", Toast.LENGTH_SHORT).show();
            valid = false;
        } else {
            // A children count is required for every status except "Single" and "No Answer",
            // matching when the marital listener shows the field.
            if (!marital_status_value.equals("Single")) {
                if (!marital_status_value.equals("No Answer")) {
                    if (NoOfChildern_value == null) {
                        Toast.makeText(getContext(), "Please enter no of children", Toast.LENGTH_SHORT).show();
                        valid = false;
                    }
                }
            }

        }

        if (district_value == null) {
            Toast.makeText(getContext(), "Please select district", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        if (tehsil_value == null) {
            Toast.makeText(getContext(), "Please select city", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        if (PopulationCategory_value == null) {
            Toast.makeText(getContext(), "Please select Client category value", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        if (address_value == null) {
            address.setError("Please enter address");
            valid = false;
        } else {
            if (address.getVisibility() == View.VISIBLE) {
                address.setError(null);
            }
        }

        // These three return at once, so they run only after every field above has been marked. A
        // missing name together with missing education shows both the name error and this dialog.
        if(education_value==null){
            showDialog("Select Education");
            return false;
        }

        if(monthly_income_value==null){
            showDialog("Select Monthly Income");
            return false;
        }

        if(outCountryValue==null){
            showDialog("Select Out Country Travel");
            return false;
        }

        return valid;
    }


    /**
     * Loads all districts, puts a "-1" placeholder at index 0, and fills the spinner with names in
     * list order so position i is District.get(i). An empty result shows a toast and attaches no
     * adapter or listener, so district_value stays null and validate blocks the submit.
     */
    private void PopulateDistrict() {
        District.clear();
        District = Geolvl.getAllDistrict();

        if (District.size() > 0) {
            Geolvl districtData = new Geolvl();
            districtData.setName("Select District");
            districtData.setPkcode("-1");
            District.add(0, districtData);
            String[] arr = new String[District.size()];

            for (int i = 0; i < District.size(); i++) {
                arr[i] = District.get(i).getName();
            }
            ArrayAdapter<String> aa = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, arr);
            district.setAdapter(aa);
            DLay.setVisibility(View.VISIBLE);

            district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A real district stores its pkcode and reloads the tehsil spinner for it; the
                    // placeholder clears the value.
                    if (position > 0) {

                        district_value = District.get(position).getPkcode();
                        PopulateTehsil();
                    } else {
                        district_value = null;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            Toast.makeText(getContext(), "Error Loading Districts", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the tehsil spinner for district_value with a placeholder at index 0, then reselects
     * tehsil_value if the new list contains it. The listener is attached last, and it maps
     * positions back to pkcodes the same way the district spinner does.
     */
    private void PopulateTehsil() {
        Tehsil.clear();
        Tehsil = Geolvl.getTehsil(district_value);

        if (Tehsil.size() > 0) {
            Geolvl data = new Geolvl();
            data.setPkcode("-1");
            data.setName("Select Tehsil");
            Tehsil.add(0, data);
            String[] arr = new String[Tehsil.size()];
            for (int i = 0; i < Tehsil.size(); i++) {
                arr[i] = Tehsil.get(i).getName();
            }
            ArrayAdapter<String> aa = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, arr);
            tehsil.setAdapter(aa);
            TLay.setVisibility(View.VISIBLE);
            // Matched by pkcode. When there is no match, the spinner stays on the placeholder.
            if (tehsil_value != null) {
                for (int i = 0; i < Tehsil.size(); i++) {
                    if (Tehsil.get(i).getPkcode().equals(tehsil_value)) {
                        tehsil.setSelection(i);
                        break;
                    }
                }
            }
            tehsil.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {

                        tehsil_value = Tehsil.get(position).getPkcode();
                    } else {
                        tehsil_value = null;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // A district with no tehsils drops the tehsil chosen under another district.
            tehsil_value = null;
            TLay.setVisibility(View.GONE);
            Toast.makeText(getContext(), "No Cities Found Against Selection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Device-local time in DATE_FORMAT_NOW; a new formatter is built on each call.
     */
    public static String now() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(cal.getTime());
    }

    // Left-pads the number with zeros to nine digits.
    public String code(int Code) {

        String incrementedNumberString = String.valueOf(Code);
        String zerosToAdd = "";

        // The bound is fixed before the loop because the string is not changed inside it. Example:
        // 42 gives 7 zeros and "000000042"; a number with nine or more digits is returned
        // unchanged.
        for (int i = 0; i < 9 - incrementedNumberString.length(); i++) {

            zerosToAdd = zerosToAdd + "0";

        }
        incrementedNumberString = zerosToAdd + incrementedNumberString;
        return incrementedNumberString;
    }


    /**
     * Copies the stored record into both the cached values and the widgets. Spinners are restored
     * by exact string match, multi-selects by substring match, and radios with setChecked.
     * setChecked does not run the click listeners, so the visibility those listeners would set is
     * applied by hand. District must already be loaded.
     */
    void populateData() {
        token = pData.token;
        RegistrationCode = pData.registrationNumber;
        PatientName_value = pData.patientName;
        PatientName.setText(PatientName_value);
        FatherHusbandName_value = pData.sWO;
        FatherHusbandName.setText(FatherHusbandName_value);
        age_value = pData.age;
        age.setText(age_value);
        contact_value = pData.contactNo;
        contact.setText(contact_value);

        // The children field is shown only when a count was stored, matching the marital-status
        // rule.
        if (pData.NoOfChildern != null) {
            NoOfChildern_value = pData.NoOfChildern;
            NoOfChildern.setText(NoOfChildern_value);
            NoOfChildern.setVisibility(View.VISIBLE);
            NoOfChildern_label.setVisibility(View.VISIBLE);
        }

        cnic_value = pData.cNIC;
        cnic.setText(cnic_value);
        district_value = pData.district;
        // Selects the saved district by pkcode. A code missing from District leaves the
        // placeholder while district_value keeps the stored code.
        for (int i = 0; i < District.size(); i++) {
            if (District.get(i).getPkcode().equals(district_value)) {
                district.setSelection(i);
                break;
            }
        }
        gender_value = pData.gender;
        for (int i = 0; i < gtextArray.length; i++) {
            if (gtextArray[i].equals(gender_value)) {
                gender_spin.setSelection(i);
                break;
            }
        }
        marital_status_value = pData.maritalstatus;
        for (int i = 0; i < mtextArray.length; i++) {
            if (mtextArray[i].equals(marital_status_value)) {
                maritalStatus_spin.setSelection(i);
                break;
            }
        }
        PopulationCategory_value = pData.populationCategory;
        ExposureRisk_value = pData.exposureRisk;
        // The stored value is a comma-joined list of labels, tested by substring. Example:
        // "Surgical Exposure,Other" sets indices 2 and 9, in the adapter order built in
        // onCreateView.
        if (ExposureRisk_value != null) {
            boolean[] selected = new boolean[ExposureRisk.getCount()];
            if (ExposureRisk_value.contains("Contaminated Needle")) {
                selected[0] = true;
            }
            if (ExposureRisk_value.contains("Blood Transfusion/Blood Products")) {
                selected[1] = true;
            }
            if (ExposureRisk_value.contains("Surgical Exposure")) {
                selected[2] = true;
            }
            if (ExposureRisk_value.contains("Occupational Exposure")) {
                selected[3] = true;
            }
            if (ExposureRisk_value.contains("Sexual Exposure")) {
                selected[4] = true;
            }
            if (ExposureRisk_value.contains("Mother to Child Transmission")) {
                selected[5] = true;
            }
            if (ExposureRisk_value.contains("Barber Shop Injury")) {
                selected[6] = true;
            }
            if (ExposureRisk_value.contains("Visit to Quack")) {
                selected[7] = true;
            }
            if (ExposureRisk_value.contains("Tatoos/Nose Prick")) {
                selected[8] = true;
            }
            if (ExposureRisk_value.contains("Other")) {
                selected[9] = true;
            }
            if (ExposureRisk_value.contains("Unknown")) {
                selected[10] = true;
            }
            ER.setSelected(selected);


            // The free-text exposure is restored and shown only when "Other" is among the stored
            // risks.
            if (ExposureRisk_value.contains("Other")) {
                other_value = pData.exposureOther;
                other.setText(other_value);
                otherlayout.setVisibility(View.VISIBLE);
            }
        }

        // tehsil_value is set here so PopulateTehsil can reselect it once the district's tehsils are
        // loaded.
        tehsil_value = pData.city;
        address_value = pData.address;
        address.setText(address_value);

        person_type_value = pData.clientCategory2;
        if (pData.clientCategory2 != null) {
            // Staff inputs are made visible here because setChecked does not run the staff click
            // handler.
            if (pData.clientCategory2.equals("Staff")) {
                staff.setChecked(true);
                staff_rank.setVisibility(View.VISIBLE);
                belt_no.setVisibility(View.VISIBLE);
                staff_rank_label.setVisibility(View.VISIBLE);
                belt_no_label.setVisibility(View.VISIBLE);

                if (pData.getStaffRank() != null) {
                    staff_rank.setText(pData.getStaffRank());
                }

                if (pData.getStaffBeltNo() != null) {
                    belt_no.setText(pData.getStaffBeltNo());
                }
            }

            if (pData.clientCategory2.equals("Prisoner")) {
                prisoner.setChecked(true);
                // Makes the prisoner card visible for the same reason.
                only_prisoner.setVisibility(View.VISIBLE);
                if (pData.getPrisonNo()!=null){
                    prisoner_no.setText(pData.getPrisonNo());
                }

                if (pData.getBarickno() != null) {
                    barik_no.setText(pData.getBarickno());
                }

                if (pData.getEstimatedDuration() != null) {
                    try {
                        // Stored as "day,month,year"
                        String[] temp = pData.getEstimatedDuration().split(",");
                        // Example: "5,3,2" gives day 5, month 3, year 2, and a stored "05" is
                        // shown as "5". A malformed or short value is caught, leaving the fields
                        // blank.
                        int edy = Integer.parseInt(temp[0]);
                        int edm = Integer.parseInt(temp[1]);
                        int edyy = Integer.parseInt(temp[2]);
                        day.setText(String.valueOf(edy));
                        month.setText(String.valueOf(edm));
                        year.setText(String.valueOf(edyy));
                    } catch (Exception e) {

                    }
                }

                if (pData.UnderSectionJail != null) {
                    dafa.setText(pData.UnderSectionJail);
                }

                if (pData.getContactAddressAfterJail() != null) {
                    address_after_release.setText(pData.getContactAddressAfterJail());
                }

                if (pData.getCNumberBloodRelation() != null) {
                    relative_contact.setText(pData.getCNumberBloodRelation());
                }

                if (pData.getImprisonmentStatus() != null) {
                    prision_condition_value=pData.getImprisonmentStatus();
                    // Maps the stored English value back to its spinner position, the reverse of
                    // the prison_condition listener.
                    if(prision_condition_value.equals("Prisoner")){
                        prison_condition.setSelection(3);
                    } else if(prision_condition_value.equals("Lock up")){
                        prison_condition.setSelection(2);
                    } else  if(prision_condition_value.equals("Under Arrest")){
                        prison_condition.setSelection(1);
                    }
                }
            }
        }

        if (pData.LivingAboard != null) {
            outCountryValue = pData.LivingAboard;
            // Only "yes" and "no" check a button; any other stored text keeps the value but checks
            // neither.
            if (pData.LivingAboard.equals("yes")) {
                yes_out_country.setChecked(true);
            }

            if (pData.LivingAboard.equals("no")) {
                no_out_country.setChecked(true);
            }
        }

        if (pData.getMonthlyIncome() != null) {
            monthly_income_value = pData.getMonthlyIncome();
            for (int i = 0; i < mtextArray.length; i++) {
                if (mtextArray[i].equals(marital_status_value)) {
                    maritalStatus_spin.setSelection(i);
                    break;
                }
            }
        }

        // Runs after PopulationCategory_value has been set from the record.
        PopulateCategory();

        education_value = pData.getEducation();
        for (int i = 0; i < eduationArray.length; i++) {
            if (eduationArray[i].equals(education_value)) {
                education.setSelection(i);
                break;
            }
        }

        monthly_income_value = pData.getMonthlyIncome();
        for (int i = 0; i < monthlyIncomeArray.length; i++) {
            if (monthlyIncomeArray[i].equals(monthly_income_value)) {
                monthly_income.setSelection(i);
                break;
            }
        }
    }

    /**
     * Marks each population category whose label appears as a substring of
     * PopulationCategory_value, using the adapter's item order. Example: "TB
     * Patient,Trucker/Driver" sets indices 0 and 5. A null value leaves the spinner untouched.
     */
    void PopulateCategory() {
        if (PopulationCategory_value != null) {
            PCselectedItems = new boolean[PopulationCategory.getCount()];
            if (PopulationCategory_value.contains("TB Patient")) {
                PCselectedItems[0] = true;
            }
            if (PopulationCategory_value.contains("Injection Drug User (IDU)")) {
                PCselectedItems[1] = true;
            }
            if (PopulationCategory_value.contains("Female Sex Worker")) {
                PCselectedItems[2] = true;
            }
            if (PopulationCategory_value.contains("Men Having Sex with Men (MSM)")) {
                PCselectedItems[3] = true;
            }
            if (PopulationCategory_value.contains("Transgender (TG)")) {
                PCselectedItems[4] = true;
            }
            if (PopulationCategory_value.contains("Trucker/Driver")) {
                PCselectedItems[5] = true;
            }
            if (PopulationCategory_value.contains("Highly Suspected Client")) {
                PCselectedItems[6] = true;
            }
            PC.setSelected(PCselectedItems);
        }
    }

    /**
     * Modal alert with a single "ok" button. requireContext throws IllegalStateException if the
     * fragment is not attached.
     */
    public void showDialog(String message) {
        new AlertDialog.Builder(requireContext()).
                setTitle("Alert!").setMessage(message)
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Joins the selected labels in adapter order with commas and drops the trailing comma.
     * Example: items 0 and 6 give "TB Patient,Highly Suspected Client". No selection gives null,
     * so validate reports it.
     */
    class PopulationCategoryListener implements MultiSelectionSpinner.MultiSpinnerListener {
        @Override
        public void onItemsSelected(boolean[] selected) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {

                    builder.append(PopulationCategory.getItem(i));
                    builder.append(",");

                }
            }

            PopulationCategory_value = StringUtils.removeEnd(builder.toString(), ",");
            if (PopulationCategory_value.equals("")) {
                PopulationCategory_value = null;
            }
        }
    }

    /**
     * Builds ExposureRisk_value the same way, and also shows the "other" text box only while
     * "Other" is chosen. Deselecting "Other" clears other_value, so Submit, which copies it only
     * when non-null, stores no leftover text.
     */
    class ExposureRiskListener implements MultiSelectionSpinner.MultiSpinnerListener {
        @Override
        public void onItemsSelected(boolean[] selected) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {

                    builder.append(ExposureRisk.getItem(i));
                    builder.append(",");

                }
            }

            ExposureRisk_value = StringUtils.removeEnd(builder.toString(), ",");
            // This test runs before the empty-to-null step, so an empty selection also hides the
            // box and clears other_value.
            if (ExposureRisk_value.contains("Other")) {
                otherlayout.setVisibility(View.VISIBLE);
            } else {
                otherlayout.setVisibility(View.GONE);
                other_value = null;
            }
            if (ExposureRisk_value.equals("")) {
                ExposureRisk_value = null;
            }
        }
    }
}
