// Stand-in for Umeng share's Weibo callback screen: the stand-in shares through Android's send
// intent, so no Weibo reply ever arrives here; the screen closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
