/*
 * Sets the activity_select_par layout and puts the add-camera string in the title bar; ARouter
 * opens the activity through the path "/apPar/SelectParActivity".
 */
package com.jalvadex.appar;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalvadex.EyeCloud.R;
import com.jalvadex.common.baseActivity.BaseActivity;
import com.jalvadex.common.view.CommonTitleBar;

/**
 * First screen of the add-device module.
 */
@Route(path = "/apPar/SelectParActivity")
public class SelectParActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_par);
        ((CommonTitleBar) findViewById(R.id.common_title_bar)).setTitle(getString(R.string.key_device_add_camera));
    }
}
