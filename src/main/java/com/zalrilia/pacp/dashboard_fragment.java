/*
 * Dashboard screen that shows a user's registration and test counts, uploads unsynced records and
 * shares a copy of the local database. On creation it loads the user's patient and test lists, and
 * if anything is unsynced while the app reports internet access it logs in again. The sync button
 * is made visible only after that login succeeds, which also stores the bearer token that post()
 * sends. After a successful sync the local records are flagged and the fragment is replaced by a
 * fresh instance, so the counts are read again from the database.
 */
package com.zalrilia.pacp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilia.pacp.Database.Maxcode;
import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.Tests;
import com.zalrilia.pacp.Database.Users;
import com.zalrilia.pacp.Models.login;
import com.zalrilia.pacp.Models.sync_request;
import com.zalrilia.pacp.Models.sync_response_model;
import com.zalrilia.pacp.utils.server_calls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class dashboard_fragment extends Fragment {
    TextView unsyncRegText, unsyncTestText,totalreg;
    View myView;
    /**
     * punsync and tList are loaded once in onCreateView. They are the exact lists that post()
     * uploads and later flags as synced.
     */
    List<Patients> punsync;
    public List<Tests> tList;
    public List<Patients> pall;
    Button syncButton;
    shared_pref pref;
    Users ui;
    Button exportDB;
    FragmentManager fragmentManager;
    /**
     * This stays null until onLoggedIn sets it. post() passes whatever value it holds at the time
     * of the click.
     */
    String userid=null;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so the loaded lists and the
        // token survive a rotation.
        setRetainInstance(true);
        myView= inflater.inflate(R.layout.fragment_dashboard, container, false);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Dashboard");
        actionBar.setSubtitle("");
        fragmentManager= getFragmentManager();

        unsyncRegText = myView.findViewById(R.id.unsyncRegText);
        unsyncTestText = myView.findViewById(R.id.unsyncTestText);
        totalreg= myView.findViewById(R.id.totalreg);
        syncButton= myView.findViewById(R.id.syncButton);
        exportDB= myView.findViewById(R.id.exportDB);

        pref= new shared_pref(getContext());
        // The user record is looked up by the user name saved in preferences. Its server_id then
        // scopes all three lists below.
        ui= Users.getUserRecord(pref.GetUserName());
        pall= Patients.getAllRegistration(ui.server_id);
        punsync= Patients.getUnsyncRegistration(ui.server_id);
        tList= Tests.getUnsynctest(ui.server_id);

        // The count is turned into a String because TextView.setText(int) would treat a bare int
        // as a string resource id.
        unsyncRegText.setText(punsync.size()+"");
        unsyncTestText.setText(tList.size()+"");
        totalreg.setText(pall.size()+"");

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncData(true);
                // The button stays disabled until onSuccess or onFailed enables it again, which
                // stops a second upload from starting while one is running.
                syncButton.setEnabled(false);
            }
        });
        // With 0 unsynced registrations and 3 unsynced tests, the condition is still true and a
        // login is tried. Only when both counts are 0 is the button hidden straight away.
        if ((punsync.size()>0) || (tList.size()>0)){
            if (app_controller.getInstance().hasinternetaccess){
               checklogin();
            }
            else {
                syncButton.setVisibility(View.GONE);
            }
        }
        else {
            syncButton.setVisibility(View.GONE);
        }
        exportDB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDB();
            }
        });
        return myView;

    }

   public void checklogin(){
        server_calls.getInstance().LogIn(pref.GetUserName(), pref.GetPassword(), new server_calls.OnLoginResult() {
            @Override
            public void onLoggedIn(login loginResponse) {
                // The access token is prefixed with "bearer " so it can be sent as-is as the
                // authorization value in SyncRegistration.
                userid = "bearer " + loginResponse.getAccessToken();
                // The fresh token is saved together with the same stored user name and password.
                pref.saveUserData(loginResponse.getAccessToken(), pref.GetUserName(), pref.GetPassword());
                syncButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoginFailed() {
                // With either kind of failure the button stays hidden, so no sync can run without
                // a token.
                syncButton.setVisibility(View.GONE);
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMessage) {
                syncButton.setVisibility(View.GONE);
            }
        });
    }
    public void SyncData(boolean run){
        // Nothing is posted unless run is true.
        if (run){
            post();
        }
    }

    void post(){
        // The dialog cannot be cancelled and is dismissed only in onSuccess or onFailed.
        final ProgressDialog PD = new ProgressDialog(getActivity());
        PD.setMessage("Syncing record, Please Wait...");
        PD.setCancelable(false);
        PD.show();
        sync_request sReq = new sync_request();
        sReq.setTest(tList);
        sReq.setPatients(punsync);
        server_calls.getInstance().SyncRegistration(sReq, userid, new server_calls.OnSyncRegistrationlResult() {

            @Override
            public void onSuccess(sync_response_model model) {
                syncButton.setEnabled(true);
                PD.dismiss();
                // Patients are marked synced only when the server returns a non-empty patient
                // status list. A maxcode of 0 is treated as "no new value" and leaves the stored
                // max code unchanged.
                if (model.getResponse().getPatientStatus().size() != 0){
                    Patients.UpdateFlag(ui.server_id, punsync);
                    if (model.getResponse().getMaxcode() != 0) {
                        Maxcode.updateMaxCode(model.getResponse().getMaxcode(), ui.email);
                    }
                }

                // Tests are flagged whether or not any patient status came back.
                Tests.UpdateFlag(ui.server_id, tList);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Record Synced Successfully!")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // Replacing the fragment with a new instance runs onCreateView
                                // again, which recomputes the counters and the button state from
                                // the updated flags.
                                fragmentManager
                                        .beginTransaction()
                                        .replace(R.id.content_framelayout, new dashboard_fragment())
                                        .commit();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                PD.dismiss();
                syncButton.setEnabled(true);
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                return;
            }
        });
    }

    private void exportDB() {
        try {

            // The copy holds every patient, so it stays in the app's own storage and leaves only through the FileProvider
            File directory = new File(requireActivity().getFilesDir() +  "/PACPJAIL");
            // exists() is checked first, so mkdirs() runs only when the folder is missing. A false
            // result from both means the folder could not be created.
            boolean created = directory.exists() || directory.mkdirs();
            if (!created) {
                Toast.makeText(requireActivity(), "Failed to create directory", Toast.LENGTH_SHORT).show();
                return;
            }
            // This is the app's live SQLite file, which the loop below copies byte for byte.
            File sd = new File(requireActivity().getDatabasePath("pacp.db").getAbsolutePath());
                FileInputStream fis = new FileInputStream(sd);
                // Each user gets their own file name. For example, with server_id 7 the copy is
                // PACPJAIL/pacp_7.db under the app's files directory.
                String backupDBPath = directory + File.separator+"pacp_"+ui.server_id + ".db";
                OutputStream output = new FileOutputStream(backupDBPath);

                byte[] buffer = new byte[1024];

                int length;
                //transfer bytes from the input file to the output file
                while ((length = fis.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                output.flush();
                output.close();
                fis.close();
                File backupDB = new File(backupDBPath);
                shareFile(backupDB);
        } catch (IOException e) {
            Log.e("dbBackup:", String.valueOf(e.getMessage()));
            Toast.makeText(requireActivity(), "Failed to export database", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareFile(File file) {
        // getUriForFile builds a content URI through the provider registered under this authority.
        // It throws IllegalArgumentException if the file is outside that provider's configured
        // paths.
        Uri uri = FileProvider.getUriForFile(requireActivity(), "com.zalrilia.pacp.jail.fileprovider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        // The chooser lets the user pick which app receives the URI.
        startActivity(Intent.createChooser(intent, "Share File"));
    }
}
