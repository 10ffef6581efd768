// Stand-in for the CC component bus (com.billy.cc.core.component), which no registry here serves.
package com.billy.cc.core.component;

public interface IComponentCallback {
    void onResult(CC cc, CCResult result);
}
