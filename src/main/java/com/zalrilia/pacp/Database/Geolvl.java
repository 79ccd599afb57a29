/*
 * Stores a place hierarchy in one Geolvl table, filled from JSON whose ID, FKCode, Name and LVL
 * keys map to the columns. Each row points to its parent by holding the parent's PKCODE in FKCODE.
 * getAllDistrict picks the rows whose LVL is "D", and getTehsil lists the rows under the district
 * code passed in.
 */
package com.zalrilia.pacp.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(name = "Geolvl")
public class Geolvl extends Model{

    public Geolvl(){

    }




    @Expose
    @SerializedName("ID")
    @Column(name = "PKCODE")
    public String pkcode;

    @Expose
    @SerializedName("FKCode")
    @Column(name = "FKCODE")
    public String fkcode;

    @Expose
    @SerializedName("Name")
    @Column(name = "NAME")
    public String name;

    @Expose
    @SerializedName("LVL")
    @Column(name = "LVL")
    public String lvl;

    //Getters and Setters
    public String getPkcode() {
        return pkcode;
    }

    public void setPkcode(String pkcode) {
        this.pkcode = pkcode;
    }

    public String getFkcode() {
        return fkcode;
    }

    public void setFkcode(String fkcode) {
        this.fkcode = fkcode;
    }

    public String getName() {
        return name;
    }



    public void setName(String name) {
        this.name = name;
    }

    public String getLvl() {
        return lvl;
    }

    public void setLvl(String lvl) {
        this.lvl = lvl;
    }


    //Get All District

    public static List<Geolvl> getAllDistrict() {
        return new Select().from(Geolvl.class).where("LVL = ?","D")
                .execute();
    }

    //Get All Tehsil where FKcode= selected district

    public static List<Geolvl> getTehsil(String fkcode) {
        // Filters on FKCODE only, not on LVL, so every row whose parent code equals the argument
        // is returned; passing "12" yields each row with FKCODE "12".
        return new Select().from(Geolvl.class).where("FKCODE = ?",fkcode)
                .execute();
    }
}
