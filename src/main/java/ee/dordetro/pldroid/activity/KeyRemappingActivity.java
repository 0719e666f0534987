/*
 * Starts the licence check on launch and opens the main screen once the check reports a result.
 * SplashActivity serves as both the launcher and the resource supplier for the licence checker it
 * creates. The checker calls back into startMainActivityInNormalMode or
 * startMainActivityInTrialMode. Trial mode first compares the stored unlock time with the current
 * time and shows a countdown dialog instead of starting while that time lies ahead.
 */
package ee.dordetro.pldroid.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ee.dordetro.pldroid.R;
import ee.dordetro.pldroid.keymapper.KeyMapper;
import ee.dordetro.pldroid.utils.UiUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class KeyRemappingActivity extends AppCompatActivity {

    public static final String FUNCTION = "function";
    public static final String KEY_CODE = "keyCode";
    /**
     * This is the working copy of the mapping, where -1 means unset. Edits change only this map
     * until OK saves it.
     */
    private Map<KeyMapper.Function, Integer> keyMap;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.key_remapping_activity_layout);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Generic type arguments are erased at runtime, so Gson needs this TypeToken to read JSON
        // keys as Function constants and values as Integers.
        Type mapType = new TypeToken<Map<KeyMapper.Function, Integer>>(){}.getType();
        // Precondition: the "keymap" preference must hold a JSON object keyed by Function names.
        keyMap = new Gson().fromJson(sharedPreferences.getString("keymap", null), mapType);
        initView();
    }

    private void initView() {
        List<KeyMapper.Function> functions = new ArrayList<>(keyMap.keySet());
        // Rows are sorted by the enum name, so the table is alphabetical regardless of the map's
        // iteration order.
        Collections.sort(functions, new Comparator<KeyMapper.Function>() {
            @Override
            public int compare(KeyMapper.Function function1, KeyMapper.Function function2) {
                return function1.name().compareTo(function2.name());
            }
        });

        TableLayout tableLayout = findViewById(R.id.taabeli);
        for (final KeyMapper.Function function : functions) {
            TableRow tableRow = (TableRow) getLayoutInflater().inflate(R.layout.key_remapping_table_content_row, null);
            TextView functionView = tableRow.findViewById(R.id.functionView);
            functionView.setText(function.name());
            TextView keyCodeView = tableRow.findViewById(R.id.keyCodeView);
            keyCodeView.setText(UiUtils.getKeyCodeString(keyMap.get(function)));
            // The dialog receives the function name and its current code, and its answer arrives
            // in onActivityResult.
            keyCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(KeyRemappingActivity.this, KeyRemappingDialogActivity.class);
                    intent.putExtra(FUNCTION, function.name());
                    intent.putExtra(KEY_CODE, keyMap.get(function));
                    startActivityForResult(intent, KeyRemappingDialogActivity.REQUEST_CODE);
                }
            });
            tableLayout.addView(tableRow);
        }
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only place edits are saved, and the whole map is serialised again,
                // including rows that did not change.
                sharedPreferences.edit().putString("keymap", new Gson().toJson(keyMap)).apply();
                finish();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the dialog is cancelled or closed with Back it sets no result, so data is null and
        // the mapping stays as it was.
        if (data == null) {
            return;
        }
        KeyMapper.Function function = KeyMapper.Function.valueOf(data.getStringExtra(FUNCTION));
        // -1 marks a missing code, which the validation below treats as a conflict.
        int keyCode = data.getIntExtra(KEY_CODE, -1);
        keyMap.put(function, keyCode);
        updateKeyCodeInTableView(function, keyCode);
        // Validation runs on the whole map after every change, because assigning one key can
        // create or clear a duplicate on another row.
        updateValidationResultsInView();
    }

    private void updateKeyCodeInTableView(KeyMapper.Function function, int keyCode) {
        TableRow tableRow = getTableRowForFunction(function);
        TextView keyCodeView = tableRow.findViewById(R.id.keyCodeView);
        keyCodeView.setText(KeyEvent.keyCodeToString(keyCode));
    }

    private void updateValidationResultsInView() {
        List<KeyMapper.Function> thoseWithConflict = new ArrayList<>();
        for (Map.Entry<KeyMapper.Function, Integer> entry : keyMap.entrySet()) {
            KeyMapper.Function function = entry.getKey();
            Integer code = entry.getValue();
            // A code is a conflict when it is unset or when more than one function uses it. For
            // example, if JUMP=29 and FIRE=29, both rows turn red.
            if (code == -1 || Collections.frequency(keyMap.values(), code) > 1) {
                thoseWithConflict.add(function);
            }
        }
        // OK stays disabled while any conflict exists, so an invalid map cannot be saved.
        if (thoseWithConflict.isEmpty()) {
            findViewById(R.id.error).setVisibility(View.GONE);
            findViewById(R.id.ok).setEnabled(true);
        } else {
            findViewById(R.id.error).setVisibility(View.VISIBLE);
            findViewById(R.id.ok).setEnabled(false);
        }
        for (KeyMapper.Function function : keyMap.keySet()) {
            TableRow tableRow = getTableRowForFunction(function);
            TextView keyCodeView = tableRow.findViewById(R.id.keyCodeView);
            if (thoseWithConflict.contains(function)) {
                keyCodeView.setTextColor(getResources().getColor(R.color.red));
            } else {
                keyCodeView.setTextColor(getResources().getColor(R.color.blue));
            }
        }
    }

    private TableRow getTableRowForFunction(KeyMapper.Function function) {
        TableLayout tableLayout = findViewById(R.id.taabeli);
        // The search starts at child 1, skipping the table's first child, and matches the row
        // whose text equals the function name set in initView. If no row matches, it throws an
        // AssertionError.
        for (int i = 1; i < tableLayout.getChildCount(); i++) {
            TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
            if (((TextView) tableRow.findViewById(R.id.functionView)).getText().equals(function.name())) {
                return tableRow;
            }
        }
        throw new AssertionError("No table row for function " + function);
    }
}
