// Stand-in for the aggregator SDK's activity lifecycle hooks of a channel adapter.
package com.belsanex.cn.ganga.base;

import android.app.Activity;
import android.content.Intent;

public interface IActivityStub {
    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    void onCreate(Activity act);

    void onDestroy(Activity act);

    void onNewIntent(Intent intent);

    void onPause(Activity act);

    void onRestart(Activity act);

    void onResume(Activity act);

    void onStop(Activity act);

    void applicationInit(Activity act);

    void applicationDestroy(Activity act);
}
