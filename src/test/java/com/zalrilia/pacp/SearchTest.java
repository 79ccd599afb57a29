/*
 * Covers the search page reached from two drawer items. Page 3 (Tests) opens the tests desk for
 * the found patient, and page 5 (Manage Record) opens the registration form filled from the
 * record. start signs in, seeds one district with its tehsil and starts main_activity, and patient
 * saves a complete staff record. Only the trailing digits are typed, and the page finds the record
 * saved under the full code.
 */
package com.zalrilia.pacp;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.Tests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static com.zalrilia.pacp.AppDriver.type;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set by start; current() and the action bar checks reach the activity through it.
     */
    private main_activity main;

    @Test
    public void testsPageFindsTypedNumberAndOpensTestsDesk() throws Exception {
        start();
        patient("12-7-000000001", 1);
        search_token_fragment s = (search_token_fragment) AppDriver.page(main, 3);

        s.Search.performClick();
        // An empty search sets an error on the field and changes no page.
        assertEquals("Please enter token no.", String.valueOf(s.Search_Value.getError()));

        type(s.Search_Value, "000000009");
        s.Search.performClick();
        AppDriver.run(100);
        // An unknown number only shows this text in the message view; the search page stays.
        assertEquals("Record Not Found", s.message.getText().toString());

        type(s.Search_Value, "000000001");
        s.Search.performClick();
        AppDriver.run(100);
        assertEquals(test_fragment.class, current().getClass());
        ActionBar bar = main.getSupportActionBar();
        // The tests desk subtitle uses the token, 1, not the code, and app_controller now holds
        // the found patient.
        assertEquals("Tests desk|Sara Bibi, 1", bar.getTitle() + "|" + bar.getSubtitle());
        assertEquals("12-7-000000001", app_controller.getInstance().patient.registrationNumber);
    }

    @Test
    public void manageRecordOpensFilledFormUpdatesItAndOffersEditTests() throws Exception {
        start();
        patient("12-7-000000003", 3);
        Tests t = new Tests();
        t.registrationCode = "12-7-000000003";
        t.testType = "Any Kit";
        t.anyTest = t.hep_btest = t.hep_ctest = t.syphilis_test = t.TB_Test_Result = "Non-Reactive";
        // A test record is saved under this code; after the update, Edit Tests opens the tests
        // form in Update mode.
        t.save();
        search_token_fragment s = (search_token_fragment) AppDriver.page(main, 5);
        type(s.Search_Value, "000000003");
        s.Search.performClick();
        AppDriver.run(200);

        registration_fragment f = (registration_fragment) current();
        // The district and tehsil spinners turn the stored pkcodes "1" and "11" back into names;
        // here the subtitle carries the full code, whereas the tests desk showed the token.
        assertEquals("Sara Bibi|Lahore|Shalimar|Married|2|Update|Sara Bibi, 12-7-000000003",
                f.PatientName.getText() + "|" + f.district.getSelectedItem() + "|" + f.tehsil.getSelectedItem() + "|"
                        + f.maritalStatus_spin.getSelectedItem() + "|" + f.NoOfChildern.getText() + "|"
                        + f.Submit.getText() + "|" + main.getSupportActionBar().getSubtitle());

        type(f.PatientName, "Sara Bano");
        f.Submit.performClick();
        assertEquals("Record Updated Successfully! | Registration Code : 12-7-000000003", RegistrationTest.said());
        Patients p = Patients.getRegistration("12-7-000000003");
        // The update keeps token 3 and the staff category and sets IsEdit to 1.
        assertEquals("Sara Bano|1|3|Staff", p.patientName + "|" + p.IsEdit + "|" + p.token + "|" + p.clientCategory2);

        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Edit Tests", d.getButton(BUTTON_NEGATIVE).getText().toString());
        d.getButton(BUTTON_NEGATIVE).performClick();
        AppDriver.run(100);
        assertEquals(test_fragment.class, current().getClass());
        assertEquals("Update", ((test_fragment) current()).Submit.getText().toString());
    }

    private void start() throws Exception {
        // Clears app_controller's PatientToken before the activity starts.
        app_controller.getInstance().PatientToken = null;
        AppDriver.signedInUser();
        RegistrationTest.area("1", null, "D", "Lahore");
        RegistrationTest.area("11", "1", "T", "Shalimar");
        main = Robolectric.buildActivity(main_activity.class).setup().get();
        AppDriver.run(100);
    }

    /** A staff member registered on this desk, as the registration form stores one. */
    private static void patient(String code, int token) {
        Patients p = new Patients();
        p.registrationNumber = code;
        p.token = token;
        p.patientName = "Sara Bibi";
        p.sWO = "Akbar";
        p.age = "34";
        p.contactNo = "03001234567";
        p.cNIC = "3520212345671";
        p.gender = "Female";
        p.maritalstatus = "Married";
        p.NoOfChildern = "2";
        p.district = "1";
        p.city = "11";
        p.address = "Mall Road";
        p.clientCategory2 = "Staff";
        p.StaffRank = "Warder";
        p.StaffBeltNo = "77";
        p.populationCategory = "Highly Suspected Client";
        p.Education = "Primary";
        p.MonthlyIncome = "Below 20K";
        p.LivingAboard = "no";
        p.createdby = "u-7";
        p.CenterId = "12";
        p.save();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_framelayout);
    }
}
