/*
 * Runs the startup setup needed before login. It adds an Android log adapter to the logger, then
 * registers six components with CC. The task component is created once and given to both CC and
 * ProviderUtils, so both reach the same instance.
 */
package com.galmetra.android.defaults.app.business.init;

import android.app.Application;

import com.billy.cc.core.component.CC;
import com.galmetra.android.component.BizDiscoverProvideComponent;
import com.galmetra.android.component.BizTaskProvideComponent;
import com.galmetra.android.component.ChildProvideComponent;
import com.galmetra.biz.face.BizFaceComponent;
import com.galmetra.biz.mine.BizMineComponent;
import com.galmetra.biz.task.mvp.presenter.ProviderUtils;
import com.galmetra.biz.web.BizWebComponent;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * 登录前初始化：日志，并向 CC 注册应用的各个组件
 */
public class InitCenter {

    public static void initBeforeLogin(Application application) {
        Logger.addLogAdapter(new AndroidLogAdapter());
        CC.registerComponent(new ChildProvideComponent());
        CC.registerComponent(new BizDiscoverProvideComponent());
        CC.registerComponent(new BizFaceComponent());
        CC.registerComponent(new BizWebComponent());
        CC.registerComponent(new BizMineComponent());
        // One object is registered in both places because it implements both the component
        // interface and the task-provider interfaces.
        BizTaskProvideComponent taskProvide = new BizTaskProvideComponent();
        CC.registerComponent(taskProvide);
        ProviderUtils.INSTANCE.registerProvider(taskProvide);
    }
}
