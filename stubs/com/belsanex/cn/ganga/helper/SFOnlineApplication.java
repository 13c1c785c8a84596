// Stand-in for the aggregator SDK's application class, which the game's application extends.
package com.belsanex.cn.ganga.helper;

import android.app.Application;

public class SFOnlineApplication extends Application {
}
