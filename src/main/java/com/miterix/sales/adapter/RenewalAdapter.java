package com.miterix.sales.adapter;

/** Declared by DialerActivity's unused list; nothing creates it. */
public class RenewalAdapter {
}
