/*
 * Holds one transaction's four text fields for LedgerAdapter's rows.
 */
package com.miterix.sales.model;

public class LastTransactionModel {
    public String amount, user, vehicle, entrytime;
}
