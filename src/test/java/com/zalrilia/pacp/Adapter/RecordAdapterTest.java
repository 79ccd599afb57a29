/*
 * Robolectric test of RecordAdapter. It builds three patients in memory, reads rows back through
 * getView, and drives the adapter's filter with search. The assertions show that each row reads
 * name, category, gender and registration number. They also show that a search keeps, in list
 * order, the patients whose registration number contains the text ignoring case, and that an empty
 * search restores the whole list.
 */
package com.zalrilia.pacp.Adapter;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordAdapterTest {

    static Patients patient(String name, String type, String gender, String regNo) {
        Patients p = new Patients();
        p.patientName = name;
        p.clientCategory2 = type;
        p.gender = gender;
        p.RegisterationNo = regNo;
        return p;
    }

    static void search(RecordAdapter adapter, String text) throws Exception {
        // An array, so the lambda can set the flag while the variable itself stays effectively
        // final.
        boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        // The filter works off the main thread and publishes its result on the main looper. The
        // loop idles the looper up to 200 times, about one second of sleeps, and the assertions
        // then decide.
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String row(RecordAdapter adapter, int position) {
        View v = adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) v.findViewById(R.id.name)).getText() + "|" + ((TextView) v.findViewById(R.id.person_type)).getText()
                + "|" + ((TextView) v.findViewById(R.id.gender)).getText() + "|" + ((TextView) v.findViewById(R.id.reg_no)).getText();
    }

    @Test
    public void rowsShowPatientAndSearchMatchesRegistrationNoIgnoringCase() throws Exception {
        List<Patients> list = new ArrayList<>();
        list.add(patient("Ali Raza", "Prisoner", "Male", "XAB12"));
        list.add(patient("Omar Khan", "Prisoner", "Male", "CD30"));
        list.add(patient("Sana Bibi", "Staff", "Female", "ab19"));
        RecordAdapter adapter = new RecordAdapter(RuntimeEnvironment.getApplication(), list);
        assertEquals("Omar Khan|Prisoner|Male|CD30", row(adapter, 1));

        // "AB19" matches only "ab19", showing that case is ignored.
        search(adapter, "AB19");
        assertEquals(1, adapter.getCount());
        assertEquals("Sana Bibi|Staff|Female|ab19", row(adapter, 0));

        // "ab1" is contained in "XAB12" and "ab19" but not in "CD30", so 2 rows remain, the first
        // of them first in the list.
        search(adapter, "ab1");
        assertEquals(2, adapter.getCount());
        assertEquals("Ali Raza|Prisoner|Male|XAB12", row(adapter, 0));

        search(adapter, "");
        assertEquals(3, adapter.getCount());
    }
}
