/*
 * One item from the collection list, plus two client-side flags that CollectionViewHolder reads
 * and toggles.
 */
package com.zenrirel.android.ui.personalcenter.bean;

public class CollectionBean {
    public long collection_id;
    public long object_id;
    public int object_type;
    public CollectionInfo type_info;

    //是否编辑模式
    public boolean editMode = false;

    //是否选中，默认不选中
    public boolean ischecked = false;
}
