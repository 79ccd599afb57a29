/*
 * Keeps local user records in the Users table through ActiveAndroid, one row per ServerID, since a
 * repeated ServerID replaces the stored row. Lookups go by Email or ServerID, and updateMaxCode
 * writes a new MaxCode for an email.
 */
package com.zalrilia.pacp.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

@Table(name = "Users")
public class Users extends Model {

    @Column(name = "ServerID", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String server_id;

    @Column(name = "FullName")
    public String full_name;

    @Column(name = "Email")
    public String email;

    @Column(name = "CenterId")
    public String center_id;

    @Column(name = "Role")
    public String role;

    @Column(name = "Tip")
    public String tip;

    @Column(name = "User_Code")
    public Integer user_Code;

    @Column(name = "MaxCode")
    public Integer max_code;

    /**
     * Email has no unique constraint, so executeSingle returns the first matching row, or null if
     * there is none.
     */
    public static Users getUserRecord(String user){
        return new Select()
                .from(Users.class).where("Email = ?", user)
                .executeSingle();
    }

    public static Users getUserID(String UserID){
        return new Select()
                .from(Users.class).where("ServerID = ?", UserID)
                .executeSingle();
    }

    public static List<Users> getAllUsers(){
        return new Select()
                .from(Users.class)
                .execute();
    }

    /**
     * Updates every row with that email; if no row has it, nothing changes.
     */
    public static void updateMaxCode(int mCode, String email){
        new Update(Users.class).set("MaxCode = ?", mCode).where("Email = ?", email).execute();
    }




}
