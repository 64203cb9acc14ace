/*
 * Helpers used across screens. Each one reads from a Context or an input string and then either
 * returns a value or sends an Intent. No state is kept between calls. The picture picker reports
 * its result back to the calling Activity under the request code given.
 */
package com.syrira.shenhai.mvpbase.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.text.TextUtils

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

object BaseUtils {

    /**
     *检查是否有网络
     */
    fun isNetworkAvailable(context: Context): Boolean {
        var connMgr =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var networkInfo = connMgr.activeNetworkInfo
        // No active network at all counts as unavailable.
        return if (networkInfo == null) false else networkInfo.isAvailable
    }

    /**
     * 由于版本号获取
     */
    fun getVersionName(context: Context): String? {
        val packageManager = context.packageManager
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)

        } catch (e: PackageManager.NameNotFoundException) {
            // On a lookup failure the trace is printed and null is returned.
            e.printStackTrace()
        }

        return packageInfo?.versionName
    }

    /**
     * 拨打电话
     */
    fun Call(phone: String, mContext: Context) {
        LogUtil.e(phone)
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phone")
        intent.data = data
        mContext.startActivity(intent)
    }

    /**
     * 判断是否为手机号
     */
    fun isPhone(phone: String): Boolean {
        // The whole string must match 11 digits, e.g. 13912345678 passes and 16912345678 fails.
        val num = "[1][3578]\\d{9}"
        //"[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        return if (TextUtils.isEmpty(phone)) false else phone.matches(num.toRegex())
    }

    //相册
    fun addPicture(mActivity: Activity, max: Int, code: Int) {
        // The user picks up to max images or takes a photo, and compression is applied before the
        // result returns with code.
        PictureSelector.create(mActivity)
            .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .maxSelectNum(max)
            .imageSpanCount(3)
            .isCamera(true)
            .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
            .sizeMultiplier(0.4f)// 压缩比
            .cropCompressQuality(50)// 裁剪压缩质量
            .compress(true)// 是否压缩 true or false
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(code)
    }

    fun stringToList(str: String): List<String> {
        // Splits on every comma and trims each piece. "a, b,,c" gives [a, b, "", c], and an empty
        // string gives one empty element.
        val pro = str.split(",")
        return pro.map { it.trim() }
    }

}
