/*
 * BaseRequest subclass that adds nothing; it shares requestCall and cmsCode.
 */
package com.pelrorex.bsu.bean;

public class CommonKeyRequest extends BaseRequest {

}
