/*
 * Shows the first-use guide; its start button clears the first-login flag, opens LoginActivity and
 * finishes this activity.
 */
package com.galmetra.android.defaults.uc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.uc.repository.HelpLocalDataSource;

/**
 * 首次使用的引导页
 */
public class HelpActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_help_activity);
        findViewById(R.id.btnHelpStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before leaving, so the guide is not shown again on later
                // launches.
                HelpLocalDataSource.updateFirstLoginSp(false);
                startActivity(new Intent(HelpActivity.this, LoginActivity.class));
                // finish removes the guide from the back stack, so pressing Back on the login
                // screen does not return here.
                finish();
            }
        });
    }
}
