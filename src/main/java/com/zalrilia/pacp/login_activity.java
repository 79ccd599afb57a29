/*
 * Offline log-in screen. A click validates both fields, then looks the user up in the local Users
 * table by trimmed, lower-cased email and compares the typed password with the stored tip. On a
 * match it saves the user's server id, email and password plus the logged-in flag in shared_pref.
 * It then replaces itself with main_activity, so Back does not return here.
 */
package com.zalrilia.pacp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalrilia.pacp.Database.Users;

/**
 * Log in against the users synced to the device: the email picks the user and its tip is the
 * password, as the splash screen's offline check reads them.
 */
public class login_activity extends AppCompatActivity {
    EditText email, password;
    Button login;
    shared_pref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Login");
        pref = new shared_pref(getApplicationContext());
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogIn();
            }
        });
    }

    void LogIn() {
        // Synced emails are stored in lower case.
        String user_value = email.getText().toString().trim().toLowerCase();
        // The password is not trimmed, so leading or trailing spaces must match the stored tip
        // exactly.
        String password_value = password.getText().toString();
        boolean valid = true;
        // Both checks run before returning, so an empty email and an empty password show their
        // errors together.
        if (user_value.isEmpty()) {
            email.setError("Please enter email");
            valid = false;
        }
        if (password_value.isEmpty()) {
            password.setError("Please enter password");
            valid = false;
        }
        if (!valid) {
            return;
        }
        Users user = Users.getUserRecord(user_value);
        // An unknown email and a wrong password give the same error, both on the password field.
        if (user == null || !password_value.equals(user.tip)) {
            password.setError("Wrong email or password");
            return;
        }
        // main_activity finds the user again through pref.GetUserName(), so these values must be
        // saved before it starts.
        pref.saveUserData(user.server_id, user.email, password_value);
        pref.Saveloggedin("true");
        startActivity(new Intent(this, main_activity.class));
        finish();
    }
}
