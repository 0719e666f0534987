/*
 * Shows one function and its current key code, then records the next key the user presses. The
 * first key event that is not Back replaces the stored code. OK returns the function name and the
 * new code to KeyRemappingActivity, while Cancel or Back closes the screen without a result.
 */
package ee.dordetro.pldroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ee.dordetro.pldroid.R;
import ee.dordetro.pldroid.utils.UiUtils;

public class KeyRemappingDialogActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 4321;
    private TextView keyCodeView;
    private String function;
    private int keyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.key_remapping_dialog_layout);
        Intent intent = getIntent();
        function = intent.getStringExtra(KeyRemappingActivity.FUNCTION);
        keyCode = intent.getIntExtra(KeyRemappingActivity.KEY_CODE, -1);
        initViews();
    }

    private void initViews() {
        TextView functionView = findViewById(R.id.functionView);
        keyCodeView = findViewById(R.id.keyCodeView);
        functionView.setText(function);
        // -1 is the "unset" value that KeyRemappingActivity also uses, so it is shown as text
        // instead of being passed to UiUtils.
        keyCodeView.setText(keyCode != -1 ? UiUtils.getKeyCodeString(keyCode) : "Not set");
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(KeyRemappingActivity.FUNCTION, function);
                intent.putExtra(KeyRemappingActivity.KEY_CODE, keyCode);
                setResult(RESULT_OK, intent);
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
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back always closes the dialog and returns no result, so Back cannot be assigned to a
        // function, and the caller receives null data and keeps the old mapping.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        // Every other key event, whether down or up, overwrites keyCode. Returning true consumes
        // it, so the key never reaches the normal view or focus handling while this dialog is
        // open.
        keyCode = event.getKeyCode();
        keyCodeView.setText(KeyEvent.keyCodeToString(event.getKeyCode()));
        return true;
    }
}
