/*
 * Keeps one stored number per email in the Maxcode table, read by getCode and overwritten by
 * updateMaxCode.
 */
package com.zalrilia.pacp.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

@Table(name = "Maxcode")
public class Maxcode extends Model {

    @Column(name = "Email")
    public String email;

    @Column(name = "MaxCode")
    public Integer max_code;


    /**
     * executeSingle gives the first row with this email, or null when there is none, so callers
     * must check for null before reading max_code.
     */
    public static Maxcode getCode(String email){

        return new Select().from(Maxcode.class).where("Email = ?", email)
                .executeSingle();
    }


    /**
     * If no row has this email, nothing is updated and no row is created.
     */
    public static void updateMaxCode(Integer max_code,String email) {
        new Update(Maxcode.class).
                set("MaxCode = ?", max_code).
                where("Email = ?", email).execute();
    }

}
