/*
 * Fills the registration form of main_activity through its views and checks what is saved and
 * which dialogs follow. openForm signs in, seeds two districts with one tehsil each, and opens
 * drawer page 2. common fills the fields every person type needs, pick and tick drive single and
 * multi-select spinners, and said reads the newest framework AlertDialog. The tests cover the
 * prisoner and staff paths, how the registration code follows the desk's Maxcode counter, editing
 * after a save, and field validation.
 */
package com.zalrilia.pacp;

import android.app.AlertDialog;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Spinner;

import com.zalrilia.pacp.Database.Geolvl;
import com.zalrilia.pacp.Database.Maxcode;
import com.zalrilia.pacp.Database.Patients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.zalrilia.pacp.AppDriver.type;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Set by openForm; current() and the action bar checks reach the activity through it.
     */
    private main_activity main;

    @Test
    public void prisonerGetsFirstCodeAndCloseOpensTestsDeskForHim() throws Exception {
        registration_fragment f = openForm();
        f.prisoner.performClick();
        pick(f.prison_condition, 3);
        type(f.prisoner_no, "P-55");
        type(f.barik_no, "B4");
        type(f.dafa, "302");
        type(f.address_after_release, "Kasur");
        type(f.year, "2");
        type(f.month, "3");
        type(f.day, "5");
        pick(f.maritalStatus_spin, 2);
        type(f.NoOfChildern, "3");
        // common re-picks marital status at position 1, which hides the children field and clears
        // the "3" typed earlier, so the saved NoOfChildern is null.
        common(f, "Ali Khan", 1);
        assertEquals(View.GONE, f.NoOfChildern.getVisibility());
        assertEquals(View.GONE, f.NoOfChildern_label.getVisibility());
        // the typed registration no. and city would be dropped: neither is shown
        assertEquals(View.GONE, f.registration_no.getVisibility());
        assertEquals(View.GONE, f.city.getVisibility());
        assertEquals("", f.NoOfChildern.getText().toString());
        tick(f.PC, 0, 4);
        tick(f.ER, 0, 9);
        // Ticking item 9 in the second multi-select reveals otherlayout for the free-text entry.
        assertEquals(View.VISIBLE, f.otherlayout.getVisibility());
        type(f.other, "Shared razor");

        // With no Maxcode row for this desk, the first code ends in 000000001 and a counter row is
        // created holding 1.
        f.Submit.performClick();
        assertEquals("Record Saved Successfully, Use Below Code for search or blood sample tagging! | "
                + "Registration Code : 12-7-000000001", said());
        Patients p = Patients.getRegistration("12-7-000000001");
        // The duration is stored as day,month,year, so day 5, month 3, year 2 become "5,3,2".
        // District and tehsil store pkcodes "1" and "11", multi-selections are comma-joined
        // labels, and IsEdit is 0 for a new record.
        assertEquals("Ali Khan|Prisoner|Prisoner|5,3,2|1|11|TB Patient,Transgender (TG)|Contaminated Needle,Other|Shared razor|null|0",
                p.patientName + "|" + p.clientCategory2 + "|" + p.ImprisonmentStatus + "|" + p.EstimatedDuration + "|"
                        + p.district + "|" + p.city + "|" + p.populationCategory + "|" + p.exposureRisk + "|"
                        + p.exposureOther + "|" + p.NoOfChildern + "|" + p.IsEdit);
        assertEquals(1, (int) Maxcode.getCode("desk7@example.org").max_code);

        // The positive button on the success dialog opens the tests desk for the new patient,
        // titled with the name and token.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        AppDriver.run(100);
        assertEquals(test_fragment.class, current().getClass());
        ActionBar bar = main.getSupportActionBar();
        assertEquals("Tests desk|Ali Khan, 1", bar.getTitle() + "|" + bar.getSubtitle());
    }

    @Test
    public void staffIsHighlySuspectedNextCodeFollowsMaxcodeAndEditUpdatesSameCode() throws Exception {
        // A desk counter of 41 makes the next code end in 000000042 and raises the counter to 42.
        Maxcode m = new Maxcode();
        m.email = "desk7@example.org";
        m.max_code = 41;
        m.save();
        registration_fragment f = openForm();
        tick(f.PC, 0);
        f.staff.performClick();
        assertEquals("Highly Suspected Client", f.PC.getSelectedItem());
        type(f.staff_rank, "Warder");
        type(f.belt_no, "77");
        common(f, "Sara Bibi", 2);
        // Typed after common set marital position 2, the children count stays and is saved as "2".
        type(f.NoOfChildern, "2");
        tick(f.ER, 4);

        f.Submit.performClick();
        assertEquals("Registration Code : 12-7-000000042", said().split(" \\| ")[1]);
        Patients p = Patients.getRegistration("12-7-000000042");
        assertEquals("Staff|Highly Suspected Client|Warder|77|2|Sexual Exposure|null|0",
                p.clientCategory2 + "|" + p.populationCategory + "|" + p.StaffRank + "|" + p.StaffBeltNo + "|"
                        + p.NoOfChildern + "|" + p.exposureRisk + "|" + p.EstimatedDuration + "|" + p.IsEdit);
        assertEquals(42, (int) Maxcode.getCode("desk7@example.org").max_code);

        // The negative button keeps the form open on the saved record, with Submit relabelled
        // Update.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
        AppDriver.run(50);
        assertEquals("Update", f.Submit.getText().toString());
        type(f.PatientName, "Sara Bano");
        // The update rewrites the row under the same code: IsEdit becomes 1, creator u-7 still has
        // one record, and the counter stays at 42.
        f.Submit.performClick();
        assertEquals("Record Updated Successfully! | Registration Code : 12-7-000000042", said());
        p = Patients.getRegistration("12-7-000000042");
        assertEquals("Sara Bano|1|1", p.patientName + "|" + p.IsEdit + "|" + Patients.getAllRegistration("u-7").size());
        assertEquals(42, (int) Maxcode.getCode("desk7@example.org").max_code);
    }

    @Test
    public void formRefusesMissingPersonTypeNameBadContactBadCnicAndOutOfRangeMonth() throws Exception {
        registration_fragment f = openForm();
        // Person type is checked first, through a dialog, before any field errors are set.
        f.Submit.performClick();
        assertEquals("Alert! | Please Select Person Type", said());

        f.staff.performClick();
        // First round: a 10-digit contact and a 12-digit CNIC both fail. Second round: the
        // 13-digit CNIC passes, but the 11-digit contact starting 04 still fails while 03...
        // passes in common, so the contact rule checks more than length.
        type(f.contact, "0300123456");
        type(f.cnic, "352021234567");
        f.Submit.performClick();
        assertEquals("Please enter patient name", String.valueOf(f.PatientName.getError()));
        assertEquals("Please enter valid contact no.", String.valueOf(f.contact.getError()));
        assertEquals("Please enter valid cnic no.", String.valueOf(f.cnic.getError()));
        type(f.contact, "04001234567");
        type(f.cnic, "3520212345671");
        f.Submit.performClick();
        assertEquals("Please enter valid contact no.", String.valueOf(f.contact.getError()));
        assertNull(f.cnic.getError());
        // Nothing is saved while any error remains.
        assertEquals(0, Patients.getAllRegistration("u-7").size());

        f.prisoner.performClick();
        // Keys 1, 2 and 3 leave "12" in the month field: the third key, which would make 123, is
        // refused.
        f.month.requestFocus();
        for (String key : new String[]{"1", "2", "3"}) {
            f.month.getText().append(key);
        }
        assertEquals("12", f.month.getText().toString());
    }

    /**
     * Clears app_controller's current patient so the form starts as a new registration, not an
     * edit.
     */
    private registration_fragment openForm() throws Exception {
        app_controller.getInstance().patient = null;
        AppDriver.signedInUser();
        area("1", null, "D", "Lahore");
        area("11", "1", "T", "Shalimar");
        area("2", null, "D", "Multan");
        area("21", "2", "T", "Shujabad");
        main = Robolectric.buildActivity(main_activity.class).setup().get();
        AppDriver.run(100);
        return (registration_fragment) AppDriver.page(main, 2);
    }

    /** The fields every person type needs; marital is the Marital Status position. */
    private static void common(registration_fragment f, String name, int marital) throws Exception {
        type(f.PatientName, name);
        type(f.FatherHusbandName, "Akbar");
        type(f.age, "34");
        pick(f.gender_spin, 1);
        pick(f.maritalStatus_spin, marital);
        type(f.contact, "03001234567");
        type(f.cnic, "3520212345671");
        pick(f.education, 2);
        pick(f.monthly_income, 1);
        pick(f.district, 1);
        pick(f.tehsil, 1);
        type(f.address, "Mall Road");
        f.no_out_country.performClick();
    }

    /**
     * Saves a named Geolvl row; the spinners show the name while saved records hold the pkcode.
     */
    static void area(String pk, String fk, String lvl, String name) {
        Geolvl g = new Geolvl();
        g.pkcode = pk;
        g.fkcode = fk;
        g.lvl = lvl;
        g.name = name;
        g.save();
    }

    /**
     * Runs 50 ms of queued work after selecting, so the spinner's selection listeners fire before
     * the next step.
     */
    static void pick(Spinner spinner, int position) throws Exception {
        spinner.setSelection(position);
        AppDriver.run(50);
    }

    /** Opens the multi-select dialog, ticks the items and presses OK. */
    private static void tick(MultiSelectionSpinner spinner, int... items) throws Exception {
        // performClick opens the choice dialog, which AppDriver.latestDialog() returns. Items are
        // then clicked by list position, and OK commits them.
        spinner.performClick();
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) AppDriver.latestDialog();
        AppDriver.run(50);
        for (int i : items) {
            d.getListView().performItemClick(null, i, i);
        }
        d.getButton(BUTTON_POSITIVE).performClick();
        AppDriver.run(50);
    }

    /** Title and message of the newest android.app.AlertDialog. */
    static String said() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Joined as "title | message", so splitting on " | " gives the message alone, as the staff
        // test does.
        return shadowOf(d).getTitle() + " | " + shadowOf(d).getMessage();
    }

    private android.support.v4.app.Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_framelayout);
    }
}
