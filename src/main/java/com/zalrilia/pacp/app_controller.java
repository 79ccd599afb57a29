package com.zalrilia.pacp;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.Tests;

/**
 * State shared by the screens: the current page title, the connectivity flag, and the patient
 * (and its tests) being worked on.
 */
public class app_controller {
    private static app_controller instance;

    public String Title;
    public boolean hasinternetaccess = false;
    public String PatientToken;
    public Patients patient;
    public Tests tests;

    public static synchronized app_controller getInstance() {
        if (instance == null) {
            instance = new app_controller();
        }
        return instance;
    }

    // Empties the table of the given model.
    public static void clearTable(Class<? extends Model> type) {
        new Delete().from(type).execute();
    }
}
