// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves.
package com.umeng.socialize;

/** Share outcome listener; the stand-in never reaches a platform, so nothing calls it. */
public interface UMShareListener {
}
