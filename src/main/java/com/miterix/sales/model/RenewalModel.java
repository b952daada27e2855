package com.miterix.sales.model;

/** Declared by DialerActivity's unused list; nothing fills it. */
public class RenewalModel {
}
