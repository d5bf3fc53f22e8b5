package com.nsoftware.ipworks3ds.sdk.core;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import java.util.List;

import app.text.ChallengeActivity;

/** The single-select challenge screen: the answer is the checked choice. */
public class ClientSingleSelectorChallengeListener extends ChallengeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateChallengeView(this, this, new View.OnClickListener() {
            public void onClick(View v) {
                List<RadioGroup> groups = challengeInputs(RadioGroup.class);
                if (!groups.isEmpty()) {
                    int index = groups.get(0).getCheckedRadioButtonId() - baseId;
                    if (index >= 0 && index < choices.length) {
                        submitAnswer(choices[index], ClientSingleSelectorChallengeListener.this);
                    }
                }
            }
        });
    }
}
