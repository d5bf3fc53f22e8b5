package com.nsoftware.ipworks3ds.sdk.core;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.nsoftware.ipworks3ds.sdk.R;

import java.util.List;

import app.text.ChallengeActivity;

/** The multi-select challenge screen: the answer is the checked choices, comma-separated. */
public class ClientMultiSelectChallengeListener extends ChallengeActivity {
    public String[] choices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateChallengeView(this, this, new View.OnClickListener() {
            public void onClick(View v) {
                LinearLayout data = (LinearLayout) findViewById(R.id.challengeDataLayout);
                StringBuilder answer = new StringBuilder();
                for (int i = 0; i < data.getChildCount(); i++) {
                    if (data.getChildAt(i) instanceof CheckBox && ((CheckBox) data.getChildAt(i)).isChecked()) {
                        answer.append(answer.length() == 0 ? "" : ",").append(((CheckBox) data.getChildAt(i)).getText());
                    }
                }
                submitAnswer(answer.toString(), ClientMultiSelectChallengeListener.this);
            }
        });
    }

    /** Takes the choices of the challenge request. */
    public void ཁ(List<String> request) {
        choices = request == null ? null : request.toArray(new String[0]);
    }

    public String[] ⅳ() {
        return choices;
    }
}
