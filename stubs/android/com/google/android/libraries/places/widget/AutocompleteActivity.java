package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for Google Places' autocomplete screen: the person types the place and gets it back.
 * The typed text is the place's name and address; its id is derived from that text, so the same
 * place typed twice has the same id. A blank entry answers RESULT_ERROR with a status.
 */
public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText query = new EditText(this);
        query.setId(android.R.id.edit);
        query.setHint("Search for a place");
        Button select = new Button(this);
        select.setId(android.R.id.button1);
        select.setText("Select");
        select.setOnClickListener(v -> select(query.getText().toString().trim()));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(query);
        layout.addView(select);
        setContentView(layout);
    }

    private void select(String text) {
        Intent data = new Intent();
        if (text.isEmpty()) {
            data.putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.ERROR, "No place entered"));
            setResult(RESULT_ERROR, data);
        } else {
            byte[] key = text.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
            data.putExtra(Autocomplete.EXTRA_PLACE, new Place(UUID.nameUUIDFromBytes(key).toString(), text, text));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
