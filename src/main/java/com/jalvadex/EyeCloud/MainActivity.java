package com.jalvadex.EyeCloud;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.playback.alerts.Alertsfragment;
import com.jalvadex.common.baseActivity.BaseActivity;

/**
 * Main screen: hosts the alerts screen, which opens on today's alerts. Opened at launch, from an
 * alert notification and after a language change.
 */
@Route(path = "/appNew/MainActivity")
public class MainActivity extends BaseActivity {
    private Alertsfragment mAlertsfragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation, the fragment manager has already restored the fragment. Looking it up
        // first avoids adding a second one.
        mAlertsfragment = (Alertsfragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (mAlertsfragment == null) {
            mAlertsfragment = new Alertsfragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mAlertsfragment).commit();
        }
        // Called on every create, including recreation, so the screen always opens on today.
        mAlertsfragment.setShowToday(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent instead of the launch one.
        setIntent(intent);
        // A reused activity gets no onCreate, so today is requested again here.
        mAlertsfragment.setShowToday(true);
    }
}
