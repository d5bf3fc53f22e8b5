package com.nsoftware.ipworks3ds.sdk.core;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import app.text.ChallengeActivity;

/** The text challenge screen: the answer is the text of the EditText in the challenge data. */
public class ClientTextChallengeListener extends ChallengeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateChallengeView(this, this, new View.OnClickListener() {
            public void onClick(View v) {
                List<EditText> inputs = challengeInputs(EditText.class);
                if (!inputs.isEmpty()) {
                    submitAnswer(inputs.get(0).getText().toString(), ClientTextChallengeListener.this);
                }
            }
        });
    }
}
