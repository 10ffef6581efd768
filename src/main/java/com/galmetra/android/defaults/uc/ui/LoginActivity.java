/*
 * Collects a corporation code, login name and password and passes them to WelcomeActivity as
 * intent extras; WelcomeActivity does the actual login. The click handler reads each field through
 * text, which trims it. If any field is missing it shows a short toast and stops. Otherwise it
 * starts the next page and finishes this one, so Back does not return to this form.
 */
package com.galmetra.android.defaults.uc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.mc.character.StringUtils;

/**
 * 登录页：企业编号、账号、密码，交给欢迎页登录
 */
public class LoginActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_login_activity);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String corpCode = text(R.id.etCorpCode);
                String loginName = text(R.id.etLoginName);
                String passWord = text(R.id.etPassWord);
                // The password is checked with isEmpty rather than isBlank, but text has already
                // trimmed it, so a password of only spaces is rejected as well.
                if (StringUtils.isBlank(corpCode) || StringUtils.isBlank(loginName) || StringUtils.isEmpty(passWord)) {
                    ToastUtils.showShort(R.string.uc_login_empty_field);
                    return;
                }
                Intent intent = new Intent(LoginActivity.this, WelcomeActivity.class);
                intent.putExtra("corpCode", corpCode);
                intent.putExtra("loginName", loginName);
                intent.putExtra("passWord", passWord);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The cast assumes the id names an EditText in uc_login_activity.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
