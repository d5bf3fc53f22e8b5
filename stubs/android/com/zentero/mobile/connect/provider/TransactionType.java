package com.zentero.mobile.connect.provider;

/** Stand-in for the payment SDK: SYNC has its result at once, ASYNC goes through a redirect. */
public enum TransactionType { SYNC, ASYNC }
