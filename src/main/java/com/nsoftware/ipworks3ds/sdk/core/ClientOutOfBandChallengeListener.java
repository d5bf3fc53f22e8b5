package com.nsoftware.ipworks3ds.sdk.core;

import android.os.Bundle;
import android.view.View;

import app.text.ChallengeActivity;
import app.text.IntFormatter;

/** The out-of-band challenge screen: continue sends no answer. */
public class ClientOutOfBandChallengeListener extends ChallengeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateChallengeView(this, this, new View.OnClickListener() {
            public void onClick(View v) {
                submitAnswer("", ClientOutOfBandChallengeListener.this);
            }
        });
    }

    /** Set on the rounds after the first, as ChallengeActivity starts the next one. */
    public boolean followsOobRound() {
        return getIntent().getBooleanExtra(IntFormatter.decodeTextD(155, 21, 118), false);
    }
}
