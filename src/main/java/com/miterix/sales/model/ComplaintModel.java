/*
 * Holds one complaint's fields as public strings, all shown by ComplaintAdapter.
 */
package com.miterix.sales.model;

public class ComplaintModel {
    public String ins_date, cust_name, cust_mob, cust_veh, amount, altmobileno, compno, comp,
            location, login, comptype, visitcharge, stype;
}
