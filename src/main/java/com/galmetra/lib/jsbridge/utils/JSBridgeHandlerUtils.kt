/*
 * Registers single bridge methods on a BridgeWebView, one register function per method name. Each
 * anonymous handler declares its data type, so BridgeWebView parses the page's data into that
 * type. Replies go through reply.
 */
package com.galmetra.lib.jsbridge.utils

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PathUtils
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.constant.WebBizConstant
import com.galmetra.lib.jsbridge.BridgeHandler
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.lib.jsbridge.CallBackFunction
import com.google.gson.JsonElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * 各类 H5 页面用到的 JS 桥方法
 */
object JSBridgeHandlerUtils {

    /** 页面 getShareData 的应答 */
    class ShareJSBridgeDataBean(val image: String?)

    /**
     * Data of jsOpenModule, filled by Gson from the page's {title, url}.
     */
    class OpenModuleBean(val title: String?, val url: String?)

    /**
     * A CallBackFunction<out Boolean> can't take values directly, and this unchecked cast lets a
     * value be passed in.
     */
    @Suppress("UNCHECKED_CAST")
    private fun CallBackFunction<*>.reply(data: Any?) = (this as CallBackFunction<Any?>).onCallBack(data)

    /** jsOpenModule：在新页面打开页面给出的模块 {title, url}，应答是否打开 */
    fun jsOpenModuleRegister(view: BridgeWebView) =
        view.registerHandler("jsOpenModule", object : BridgeHandler<OpenModuleBean, Boolean> {
            override fun handler(data: OpenModuleBean?, function: CallBackFunction<out Boolean>) {
                // The web view's context is set on the call. Title, url and the OTHER_LINK code
                // (1) travel in one Bundle under web_intent_data.
                val result = CC.obtainBuilder("biz_web")
                    .setActionName("web_intent_to_tbc_web_activity")
                    .setContext(view.context)
                    .addParam("web_intent_data", Bundle().apply {
                        putString("web_intent_data_title", data?.title)
                        putString("web_intent_data_url", data?.url)
                        putInt("web_intent_data_type", WebBizConstant.WebJSBridgeType.OTHER_LINK.value)
                    })
                    .build()
                    .call()
                function.reply(result.isSuccess)
            }
        })

    /** saveImage：把页面给的 Base64 图片（可带 data: 前缀）在 io 线程存入图片目录并刷新相册，应答是否保存；不是图片应答 false */
    fun saveImageRegister(view: BridgeWebView) =
        view.registerHandler("saveImage", object : BridgeHandler<String, Boolean> {
            override fun handler(data: String?, function: CallBackFunction<out Boolean>) {
                // Only the text after the first comma is decoded, so both a data: URL and bare
                // Base64 work. Null data, bad Base64 or bytes that don't decode to an image reply
                // false at once.
                val bitmap = runCatching { ImageUtils.bytes2Bitmap(EncodeUtils.base64Decode(data.orEmpty().substringAfter(","))) }
                    .getOrNull() ?: return function.reply(false)
                // Saving runs on the IO dispatcher. The file goes into the external pictures
                // directory, named after the current time in milliseconds plus .png.
                GlobalScope.launch(Dispatchers.IO) {
                    val file = File(PathUtils.getExternalPicturesPath(), "${System.currentTimeMillis()}.png")
                    val saved = ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG)
                    // The media-scan broadcast makes the new file visible to gallery apps.
                    if (saved) view.context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                    // The reply goes through view.post because WebView calls must run on its UI
                    // thread.
                    view.post { function.reply(saved) }
                }
            }
        })

    /** setTitleRightBtn：页面设置标题栏右侧按钮，data 为状态 */
    fun setTitleRightBtnRegister(view: BridgeWebView, handler: BridgeHandler<Int, Any>) =
        view.registerHandler("setTitleRightBtn", handler)

    /** updateUserInfo：页面改了用户信息，保存页面给的用户 JSON；没有用户对象（JsonNull 等）时不改，应答 false */
    fun updateUserInfoRegister(view: BridgeWebView) =
        view.registerHandler("updateUserInfo", object : BridgeHandler<JsonElement, Boolean> {
            override fun handler(data: JsonElement?, function: CallBackFunction<out Boolean>) {
                // Only a JSON object counts as user data. For example, {"userId":"1"} is stored as
                // JSON text and replies true, while null, a string or an array replies false.
                val user = data?.takeIf { it.isJsonObject }
                user?.let { GlobalData.getInstance().setUserInfo(it.toString()) }
                function.reply(user != null)
            }
        })
}
