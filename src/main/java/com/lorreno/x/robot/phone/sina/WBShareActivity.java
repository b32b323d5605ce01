/*
 * Empty activity that takes all its behaviour from the Umeng share callback base class.
 */
package com.lorreno.x.robot.phone.sina;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
