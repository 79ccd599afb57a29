/*
 * Robolectric tests of the tests desk fragment inside main_activity. setUp works offline: it signs
 * a user in, stores two referral centres and one patient, and opens main. openDesk searches that
 * patient by token and returns the fragment shown. One test walks validation, switching kits and a
 * referred save, then returns to Registration. The other pre-stores a Tests row, checks the form
 * is filled from it, and checks that an update replaces the row.
 */
package com.zalrilia.pacp;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.activeandroid.query.Select;
import com.zalrilia.pacp.Database.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import static com.zalrilia.pacp.AppDriver.type;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TestsDeskTest {
    main_activity main;

    @Before
    public void setUp() throws Exception {
        // app_controller is shared across tests, so internet access is turned off and cached tests
        // are cleared before each one.
        app_controller.getInstance().hasinternetaccess = false;
        app_controller.getInstance().tests = null;
        AppDriver.signedInUser();
        // The order matters: the refer spinner shows "Select Refer to" at 0 and then these
        // centres, so Services Hospital sits at position 2.
        String[][] centres = {{"r-1", "Mayo Hospital"}, {"r-2", "Services Hospital"}};
        for (String[] c : centres) {
            ReferModel r = new ReferModel();
            r.server_id = c[0];
            r.center_name = c[1];
            r.save();
        }
        Patients p = new Patients();
        // openDesk types "000000001", the last nine digits of this registration number.
        p.registrationNumber = "12-7-000000001";
        p.patientName = "Ali Raza";
        p.token = 1;
        p.save();
        main = Robolectric.buildActivity(main_activity.class).setup().get();
    }

    test_fragment openDesk() throws Exception {
        View search = AppDriver.page(main, 3).getView();
        type(search.findViewById(R.id.Token_value), "000000001");
        search.findViewById(R.id.search_Button).performClick();
        // Lets the fragment transaction finish before the content frame is looked up.
        AppDriver.run(100);
        return (test_fragment) main.getSupportFragmentManager().findFragmentById(R.id.content_framelayout);
    }

    @Test
    public void recordsResultsWithReferralAndReturnsToRegistration() throws Exception {
        test_fragment desk = openDesk();
        assertEquals("Tests desk", main.getSupportActionBar().getTitle());
        assertEquals("Ali Raza, 1", main.getSupportActionBar().getSubtitle());

        // Submitting an empty form gives a toast and a field error, and stores no row.
        desk.Submit.performClick();
        assertTrue(ShadowToast.showedToast("Please select test type "));
        assertEquals("Please Enter Blood Pressure", desk.blood_presure.getError().toString());
        assertNull(Tests.getTests("12-7-000000001"));

        desk.type_spin.setSelection(2);
        AppDriver.run(50);
        assertEquals(View.VISIBLE, desk.AnyKit.getVisibility());
        desk.AnyKit_reactive.performClick();
        desk.type_spin.setSelection(1); // switching kits drops the Any Kit result
        AppDriver.run(50);
        assertEquals(View.VISIBLE, desk.ThreeKit.getVisibility());
        assertFalse(desk.AnyKit_reactive.isChecked());

        // Choosing Not Done for the first HIV test reveals a reason field, saved as
        // aDHIVMethodOther.
        desk.hiv_nott1.performClick();
        assertEquals(View.VISIBLE, desk.ADHIVMethod_reason.getVisibility());
        type(desk.ADHIVMethod_reason, "Kit expired");
        desk.hiv_non_reactivet2.performClick();
        desk.hepb_non_reactive.performClick();
        desk.hepc_reactive.performClick();
        desk.syphilis_non_reactive.performClick();
        desk.tb_non_reactive.performClick();
        desk.sugar_fast.performClick();
        assertEquals(View.VISIBLE, desk.blood_sugar.getVisibility());
        type(desk.blood_sugar, "95");
        type(desk.blood_presure, "120/80");
        type(desk.temperature, "98.6");
        type(desk.pulse, "72");
        assertEquals("Select Refer to", desk.refer.getItemAtPosition(0));
        assertEquals("Services Hospital", desk.refer.getItemAtPosition(2));
        desk.refer.setSelection(2);
        AppDriver.run(50);
        desk.Submit.performClick();

        AlertDialog saved = (AlertDialog) AppDriver.latestDialog();
        assertEquals("Record Saved Successfully! | ", AppDriver.describe(saved));
        Tests row = Tests.getTests("12-7-000000001");
        assertEquals("Three Kit", row.testType);
        // anyTest stays null because the kit was switched to Three Kit before saving.
        assertNull(row.anyTest);
        assertEquals("Not Done|Kit expired|Non-Reactive", row.aDHIVMethod + "|" + row.aDHIVMethodOther + "|" + row.sDHIVMethod);
        assertEquals("Non-Reactive|Reactive|Non-Reactive|Non-Reactive", row.hep_btest + "|" + row.hep_ctest
                + "|" + row.syphilis_test + "|" + row.TB_Test_Result);
        assertEquals("120/80|98.6|72|Fasting|95", row.BloodPressure + "|" + row.Temperature + "|" + row.Pulse
                + "|" + row.BloodSugarCate + "|" + row.BloodSugarValue);
        assertEquals("r-2", row.referealId);
        // createdby holds the id of the user signed in by AppDriver.
        assertEquals("u-7", row.createdby);

        // OK on the saved dialog swaps the content back to registration_fragment and resets the
        // title.
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.run(100);
        assertEquals(registration_fragment.class,
                main.getSupportFragmentManager().findFragmentById(R.id.content_framelayout).getClass());
        assertEquals("Registration", app_controller.getInstance().Title);
    }

    @Test
    public void editShowsStoredResultsAndReplacesTheRow() throws Exception {
        Tests old = new Tests();
        old.registrationCode = "12-7-000000001";
        old.testType = "Three Kit";
        old.aDHIVMethod = "Not Done";
        old.aDHIVMethodOther = "No stock";
        old.sDHIVMethod = "Not Done";
        old.sDHIVMethodOther = "Expired";
        old.uNIHIVMethod = "Reactive";
        old.referealId = "r-2";
        old.hep_btest = old.hep_ctest = old.syphilis_test = old.TB_Test_Result = "Non-Reactive";
        old.BloodPressure = "110/70";
        old.Temperature = "99";
        old.Pulse = "80";
        old.BloodSugarCate = "Random";
        old.BloodSugarValue = "140";
        old.createdby = "u-7";
        old.save();

        test_fragment desk = openDesk();
        // The button reads Update when a row already exists for the patient.
        assertEquals("Update", desk.Submit.getText().toString());
        assertEquals("Three Kit", desk.type_spin.getSelectedItem());
        assertTrue(desk.hiv_nott1.isChecked());
        assertEquals("No stock", desk.ADHIVMethod_reason.getText().toString());
        assertTrue(desk.hepc_non_reactive.isChecked() && desk.sugar_random.isChecked());
        assertEquals("110/70|140", desk.blood_presure.getText() + "|" + desk.blood_sugar.getText());

        // The second and third HIV answers are restored from sDHIVMethod and uNIHIVMethod, and the
        // stored referral id r-2 is shown again as its centre name.
        assertTrue(desk.hiv_nott2.isChecked() && desk.hiv_reactivet3.isChecked());
        assertEquals("Expired|Services Hospital", desk.SDHIVMethod_reason.getText() + "|" + desk.refer.getSelectedItem());

        type(desk.pulse, "76");
        desk.hepc_not.performClick();
        type(desk.hepc_reason, "No kit");
        desk.Submit.performClick();
        assertEquals("Record Saved Successfully! | ", AppDriver.describe(AppDriver.latestDialog()));
        // Only one row remains, so the update replaced the stored row instead of adding a second
        // one.
        assertEquals(1, new Select().from(Tests.class).execute().size());
        Tests row = Tests.getTests("12-7-000000001");
        assertEquals("Not Done|No kit|76", row.hep_ctest + "|" + row.hep_ctestOther + "|" + row.Pulse);
        // Fields not touched in the form keep their stored values.
        assertEquals("Not Done|No stock|Not Done|Expired|Reactive|r-2", row.aDHIVMethod + "|" + row.aDHIVMethodOther
                + "|" + row.sDHIVMethod + "|" + row.sDHIVMethodOther + "|" + row.uNIHIVMethod + "|" + row.referealId);
    }
}
