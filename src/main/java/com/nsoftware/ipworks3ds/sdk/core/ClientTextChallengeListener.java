package com.nsoftware.ipworks3ds.sdk.core;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nsoftware.ipworks3ds.sdk.R;

import app.text.ChallengeActivity;

/** The text challenge screen: the answer is the text of the EditText in the challenge data. */
public class ClientTextChallengeListener extends ChallengeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateChallengeView(this, this, new View.OnClickListener() {
            public void onClick(View v) {
                LinearLayout data = (LinearLayout) findViewById(R.id.challengeDataLayout);
                for (int i = 0; i < data.getChildCount(); i++) {
                    if (data.getChildAt(i) instanceof EditText) {
                        submitAnswer(((EditText) data.getChildAt(i)).getText().toString(), ClientTextChallengeListener.this);
                        return;
                    }
                }
            }
        });
    }
}
