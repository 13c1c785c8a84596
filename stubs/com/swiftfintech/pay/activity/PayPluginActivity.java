// Stand-in for the wap pay plugin's own pay screen: it pays nothing, answers its caller with the
// "resultCode" extra (see PayPlugin) and closes at once.
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayPluginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", PayPlugin.resultCode));
        finish();
    }
}
