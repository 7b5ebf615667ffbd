/*
 * Lets the user type a recommendation code and hands it back to the calling screen. The trimmed
 * text of the input field goes back in the result Intent under "RCode" with RESULT_OK. The
 * title-bar image closes the screen without setting a result, so the caller gets Android's default
 * RESULT_CANCELED and no code.
 */
package com.calvidor.healthy.hut;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.applib.controller.Base_Activity;

/**
 * <p>用于输入推荐码界面</p>
 */
public class InputRCodeActivity extends Base_Activity implements
        View.OnClickListener {
    protected static final String TAG = "InputRCodeActivity";
    private EditText etInputInfo = null;

    private Button btnSure = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_rcode);

        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.id_main_title);
        title.setText(getString(R.string.input_rcode));
        findViewById(R.id.id_title_imageview).setOnClickListener(this);
        etInputInfo = (EditText) findViewById(R.id.et_input_rcode);

        btnSure = (Button) findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Only surrounding whitespace is removed, so an empty field still returns
                // RESULT_OK with an empty "RCode" string.
                String rcode = etInputInfo.getText().toString().trim();
                Intent data = new Intent();
                data.putExtra("RCode", rcode);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.id_title_imageview:
                // No setResult call here, so the caller cannot tell this back action from the
                // system back button.
                finish();
                break;
            default:
                break;
        }
    }
}
