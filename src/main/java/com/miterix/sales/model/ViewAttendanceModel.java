/*
 * Holds one attendance record; km is numeric and the rest are text, for ViewAttendanceAdapter.
 */
package com.miterix.sales.model;

public class ViewAttendanceModel {
    public String name, ontime, offtime, clocation, cstatus;
    public int km;
}
