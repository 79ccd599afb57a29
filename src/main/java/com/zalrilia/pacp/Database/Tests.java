/*
 * Stores test results in the local Tests table through ActiveAndroid, one row per registration
 * code, and the same class is the Gson shape of each result sent in a sync request. The Sync
 * column is the state the static methods share. getUnsynctest reads a creator's rows whose Sync is
 * 0, and UpdateFlag sets Sync to 1 on the rows that were sent. getTests and deleteRow act on a
 * single registration code.
 */
package com.zalrilia.pacp.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Column names, Java field names and JSON keys often differ: for example, column ADHIVMethodOther
 * travels under the JSON key AleraResultReason. A rename must therefore keep the annotation
 * values, not the field names, in step with the database and the server.
 */
@Table(name = "Tests")
public class Tests extends Model {

    /**
     * Unique with REPLACE: saving a row whose code is already stored makes SQLite delete the old
     * row and insert the new one under a new Id, so anything holding the old Id no longer finds
     * it.
     */
    @Column(name = "RegistrationCode", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @Expose
    @SerializedName("RegistrationNo")
    public String registrationCode;

    @Column(name = "ADHIVMethod")
    @Expose
    @SerializedName("ADHIVMethod")
    public String aDHIVMethod;

    @Column(name = "ADHIVMethodOther")
    @Expose
    @SerializedName("AleraResultReason")
    public String aDHIVMethodOther;


    @Column(name = "SDHIVMethod")
    @Expose
    @SerializedName("SDHIVMethod")
    public String sDHIVMethod;

    @Column(name = "SDHIVMethodOther")
    @Expose
    @SerializedName("SDBiolineResultReason")
    public String sDHIVMethodOther;

    @Column(name = "UNIHIVMethod")
    @Expose
    @SerializedName("UNIHIVMethod")
    public String uNIHIVMethod;

    @Column(name = "UNIHIVMethodOther")
    @Expose
    @SerializedName("UniGoldResultReason")
    public String uNIHIVMethodOther;


    /**
     * TB_Test_Result has no getter or setter in this class, so it is read and written directly as
     * a public field.
     */
    @Column(name = "TB_Test_Result")
    @Expose
    @SerializedName("TB_Test_Result")
    public String TB_Test_Result;

    @Column(name = "Hep_BTest")
    @Expose
    @SerializedName("Hep_B_Test_Result")
    public String hep_btest;

    @Column(name = "Hep_BTestOther")
    @Expose
    @SerializedName("HbvResultReason")
    public String hep_btestOther;

    @Column(name = "Hep_CTest")
    @Expose
    @SerializedName("Hep_C_Test_Result")
    public String hep_ctest;

    @Column(name = "Hep_CTestOther")
    @Expose
    @SerializedName("HcvResultReason")
    public String hep_ctestOther;


    @Column(name = "Syphilis_Test")
    @Expose
    @SerializedName("Syphilis_Test")
    public String syphilis_test;

    @Column(name = "Syphilis_TestOther")
    @Expose
    @SerializedName("SyphilisResultReason")
    public String syphilis_testOther;


    /**
     * Pulse, Temperature, BloodSugarValue, BloodSugarCate and BloodPressure also lack accessors
     * here and are reached only as public fields.
     */
    @Column(name = "Pulse")
    @Expose
    @SerializedName("Pulse")
    public String Pulse;

    @Column(name = "Temperature")
    @Expose
    @SerializedName("Temperature")
    public String Temperature;

    @Column(name = "BloodSugarValue")
    @Expose
    @SerializedName("BloodSugarValue")
    public String BloodSugarValue;

    @Column(name = "BloodSugarCate")
    @Expose
    @SerializedName("BloodSugarCate")
    public String BloodSugarCate;

    @Column(name = "BloodPressure")
    @Expose
    @SerializedName("BloodPressure")
    public String BloodPressure;

    @Column(name = "TestType")
    @Expose
    @SerializedName("TestType")
    public String testType;

    @Column(name = "AnyTest")
    @Expose
    @SerializedName("AnyTest")
    public String anyTest;

    @Column(name = "AnyTestOther")
    @Expose
    @SerializedName("AnyTestReason")
    public String anyTestOther;

    @Column(name = "Createdby")
    @Expose
    @SerializedName("CreatedBy")
    public String createdby;

    @Column(name = "CreationDate")
    @Expose
    @SerializedName("CreationDate")
    public String creationDate;

    @Column(name = "Sync")
    public int sync;

    @Column(name = "ReferealId")
    @Expose
    @SerializedName("ReferealId")
    public String referealId;


    public String getRegistrationCode() {
        return registrationCode;
    }

    public void setRegistrationCode(String registrationCode) {
        this.registrationCode = registrationCode;
    }

    public String getaDHIVMethod() {
        return aDHIVMethod;
    }

    public void setaDHIVMethod(String aDHIVMethod) {
        this.aDHIVMethod = aDHIVMethod;
    }

    public String getaDHIVMethodOther() {
        return aDHIVMethodOther;
    }

    public void setaDHIVMethodOther(String aDHIVMethodOther) {
        this.aDHIVMethodOther = aDHIVMethodOther;
    }

    public String getsDHIVMethod() {
        return sDHIVMethod;
    }

    public void setsDHIVMethod(String sDHIVMethod) {
        this.sDHIVMethod = sDHIVMethod;
    }

    public String getsDHIVMethodOther() {
        return sDHIVMethodOther;
    }

    public void setsDHIVMethodOther(String sDHIVMethodOther) {
        this.sDHIVMethodOther = sDHIVMethodOther;
    }

    public String getuNIHIVMethod() {
        return uNIHIVMethod;
    }

    public void setuNIHIVMethod(String uNIHIVMethod) {
        this.uNIHIVMethod = uNIHIVMethod;
    }

    public String getuNIHIVMethodOther() {
        return uNIHIVMethodOther;
    }

    public void setuNIHIVMethodOther(String uNIHIVMethodOther) {
        this.uNIHIVMethodOther = uNIHIVMethodOther;
    }

    public String getHep_btest() {
        return hep_btest;
    }

    public void setHep_btest(String hep_btest) {
        this.hep_btest = hep_btest;
    }

    public String getHep_btestOther() {
        return hep_btestOther;
    }

    public void setHep_btestOther(String hep_btestOther) {
        this.hep_btestOther = hep_btestOther;
    }

    public String getHep_ctest() {
        return hep_ctest;
    }

    public void setHep_ctest(String hep_ctest) {
        this.hep_ctest = hep_ctest;
    }

    public String getHep_ctestOther() {
        return hep_ctestOther;
    }

    public void setHep_ctestOther(String hep_ctestOther) {
        this.hep_ctestOther = hep_ctestOther;
    }

    public String getSyphilis_test() {
        return syphilis_test;
    }

    public void setSyphilis_test(String syphilis_test) {
        this.syphilis_test = syphilis_test;
    }

    public String getSyphilis_testOther() {
        return syphilis_testOther;
    }

    public void setSyphilis_testOther(String syphilis_testOther) {
        this.syphilis_testOther = syphilis_testOther;
    }

    public String getCreatedby() {
        return createdby;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getAnyTest() {
        return anyTest;
    }

    public void setAnyTest(String anyTest) {
        this.anyTest = anyTest;
    }

    public String getAnyTestOther() {
        return anyTestOther;
    }

    public void setAnyTestOther(String anyTestOther) {
        this.anyTestOther = anyTestOther;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public String getReferealId() {
        return referealId;
    }

    public void setReferealId(String referealId) {
        this.referealId = referealId;
    }


    /**
     * The two where calls are joined with AND. SQLite matches the names sync and CreatedBy to the
     * columns Sync and Createdby without regard to case. The bound string "0" is compared as the
     * number 0 because the Sync column is an integer column.
     */
    public static List<Tests> getUnsynctest(String u_id){
        return new Select()
                .from(Tests.class).where("sync = ?", "0").where("CreatedBy = ?", u_id)
                .execute();
    }

    /**
     * At most one row can match because RegistrationCode is unique, and executeSingle gives null
     * when none does, so the caller must check the result before use.
     */
    public static Tests getTests(String R_Code){
        return new Select()
                .from(Tests.class).where("RegistrationCode = ?", R_Code)
                .executeSingle();
    }

    /**
     * Sets Sync to 1 on the sent rows of this creator. A row saved or replaced after the
     * getUnsynctest call that gave them keeps Sync 0.
     */
    public static void UpdateFlag(String u_id, List<Tests> sent){
        // Issues one UPDATE per sent row, matched on both its Id and the creator, so a row of
        // another creator in the list stays unchanged; an empty list issues no statement.
        for (Tests t : sent) {
            new Update(Tests.class).set("Sync = 1").where("CreatedBy = ?", u_id).where("Id = ?", t.getId()).execute();
        }
    }

    /**
     * Removes the row holding this code; a code with no stored row deletes nothing.
     */
    public static void deleteRow(String registrationCode){
        new Delete().from(Tests.class).where("RegistrationCode = ?", registrationCode).execute();
    }

}
