package com.zentero.mobile.connect.provider;

import android.app.Activity;

import com.zentero.mobile.connect.threeds.OppThreeDSConfig;

/** Stand-in for the payment SDK (vendor-private, not served): the host of a 3-D Secure check. */
public interface ThreeDSWorkflowListener {
    Activity onThreeDSChallengeRequired();

    OppThreeDSConfig onThreeDSConfigRequired();
}
