/*
 * Element type of the getMultipleCollection list response; it declares no fields.
 */
package com.zenrirel.android.ui.personalcenter.bean;

public class MultipleCollectionBean {

}
