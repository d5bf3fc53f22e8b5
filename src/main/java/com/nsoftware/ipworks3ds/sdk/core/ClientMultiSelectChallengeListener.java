package com.nsoftware.ipworks3ds.sdk.core;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import app.text.ChallengeActivity;

/** The multi-select challenge screen: the answer is the checked choices, comma-separated. */
public class ClientMultiSelectChallengeListener extends ChallengeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateChallengeView(this, this, new View.OnClickListener() {
            public void onClick(View v) {
                StringBuilder answer = new StringBuilder();
                for (CheckBox box : challengeInputs(CheckBox.class)) {
                    if (box.isChecked()) {
                        answer.append(answer.length() == 0 ? "" : ",").append(box.getText());
                    }
                }
                submitAnswer(answer.toString(), ClientMultiSelectChallengeListener.this);
            }
        });
    }
}
