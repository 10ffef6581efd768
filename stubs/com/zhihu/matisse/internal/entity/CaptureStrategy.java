// Stand-in for Matisse (com.zhihu.matisse): where a camera shot goes. The shot is kept in the app's
// external pictures folder whatever isPublic says.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
