/*
 * Inspects urls loaded by H5 pages for a qkdata query parameter that holds a JSON command. It
 * turns the command's type into a state code and payload for the caller's UrlCheckReturn. checkUrl
 * returns true, letting the url proceed, when there is no qkdata or the type is unknown. It
 * returns false once qkdata is present, including after a JSONException. Login commands are
 * remapped by data.state to separate codes, and type 2 is consumed without a callback. A shared
 * instance is reached through instance().
 */
package com.pelrorex.bsu.ui;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.syrira.shenhai.mvpbase.utils.LogUtil;
import com.pelrorex.bsu.bean.ImageUpload;
import com.pelrorex.bsu.bean.ShareBean;
import com.pelrorex.bsu.bean.WebOpen;
import com.pelrorex.bsu.bean.WebOpenItem;
import com.pelrorex.bsu.utils.UrlParse;

import java.util.Map;

/**
 * H5那边拨打进行的回调数据格式判断
 **/

public class UrlController {
    //新的活动  参数{"type":1,"data":{"titleList":[...],"share":0}}
    public static final int UrlStateNewActivity = 1;
    //分享信息   参数：{"type":3,"data":{}}
    public static final int UrlStateShare = 3;
    //客户登录
    public static final int UrlStateLogin = 4;
    public static final int UrlStateMainset = 5;  //跳转到主设置页
    public static final int UrlStateRecording = 6;  //发起宣传视频编辑状态
    public static final int UrlStateCloseActivity = 7;  //关闭活动
    public static final int UrlStateImageUpload = 8;  //图文状态
    public static final int UrlStatePaike = 9;  //拍客上传
    public static final int UrlStateDrafts=11;  //草稿箱
    public static final int UrlStateRefreshOld=12;  //刷新
    public static final int UrlStateUserInfo=13;  //用户信息更新
    public static final int UrlStateClearCache=14;  //清理缓存
    public static final int UrlStateNewMsg=15;  //刷新消息

    /**
     * 1001, 1002 and 41 never arrive as a qkdata type. They are only sent as remapped login states
     * from type 4.
     */
    public static final int UrlStateLoginInfo=1001;  //登录
    public static final int UrlStateLoginCheck=1002;  //登录
    public static final int UrlStateLoginOut=41;  //登出

    /**
     * obj is "" for data-less commands, a String id for 9, ImageUpload for 8, ShareBean for 3 and
     * WebOpen for 1.
     */
    public interface UrlCheckReturn {
        public void CheckStateReturn(int state, Object obj);
    }

    public static UrlController urlController = new UrlController();

    public static UrlController instance() {
        return urlController;
    }

    public Boolean checkUrl(String url, UrlCheckReturn checkReturn) {
        Boolean iscontinue = true;
        Map<String, String> strParams = UrlParse.getUrlParams(url);
        String str_qkdata = strParams.get("qkdata");
        LogUtil.e(str_qkdata);
        if (str_qkdata != null) {
            // From here the url counts as handled; only the default branch sets it back to
            // continue.
            iscontinue = false;
            JSONObject qkdata;
            try {
                qkdata = JSONObject.parseObject(str_qkdata);
                int type = qkdata.getInteger("type");
                switch (type) {
                    // Types 15, 14, 13, 12 and 11 carry no data and pass an empty string.
                    case UrlStateNewMsg : {
                        //刷新消息
                        checkReturn.CheckStateReturn(type, "");
                        break;
                    }
                    case UrlStateClearCache : {
                        checkReturn.CheckStateReturn(type, "");
                        break;
                    }
                    case UrlStateUserInfo : {
                        checkReturn.CheckStateReturn(type, "");
                        break;
                    }
                    case UrlStateRefreshOld : {
                        checkReturn.CheckStateReturn(type, "");
                        break;
                    }
                    case UrlStateDrafts : {
                        checkReturn.CheckStateReturn(type, "");
                        break;
                    }
                    // data.state picks the code. 1 sends login, 2 sends logout (41), 3 sends info
                    // (1001) and 0 sends check (1002). Any other value sends nothing, but the url
                    // is still reported as handled.
                    case UrlStateLogin: {
                        JSONObject dataObj = qkdata.getJSONObject("data");
                        int logint = dataObj.getInteger("state");
                        if (logint==2){
                            checkReturn.CheckStateReturn(UrlStateLoginOut,"" );
                        }else if (logint==1){
                            checkReturn.CheckStateReturn(UrlStateLogin, "");
                        }else if (logint==3){
                            checkReturn.CheckStateReturn(UrlStateLoginInfo, "");
                        }else if (logint==0){
                            checkReturn.CheckStateReturn(UrlStateLoginCheck, "");
                        }
                        break;
                    }
                    case UrlStateMainset:
                        checkReturn.CheckStateReturn(type, "");
                        break;
                    case UrlStateCloseActivity:
                        checkReturn.CheckStateReturn(type, "");
                        break;
                    case UrlStateRecording:
                        checkReturn.CheckStateReturn(type, "");
                        break;
                    case UrlStatePaike:{
                        JSONObject dataObj = qkdata.getJSONObject("data");
                        // The id is passed as its decimal string, so 42 becomes "42".
                        long pikeid = dataObj.getLong("id");
                        checkReturn.CheckStateReturn(type, pikeid+"");
                    }
                        break;
                    case UrlStateImageUpload: {
                        // data.state and data.count are copied into an ImageUpload for the
                        // callback.
                        JSONObject dataObj = qkdata.getJSONObject("data");
                        int state = dataObj.getInteger("state");
                        int count = dataObj.getInteger("count");
                        ImageUpload upload = new ImageUpload();
                        upload.setState(state);
                        upload.setCount(count);
                        checkReturn.CheckStateReturn(type, upload);
                    }
                    break;
                    case UrlStateShare: {
                        JSONObject dataObj = qkdata.getJSONObject("data");
                        ShareBean shaer = ShareBean.getShareBean(dataObj);
                        checkReturn.CheckStateReturn(type, shaer);
                    }
                    break;
                    // Type 2 is recognised but has no action, so the url is still blocked.
                    case 2:
                        break;
                    case UrlStateNewActivity: {
                        //跳转到新页面
                        LogUtil.e("跳转新的页面");
                        JSONObject dataObj = qkdata.getJSONObject("data");
                        WebOpen webOpen = WebOpen.getOpen(dataObj);
                        // With no titleList items, the current url itself is opened, with qkdata=
                        // renamed to aqkadaataa=. For example, page?qkdata=X becomes
                        // page?aqkadaataa=X, so loading it yields no qkdata parameter and is not
                        // caught again as the same command.
                        if (webOpen.getList().size()==0){
                            WebOpenItem webOpenItem=new WebOpenItem();
                            webOpenItem.setWebTitle("");
                            webOpenItem.setUrl(url.replace("qkdata=","aqkadaataa="));
                            webOpen.getList().add(webOpenItem);
                        }else if (webOpen.getList().size()==1){
                            WebOpenItem webOpenItem=webOpen.getList().get(0);
                            if (webOpenItem.getUrl()==null||webOpenItem.getUrl().length()==0){
                                webOpenItem.setUrl(url.replace("qkdata=","aqkadaataa="));
                            }
                        }
                        checkReturn.CheckStateReturn(type, webOpen);
                    }
                    break;
                    // Unknown types fall through to normal loading by returning true.
                    default:
                        iscontinue = true;
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return iscontinue;
    }
}
