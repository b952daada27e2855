/*
 * Holds one installation's five text fields, each shown by InstallAdapter.
 */
package com.miterix.sales.model;

public class InstallModel {
    public String ins_date, cust_name, device_model, cust_mob, cust_veh;
}
