package com.zalrilia.pacp.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * Referral centres offered on the tests desk. ServerId is unique, so at most one row per centre.
 */
@Table(name = "ReferModel")
public class ReferModel extends Model {

    @Column(name = "ServerId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String server_id;

    @Column(name = "CenterName")
    public String center_name;

    public String getServerId() {
        return server_id;
    }

    public String getCenterName() {
        return center_name;
    }

    // Every stored referral centre, in no defined order.
    public static List<ReferModel> getAllRefer() {
        return new Select().from(ReferModel.class).execute();
    }
}
