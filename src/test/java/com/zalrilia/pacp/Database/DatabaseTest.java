/*
 * Exercises the local database models directly under Robolectric, with no screen involved. Small
 * factory helpers save rows, and keys() turns query results into sorted lists so assertions do not
 * depend on row order. The tests establish which field acts as each table's unique key, where a
 * re-save with the same key either replaces the row or is ignored. They also check how the
 * per-creator and sync-flag filters pick rows, and that UpdateFlag marks only the rows it was
 * handed. The last test serialises a sync_request in Gson's Expose-only mode and checks which JSON
 * names reach the server.
 */
package com.zalrilia.pacp.Database;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.zalrilia.pacp.Models.sync_request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Saves a patient with the given unique number, creator and sync flag. Every patient shares
     * RegisterationNo "J-1", which lets the deleteRow check show that column is not the delete
     * key. The name is built from the number, so "R1" becomes "Name R1", the value the JSON test
     * expects as FullName.
     */
    private static Patients patient(String number, String creator, int sync) {
        Patients p = new Patients();
        p.registrationNumber = number;
        p.RegisterationNo = "J-1";
        p.createdby = creator;
        p.patientName = "Name " + number;
        p.sync = sync;
        p.save();
        return p;
    }

    /**
     * Saves a test row keyed by registration code with a fixed ADHIV method, so a later edit shows
     * up as a changed method.
     */
    private static Tests test(String code, String creator, int sync) {
        Tests t = new Tests();
        t.registrationCode = code;
        t.createdby = creator;
        t.aDHIVMethod = "Reactive";
        t.sync = sync;
        t.save();
        return t;
    }

    /**
     * Maps each row to its key and sorts ascending, so expected lists are written in sorted order
     * whatever order the query returns.
     */
    private static <T> List<String> keys(List<T> rows, Function<T, String> key) {
        return rows.stream().map(key).sorted().collect(Collectors.toList());
    }

    private static List<String> list(String... values) {
        return Arrays.asList(values);
    }

    @Test
    public void patientsQueriesFollowCreatorSyncFlagAndUniqueNumber() {
        patient("R1", "u1", 0);
        patient("R2", "u1", 0);
        patient("R3", "u2", 0);
        patient("R4", "u1", 1);
        // By now the first save has created the on-disk database file named "pacp.db" under the
        // application's database path.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("pacp.db").exists());

        // getAllRegistration filters by creator only, so synced R4 is listed and u2's R3 is not;
        // getUnsyncRegistration adds the sync == 0 condition, which drops R4.
        assertEquals(list("R1", "R2", "R4"), keys(Patients.getAllRegistration("u1"), p -> p.registrationNumber));
        assertEquals(list("R1", "R2"), keys(Patients.getUnsyncRegistration("u1"), p -> p.registrationNumber));

        Patients again = new Patients(); // a new row with an existing number replaces the old one
        again.registrationNumber = "R1";
        again.createdby = "u1";
        again.patientName = "Edited";
        // getAllRegistration still returns three rows for u1 after this save, which shows R1 was
        // replaced and not duplicated.
        again.save();
        assertEquals("Edited", Patients.getRegistration("R1").patientName);
        assertEquals(list("R1", "R2", "R4"), keys(Patients.getAllRegistration("u1"), p -> p.registrationNumber));
        assertNull(Patients.getRegistration("R9"));

        List<Patients> sent = Patients.getUnsyncRegistration("u1");
        patient("R5", "u1", 0); // saved while the sync was under way
        // UpdateFlag gets the list taken before R5 existed, so only R1 and R2 become synced; R5
        // stays pending and u2's R3 is untouched.
        Patients.UpdateFlag("u1", sent);
        assertEquals(list("R5"), keys(Patients.getUnsyncRegistration("u1"), p -> p.registrationNumber));
        assertEquals(list("R3"), keys(Patients.getUnsyncRegistration("u2"), p -> p.registrationNumber));

        Patients.deleteRow("J-1"); // RegisterationNo (not unique, shared by R2..R5) is not the key
        assertEquals(list("R1", "R2", "R4", "R5"), keys(Patients.getAllRegistration("u1"), p -> p.registrationNumber));
        // Deleting by registrationNumber removes R2 alone; u2's single row is left as it was.
        Patients.deleteRow("R2");
        assertNull(Patients.getRegistration("R2"));
        assertEquals(list("R1", "R4", "R5"), keys(Patients.getAllRegistration("u1"), p -> p.registrationNumber));
        assertEquals(1, Patients.getAllRegistration("u2").size());
    }

    @Test
    public void testsQueriesFollowCreatorSyncFlagAndUniqueCode() {
        test("C1", "u1", 0);
        test("C2", "u1", 1);
        test("C3", "u2", 0);
        // Only C1 matches both creator u1 and sync 0; C2 is synced and C3 belongs to u2.
        assertEquals(list("C1"), keys(Tests.getUnsynctest("u1"), t -> t.registrationCode));

        Tests edit = new Tests();
        edit.registrationCode = "C2";
        edit.createdby = "u1";
        edit.aDHIVMethod = "Non Reactive";
        // The edit leaves sync unset, and the replaced C2 is then listed as unsynced again next to
        // C1.
        edit.save();
        assertEquals("Non Reactive", Tests.getTests("C2").aDHIVMethod);
        assertEquals(list("C1", "C2"), keys(Tests.getUnsynctest("u1"), t -> t.registrationCode));
        assertNull(Tests.getTests("C9"));

        List<Tests> sent = Tests.getUnsynctest("u1");
        test("C4", "u1", 0); // saved while the sync was under way
        // As with patients, C4 was saved after the list was taken, so it is the only u1 test still
        // unsynced.
        Tests.UpdateFlag("u1", sent);
        assertEquals(list("C4"), keys(Tests.getUnsynctest("u1"), t -> t.registrationCode));
        assertEquals(list("C3"), keys(Tests.getUnsynctest("u2"), t -> t.registrationCode));

        Tests.deleteRow("C1");
        assertNull(Tests.getTests("C1"));
        // Deleting C1 leaves the other codes and their fields intact.
        assertEquals("u1", Tests.getTests("C2").createdby);
    }

    @Test
    public void usersAndMaxcodeLookUpByEmailAndServerId() {
        Users a = new Users();
        a.server_id = "s1";
        a.email = "a@x.org";
        a.max_code = 0;
        // Users rows are found by email through getUserRecord and by server_id through getUserID.
        a.save();
        Users b = new Users();
        b.server_id = "s2";
        b.email = "b@x.org";
        b.max_code = 0;
        b.save();
        assertEquals("s1", Users.getUserRecord("a@x.org").server_id);
        assertNull(Users.getUserRecord("none@x.org"));
        assertEquals("b@x.org", Users.getUserID("s2").email);

        Users a2 = new Users();
        a2.server_id = "s1";
        a2.email = "a2@x.org";
        // A second user with server_id s1 replaces the first, so the old email no longer resolves
        // and the table still holds two users; server_id is the unique key here, not email.
        a2.save();
        assertNull(Users.getUserRecord("a@x.org"));
        assertEquals("a2@x.org", Users.getUserID("s1").email);
        assertEquals(2, Users.getAllUsers().size());

        // updateMaxCode sets the counter on the user with that email; the replacement s1 row never
        // set max_code, so it reads back as null.
        Users.updateMaxCode(9, "b@x.org");
        assertEquals(Integer.valueOf(9), Users.getUserID("s2").max_code);
        assertNull(Users.getUserID("s1").max_code);

        Maxcode m = new Maxcode();
        m.email = "7";
        m.max_code = 5;
        m.save();
        // Maxcode.updateMaxCode changes only an existing row: "7" goes from 5 to 6, while "8" has
        // no row and none is created.
        Maxcode.updateMaxCode(6, "7");
        Maxcode.updateMaxCode(3, "8");
        assertEquals(Integer.valueOf(6), Maxcode.getCode("7").max_code);
        assertNull(Maxcode.getCode("8"));
    }

    @Test
    public void areaCityAndReferListsKeepTheirRules() {
        // Each row is pkcode, fkcode, lvl. getAllDistrict returns only lvl "D", so "3" with "DT"
        // is left out. getTehsil matches on fkcode whatever the level, so "12" with level "X" is
        // included, and an unknown parent gives an empty list.
        String[][] areas = {{"1", null, "D"}, {"2", null, "D"}, {"11", "1", "T"}, {"12", "1", "X"},
                {"21", "2", "T"}, {"3", null, "DT"}};
        for (String[] r : areas) {
            Geolvl g = new Geolvl();
            g.pkcode = r[0];
            g.fkcode = r[1];
            g.lvl = r[2];
            g.save();
        }
        assertEquals(list("1", "2"), keys(Geolvl.getAllDistrict(), g -> g.pkcode));
        assertEquals(list("11", "12"), keys(Geolvl.getTehsil("1"), g -> g.pkcode));
        assertTrue(Geolvl.getTehsil("9").isEmpty());

        // A City with a repeated server_id keeps the first name, so "Again" is dropped and
        // "Lahore" stays, unlike patients and users.
        for (String[] c : new String[][]{{"1", "Lahore"}, {"1", "Again"}, {"2", "Multan"}}) {
            City city = new City();
            city.server_id = Integer.valueOf(c[0]);
            city.name = c[1];
            city.save();
        }
        assertEquals(list("Lahore", "Multan"), keys(City.getAllCities(), c -> c.name));

        // ReferModel does the opposite: the later "Services" replaces "Old" for server id r1.
        for (String[] c : new String[][]{{"r1", "Old"}, {"r2", "Mayo"}, {"r1", "Services"}}) {
            ReferModel refer = new ReferModel();
            refer.server_id = c[0];
            refer.center_name = c[1];
            refer.save();
        }
        assertEquals(list("Mayo", "Services"), keys(ReferModel.getAllRefer(), ReferModel::getCenterName));
    }

    @Test
    public void syncJsonCarriesServerKeysButNotLocalSyncOrRowId() {
        // Both rows are saved as synced; token 12 is set after the save, so serialisation reads
        // the in-memory objects, not the database.
        Patients p = patient("R1", "u1", 1);
        p.token = 12;
        Tests t = test("R1", "u1", 1);
        t.aDHIVMethodOther = "kit out";
        sync_request request = new sync_request();
        request.setPatients(Collections.singletonList(p));
        request.setTest(Collections.singletonList(t));
        // Only fields carrying Gson's Expose annotation are written, so the local sync flag and
        // row ids must lack it for the final loop to pass.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .toJsonTree(request).getAsJsonObject();

        // Patients go under "JailClients" and tests under "rapidTestResults", each with
        // server-side names, for example FullName for patientName and AleraResultReason for
        // aDHIVMethodOther.
        JsonObject client = json.getAsJsonArray("JailClients").get(0).getAsJsonObject();
        assertEquals("R1", client.get("RegistrationNumber").getAsString());
        assertEquals("Name R1", client.get("FullName").getAsString());
        assertEquals(12, client.get("TokenNo").getAsInt());
        assertEquals("J-1", client.get("RegisterationNo").getAsString());
        JsonObject result = json.getAsJsonArray("rapidTestResults").get(0).getAsJsonObject();
        assertEquals("R1", result.get("RegistrationNo").getAsString());
        assertEquals("kit out", result.get("AleraResultReason").getAsString());
        assertEquals("u1", result.get("CreatedBy").getAsString());
        for (JsonObject o : new JsonObject[]{client, result}) {
            // Both capitalisations of the sync flag and both id spellings are checked, so none of
            // them may appear in either object.
            for (String local : new String[]{"Sync", "sync", "Id", "mId"}) {
                assertFalse(local, o.has(local));
            }
        }
    }
}
