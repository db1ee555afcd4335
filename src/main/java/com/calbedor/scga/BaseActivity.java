package com.calbedor.scga;

import android.app.Activity;

/**
 * 主界面各标签页的基类
 */
public class BaseActivity extends Activity {
}
