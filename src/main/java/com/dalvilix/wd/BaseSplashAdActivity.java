package com.dalvilix.wd;

import android.app.Activity;
import android.content.Intent;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.wd.huawei.WdSDKWrapper;

/**
 * Base of the launcher screen: it opens the game's main activity, which the app names in its
 * manifest's meta-data "main_activity", and hands permission results on to the SDK wrapper.
 */
public abstract class BaseSplashAdActivity extends Activity {

    protected void jump2MainPage() {
        Intent intent = new Intent();
        intent.setClassName(this, AppUtils.getApplicationMetaData(this, "main_activity"));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WdSDKWrapper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
