// Stand-in for Matisse's screen (com.zhihu.matisse.ui.MatisseActivity): it opens the system's picker
// (a chooser with the camera when capture is on) and answers as Matisse does: RESULT_OK with the picked
// Uri, or with the camera's shot when the camera says OK with or without data; otherwise RESULT_CANCELED
// with no data.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import java.util.ArrayList;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_PICK = "extra_pick";
    public static final String EXTRA_CAPTURE = "extra_capture";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult((Intent) getIntent().getParcelableExtra(EXTRA_PICK), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = data != null && data.getData() != null ? data.getData() : (Uri) getIntent().getParcelableExtra(EXTRA_CAPTURE);
        if (resultCode == RESULT_OK && uri != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(uri);
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris));
        }
        finish();
    }
}
