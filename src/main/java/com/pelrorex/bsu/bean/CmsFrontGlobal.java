/*
 * Holds one global setting, an image address, which can only be read through getImgUrl; there is
 * no setter.
 */
package com.pelrorex.bsu.bean;

/**
 * 全局配置
 */
public class CmsFrontGlobal {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
