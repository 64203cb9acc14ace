/*
 * Describes web pages to open as WebOpenItem entries, each with a title and url, plus a share
 * flag. One factory builds it from the "data" JSON of an H5 command, reading titleList and share.
 * The other wraps a bare url as one untitled item. Readers fall back to the first item or "" when
 * an index or the list is missing.
 */
package com.pelrorex.bsu.bean;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 网址新打开的数据父集
 **/

public class WebOpen implements Serializable{
    private List<WebOpenItem> list=new ArrayList<>();
    private int share=0;

    public List<WebOpenItem> getList() {
        return list;
    }

    /**
     * A null object gives an empty list with share 0. titleList entries are added in array order,
     * and share keeps 0 when its key is absent.
     */
    public static WebOpen getOpen(JSONObject obj) {
        WebOpen open=new WebOpen();
        if (obj==null){
            return open;
        }
        if (obj.containsKey("share")) {
            open.share=obj.getInteger("share");
        }
        if (obj.containsKey("titleList")) {
            JSONArray arr = obj.getJSONArray("titleList");
            for (int i = 0; i < arr.size(); ++i) {
                JSONObject objj = arr.getJSONObject(i);
                WebOpenItem item = WebOpenItem.getItem(objj);
                open.getList().add(item);
            }
        }
        return open;
    }

    public static WebOpen getOpen(String url){
        WebOpen open=new WebOpen();
        open.share=0;
        WebOpenItem item=new WebOpenItem();
        item.setWebTitle("");
        item.setUrl(url);
        open.getList().add(item);
        return open;
    }

    public void setList(List<WebOpenItem> list) {
        this.list = list;
    }

    /**
     * An index past the end is logged and replaced by 0. For example, index 3 on a 2-item list
     * returns the first url, and an empty list returns "".
     */
    public String getUrl(int index){
        if (index>list.size()-1){
            Log.e("WebOpen","获取地址出错");
            if (list.size()>0){
                index=0;
            }else {
                return "";
            }
        }
        WebOpenItem item = list.get(index);
        return item.getUrl();
    }
    public List<String> getWebTitles(){
        List<String> listTile=new ArrayList<>();
        if (list.size()>0){
            for (WebOpenItem item :list){
                listTile.add(item.getWebTitle());
            }
        }
        return listTile;
    }

    /**
     * Returns the first item's title only, or "" when the list is empty.
     */
    public String getWebTitle(){
        if (list.size()>0){
            return list.get(0).getWebTitle();
        }
        return "";
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }
}
