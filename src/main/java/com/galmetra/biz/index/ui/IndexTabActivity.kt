package com.galmetra.biz.index.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galmetra.biz.task.ui.TaskIndexFragment

/** 首页标签页：承载任务首页 */
class IndexTabActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, TaskIndexFragment()).commit()
        }
    }
}
