/*
 * Fills a list with all known dial codes and scrolls it to the caller's current country if one
 * came in original.country.extra. The list narrows as the rider types. A tap returns the chosen
 * entry as the OK result and closes the screen.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import via.rider.components.SimpleTextWatcher;
import via.rider.country.CountryPhoneCode;
import via.rider.util.PhoneFormatter;
import zurich.pikmi.R;

/** Picks a country dial code: a searchable list; the pick goes back as "result.selected.country.extra". */
public class CountrySearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_search);
        List<CountryPhoneCode> countries = PhoneFormatter.getCountries(this);
        ArrayAdapter<CountryPhoneCode> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, countries);
        ListView list = findViewById(R.id.lvCountries);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // getItem reads the adapter's filtered list, so the returned entry is the row tapped
            // even after a search.
            setResult(RESULT_OK, new Intent().putExtra("result.selected.country.extra", adapter.getItem(position)));
            finish();
        });
        CountryPhoneCode original = (CountryPhoneCode) getIntent().getSerializableExtra("original.country.extra");
        // Skipped when no original was sent; every ISO match moves the selection, so the last
        // match wins.
        for (int i = 0; original != null && i < countries.size(); i++) {
            if (countries.get(i).getIso().equals(original.getIso())) {
                list.setSelection(i);
            }
        }
        ((EditText) findViewById(R.id.etSearchCountry)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // ArrayAdapter filters on each item's toString, so that text decides what a search
                // matches.
                adapter.getFilter().filter(s);
            }
        });
    }
}
