package com.pelrorex.bsu.ui.service;

import com.igexin.sdk.PushService;

/**
 * 继承 PushService 实现 个推SDK 所需 Service
 */
public class DemoPushService extends PushService {}
