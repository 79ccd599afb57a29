/*
 * Stores cities in a local City table, each with a unique server_id, and reads them all back
 * through getAllCities.
 */
package com.zalrilia.pacp.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "City")
public class City extends Model {

    @Column(name = "server_id", unique = true)
    public Integer server_id;


    @Column(name = "Name")
    public String name;



    // Select All City
    public static List<City> getAllCities(){
        return new Select().from(City.class).execute();
    }

}
