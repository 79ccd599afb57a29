/*
 * Maps one JSON record, carrying a name, a level, audit fields and related collections, into
 * private fields as Gson reads it, each with a getter and a setter. Fields typed Object take
 * whatever Gson's generic handling makes of the JSON value, so their runtime class depends on the
 * data received. No method does more than return or assign its field.
 */
package com.zalrilia.pacp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class designation_response {

    @SerializedName("$id")
    @Expose
    private String $id;
    /**
     * An Object field receives null for JSON null, a String, a Boolean, a Double for any number (5
     * arrives as 5.0), a List for an array, or a map for a nested object.
     */
    @SerializedName("CadreId")
    @Expose
    private Object cadreId;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Level")
    @Expose
    private Integer level;
    @SerializedName("DesignationId")
    @Expose
    private Object designationId;
    @SerializedName("Cadre")
    @Expose
    private Object cadre;
    @SerializedName("Designations")
    @Expose
    private Object designations;
    /**
     * Starts as null and stays null when the key is absent; the list's elements are typed Object
     * and follow the same rules as the Object fields.
     */
    @SerializedName("PatientRegistrations")
    @Expose
    private List<Object> patientRegistrations = null;
    @SerializedName("Id")
    @Expose
    private Integer id;
    /**
     * Boxed Boolean: an absent key gives null, so a test such as if (getStatus()) throws on
     * unboxing.
     */
    @SerializedName("Status")
    @Expose
    private Boolean status;
    @SerializedName("IsDeleted")
    @Expose
    private Boolean isDeleted;
    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;
    /**
     * CreatedOn stays the String as received; no date parsing happens here.
     */
    @SerializedName("CreatedOn")
    @Expose
    private String createdOn;
    @SerializedName("UpdatedBy")
    @Expose
    private Object updatedBy;
    @SerializedName("UpdatedOn")
    @Expose
    private Object updatedOn;
    @SerializedName("DeletedBy")
    @Expose
    private Object deletedBy;
    @SerializedName("DeletedOn")
    @Expose
    private Object deletedOn;
    @SerializedName("DesignationsList")
    @Expose
    private List<Object> designationsList = null;

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public Object getCadreId() {
        return cadreId;
    }

    public void setCadreId(Object cadreId) {
        this.cadreId = cadreId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Object getDesignationId() {
        return designationId;
    }

    public void setDesignationId(Object designationId) {
        this.designationId = designationId;
    }

    public Object getCadre() {
        return cadre;
    }

    public void setCadre(Object cadre) {
        this.cadre = cadre;
    }

    public Object getDesignations() {
        return designations;
    }

    public void setDesignations(Object designations) {
        this.designations = designations;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public List<Object> getPatientRegistrations() {
        return patientRegistrations;
    }

    public void setPatientRegistrations(List<Object> patientRegistrations) {
        this.patientRegistrations = patientRegistrations;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public Object getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Object updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Object getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(Object updatedOn) {
        this.updatedOn = updatedOn;
    }

    public Object getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(Object deletedBy) {
        this.deletedBy = deletedBy;
    }

    public Object getDeletedOn() {
        return deletedOn;
    }

    public void setDeletedOn(Object deletedOn) {
        this.deletedOn = deletedOn;
    }

    public List<Object> getDesignationsList() {
        return designationsList;
    }

    public void setDesignationsList(List<Object> designationsList) {
        this.designationsList = designationsList;
    }

}
