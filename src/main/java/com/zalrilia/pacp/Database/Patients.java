/*
 * Maps each patient record to a row of the Patients table through ActiveAndroid, and to JSON
 * through the Gson name on each field. Static helpers select a user's records, either all of them
 * or only the unsynced ones. Other helpers look up or delete one record by RegistrationNumber and
 * mark sent rows as synced. RecordAdapter shows and searches RegisterationNo, which is a separate
 * column from RegistrationNumber. Most values, ages and counts included, are kept as strings,
 * while Token, Sync and IsEdit are ints.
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
 * One row per patient record, filled both from JSON and by local entry. RegistrationNumber is
 * unique with REPLACE, so saving a record whose number already exists removes the old row and
 * stores the new one instead of failing. Sync and IsEdit are kept as ints. A row saved without
 * setSync is stored with Sync 0, which getUnsyncRegistration treats as not yet sent, and
 * UpdateFlag sets it to 1 once the row has been sent.
 */
@Table(name = "Patients")
public class Patients extends Model {

    /**
     * This is the unique key used by getRegistration and deleteRow. It is distinct from
     * RegisterationNo further down, and the two are set and read independently.
     */
    @Expose
    @SerializedName("RegistrationNumber")
    @Column(name = "RegistrationNumber",unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String registrationNumber;



    /**
     * Duration values, the dates among them, are stored as the raw strings received, with no
     * parsing here.
     */
    @Expose
    @SerializedName("JailDurationDate")
    @Column(name = "JailDurationDate")
    public String JailDurationDate;

    @Expose
    @SerializedName("ActualDuration")
    @Column(name = "ActualDuration")
    public String ActualDuration;

    @Expose
    @SerializedName("DurationStatus")
    @Column(name = "DurationStatus")
    public String DurationStatus;

    @Expose
    @SerializedName("CNIC")
    @Column(name = "CNIC")
    public String cNIC;

    /**
     * The JSON key FullName is stored in the PatientName column, so the Java name, the column and
     * the JSON key all differ for this field.
     */
    @Expose
    @SerializedName("FullName")
    @Column(name = "PatientName")
    public String patientName;

    @Expose
    @SerializedName("jailcode")
    @Column(name = "jailcode")
    public String jailcode;

    @Expose
    @SerializedName("RegistrationType")
    @Column(name = "RegistrationType")
    public String registrationType;

    /**
     * Age is text, so any numeric check or comparison has to parse it first.
     */
    @Expose
    @SerializedName("Age")
    @Column(name = "Age")
    public String age;


    @Expose
    @SerializedName("Gender")
    @Column(name = "Gender")
    public String gender;

    @Expose
    @SerializedName("Maritalstatus")
    @Column(name = "Maritalstatus")
    public String maritalstatus;

    @Expose
    @SerializedName("LivingAboard")
    @Column(name = "LivingAboard")
    public String LivingAboard;

    @Expose
    @SerializedName("Education")
    @Column(name = "Education")
    public String Education;

    @Expose
    @SerializedName("MonthlyIncome")
    @Column(name = "MonthlyIncome")
    public String MonthlyIncome;

    @Expose
    @SerializedName("EstimatedDuration")
    @Column(name = "EstimatedDuration")
    public String EstimatedDuration;

    /**
     * The JSON key NumberOfChild is held in NoOfChildern and stored as text like the other counts.
     */
    @Expose
    @SerializedName("NumberOfChild")
    @Column(name = "NumberOfChild")
    public String NoOfChildern;

    @Expose
    @SerializedName("ExposureRisk")
    @Column(name = "ExposureRisk")
    public String exposureRisk;

    @Expose
    @SerializedName("ExposureRiskOther")
    @Column(name = "ExposureRiskOther")
    public String exposureOther;

    @Expose
    @SerializedName("PopulationCategory")
    @Column(name = "PopulationCategory")
    public String populationCategory;

    /**
     * City and District hold text values as given, and nothing in this class ties them to rows of
     * City or Geolvl.
     */
    @Expose
    @SerializedName("City")
    @Column(name = "City")
    public String city;

    @Expose
    @SerializedName("District")
    @Column(name = "District")
    public String district;

    @Expose
    @SerializedName("Address")
    @Column(name = "Address")
    public String address;

    /**
     * Every per-user query filters on this column; those queries spell it CreatedBy and still
     * match, because SQLite column names are case-insensitive.
     */
    @Expose
    @SerializedName("Createdby")
    @Column(name = "Createdby")
    public String createdby;

    @Expose
    @SerializedName("CreationDate")
    @Column(name = "CreationDate")
    public String creationDate;

    @Expose
    @SerializedName("CenterId")
    @Column(name = "CenterId")
    public String CenterId;

    /**
     * RecordAdapter shows this value as the second line of each patient row.
     */
    @Expose
    @SerializedName("ClientCategory2")
    @Column(name = "ClientCategory2")
    public String clientCategory2;

    /**
     * The JSON key TokenNo maps to the Token column. As an int, it reads 0 when the key is absent
     * or when a record is built locally without setToken.
     */
    @Expose
    @SerializedName("TokenNo")
    @Column(name = "Token")
    public int token;
    //Local add fields

    @Column(name = "Sync")
    public int sync;



    /**
     * Unlike Sync, IsEdit is read from JSON under the same key; as an int it stays 0 when the key
     * is absent.
     */
    @Expose
    @SerializedName("IsEdit")
    @Column(name = "IsEdit")
    public int IsEdit;


    // Client should have a Default constructor
    public Patients() {
        // super() lets Model set up its row state, so a new instance has no id until save() stores
        // it.
        super();
    }


    /**
     * These jail and staff fields are plain text columns whose JSON keys match their column names.
     */
    @Expose
    @SerializedName("UnderSectionJail")
    @Column(name = "UnderSectionJail")
    public String UnderSectionJail;

    @Expose
    @SerializedName("ContactAddressAfterJail")
    @Column(name = "ContactAddressAfterJail")
    public String ContactAddressAfterJail;

    @Expose
    @SerializedName("CNumberBloodRelation")
    @Column(name = "CNumberBloodRelation")
    public String CNumberBloodRelation;

    @Expose
    @SerializedName("Barickno")
    @Column(name = "Barickno")
    public String Barickno;

    @Expose
    @SerializedName("StaffRank")
    @Column(name = "StaffRank")
    public String StaffRank;

    @Expose
    @SerializedName("StaffBeltNo")
    @Column(name = "StaffBeltNo")
    public String StaffBeltNo;


    @Expose
    @SerializedName("PrisonNo")
    @Column(name = "PrisonNo")
    public String PrisonNo;


    @Expose
    @SerializedName("ImprisonmentStatus")
    @Column(name = "ImprisonmentStatus")
    public String ImprisonmentStatus;

    @Expose
    @SerializedName("DurationInJail")
    @Column(name = "DurationInJail")
    public String DurationInJail;

    @Expose
    @SerializedName("ContactNo")
    @Column(name = "ContactNo")
    public String contactNo;


    /**
     * RecordAdapter shows and searches this value, but it is not the unique key, so two rows may
     * share it.
     */
    @Expose
    @SerializedName("RegisterationNo")
    @Column(name = "RegisterationNo")
    public String RegisterationNo;


    @Expose
    @SerializedName("SWO")
    @Column(name = "SWO")
    public String sWO;


    //Getter Setters


    public String getRegistrationType() {
        return registrationType;
    }

    public void setRegistrationType(String registrationType) {
        this.registrationType = registrationType;
    }

    public String getNoOfChildern() {
        return NoOfChildern;
    }

    public void setNoOfChildern(String noOfChildern) {
        NoOfChildern = noOfChildern;
    }

    public String getExposureOther() {
        return exposureOther;
    }

    public void setExposureOther(String exposureOther) {
        this.exposureOther = exposureOther;
    }

    public String getExposureRisk() {
        return exposureRisk;
    }

    public void setExposureRisk(String exposureRisk) {
        this.exposureRisk = exposureRisk;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public String getEducation() {
        return Education;
    }

    public void setEducation(String education) {
        Education = education;
    }

    public String getMonthlyIncome() {
        return MonthlyIncome;
    }

    public void setMonthlyIncome(String monthlyIncome) {
        MonthlyIncome = monthlyIncome;
    }

    public int getIsEdit() {
        return IsEdit;
    }

    public void setIsEdit(int isEdit) {
        IsEdit = isEdit;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    /**
     * If a loaded row is given another record's number and saved, the REPLACE rule on this column
     * removes that other row.
     */
    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getClientCategory2() {
        return clientCategory2;
    }

    public void setClientCategory2(String clientCategory2) {
        this.clientCategory2 = clientCategory2;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getsWO() {
        return sWO;
    }

    public void setsWO(String sWO) {
        this.sWO = sWO;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getcNIC() {
        return cNIC;
    }

    public void setcNIC(String cNIC) {
        this.cNIC = cNIC;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMaritalstatus() {
        return maritalstatus;
    }

    public void setMaritalstatus(String maritalstatus) {
        this.maritalstatus = maritalstatus;
    }

    public String getLivingAboard() {
        return LivingAboard;
    }

    public void setLivingAboard(String livingAboard) {
        LivingAboard = livingAboard;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPopulationCategory() {
        return populationCategory;
    }

    public void setPopulationCategory(String populationCategory) {
        this.populationCategory = populationCategory;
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


    public int getSync() {
        return sync;
    }

    /**
     * Setting 1 before save marks the row as already sent, so getUnsyncRegistration leaves it out;
     * setting 0, or never calling this, leaves it pending.
     */
    public void setSync(int sync) {
        this.sync = sync;
    }

    public String getJailcode() {
        return jailcode;
    }

    public void setJailcode(String jailcode) {
        this.jailcode = jailcode;
    }

    public String getPrisonNo() {
        return PrisonNo;
    }

    public void setPrisonNo(String prisonNo) {
        PrisonNo = prisonNo;
    }

    public String getImprisonmentStatus() {
        return ImprisonmentStatus;
    }

    public void setImprisonmentStatus(String imprisonmentStatus) {
        ImprisonmentStatus = imprisonmentStatus;
    }

    public String getDurationInJail() {
        return DurationInJail;
    }

    public void setDurationInJail(String durationInJail) {
        DurationInJail = durationInJail;
    }

    public String getUnderSectionJail() {
        return UnderSectionJail;
    }

    public void setUnderSectionJail(String underSectionJail) {
        UnderSectionJail = underSectionJail;
    }


    public String getContactAddressAfterJail() {
        return ContactAddressAfterJail;
    }

    public void setContactAddressAfterJail(String contactAddressAfterJail) {
        ContactAddressAfterJail = contactAddressAfterJail;
    }

    public String getCNumberBloodRelation() {
        return CNumberBloodRelation;
    }

    public void setCNumberBloodRelation(String cNumberBloodRelation) {
        CNumberBloodRelation = cNumberBloodRelation;
    }

    public String getBarickno() {
        return Barickno;
    }

    public void setBarickno(String barickno) {
        Barickno = barickno;
    }

    public String getStaffRank() {
        return StaffRank;
    }

    public void setStaffRank(String staffRank) {
        StaffRank = staffRank;
    }

    public String getStaffBeltNo() {
        return StaffBeltNo;
    }

    public void setStaffBeltNo(String staffBeltNo) {
        StaffBeltNo = staffBeltNo;
    }

    public String getDurationStatus() {
        return DurationStatus;
    }

    public void setDurationStatus(String durationStatus) {
        DurationStatus = durationStatus;
    }

    public String getActualDuration() {
        return ActualDuration;
    }

    public void setActualDuration(String actualDuration) {
        ActualDuration = actualDuration;
    }

    public String getEstimatedDuration() {
        return EstimatedDuration;
    }

    public void setEstimatedDuration(String estimatedDuration) {
        EstimatedDuration = estimatedDuration;
    }

    public String getJailDurationDate() {
        return JailDurationDate;
    }

    public void setJailDurationDate(String jailDurationDate) {
        JailDurationDate = jailDurationDate;
    }
    public String getRegisterationNo() {
        return RegisterationNo;
    }

    public void setRegisterationNo(String registerationNo) {
        RegisterationNo = registerationNo;
    }

    //Get All Entries

    // Select all registrations created by the given user
    public static List<Patients> getAllRegistration(String val) {
        // Returns both synced and unsynced rows of this user. An unknown user gives an empty list.
        return new Select().from(Patients.class).where("CreatedBy = ?", val).execute();
    }


    // Select unsynced registrations created by the given user
    public static List<Patients> getUnsyncRegistration(String val) {
        // The Sync value is passed as the string "0", and SQLite's integer affinity on the column
        // converts it, so rows stored with 0 match.
        return new Select().from(Patients.class).where("sync = ?", "0").where("CreatedBy = ?", val).execute();
    }


    /**
     * Looks up by the unique RegistrationNumber, so at most one row matches, and executeSingle
     * returns null when none does.
     */
    public static Patients getRegistration(String regno){

        return new Select().from(Patients.class).where("RegistrationNumber = ?", regno)
                .executeSingle();
    }


    //Sync update

    public static void UpdateFlag(String valueString, List<Patients> sent) {
        // Marks only the rows that were sent; a row saved or replaced after the unsynced list was
        // read keeps Sync 0 for the next sync.
        for (Patients p : sent) {
            // Each sent row gets its own UPDATE, keyed by its local Id and also by creator, so a
            // row created by another user is left unchanged even if it is in the list. An empty
            // list runs no update at all.
            new Update(Patients.class).set("Sync = 1").where("CreatedBy = ?", valueString).where("Id = ?", p.getId()).execute();
        }


    }


    //Delete Registration
    public static void deleteRow(String registrationNo) {
        // Deletes by RegistrationNumber, not by RegisterationNo, and removes nothing when no row
        // holds that number. A matching row is removed whether or not it has been synced.
        new Delete().from(Patients.class).where("RegistrationNumber = ?", registrationNo).execute();
    }
}
