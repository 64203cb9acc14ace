/*
 * Shows the signed-in user's collection (saved items) as a paged list, opens the matching detail
 * screen for a tapped item, and lets the user batch-remove items in an edit mode. Pages are
 * fetched by getCollectionlist through XRecyclerViewUtils, which feeds results into the shared
 * SimpleRcAdapter whose CollectionBean items carry both display data and per-row
 * editMode/ischecked flags. The title's right text toggles edit mode; in edit mode taps flip
 * ischecked, the bottom bar counts selections, and its click sends the selected collection ids to
 * the server, then drops the checked rows locally and posts a CollectionEvent. Returning from any
 * detail screen reloads the first page.
 */
package com.zenrirel.android.ui.personalcenter.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenrirel.android.R;
import com.zenrirel.android.ui.personalcenter.adapter.CollectionViewHolder;
import com.zenrirel.android.ui.personalcenter.api.UserServicerApi;
import com.zenrirel.android.ui.personalcenter.bean.CollectionBean;
import com.zenrirel.android.ui.personalcenter.bean.CollectionInfo;
import com.milelio.xapp.post.PostDetailActivity;
import com.milelio.xapp.post.SpecialListActivity;
import com.milelio.xapp.post.albumview.ImagePreviewActivity;
import com.milelio.xapp.post.util.PostDecoration;
import com.milelio.xapp.post.video.VideoDetailActivity;
import com.raldenex.base.activity.AWebActivity;
import com.raldenex.base.activity.base.BaseTitleActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.net.base.EmptyResponse;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.network.bean.CollectionEvent;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionActivity extends BaseTitleActivity {
    /**
     * Request code for the detail screens opened from this list.
     */
    private static final int DETAIL_REQUEST_CODE = 1;

    /**
     * Bottom delete bar: visible only while edit mode is on, and its click runs the batch removal
     * set up in handleData.
     */
    LinearLayout delete_linearlayout;
    TextView delete_textview;
    protected LayoutTitle mLayoutTitle;

    private SuperRecyclerView collection_recycler;
    WrapperRcAdapter collection_adapter;
    private XRecyclerViewUtils collection_utils;

    /**
     * When true, item taps toggle a row's ischecked flag instead of opening a detail screen;
     * changed only through setEditmode.
     */
    private boolean editmode = false;
    /**
     * Page size: used both by showMore and as the count in each list request, so paging offsets
     * advance in steps of this value.
     */
    private int length = 20;

    @Override
    public Object getContentView() {
        return R.layout.activity_collection;
    }

    /**
     * Any result from a screen opened with DETAIL_REQUEST_CODE reloads from offset 0, whatever the
     * resultCode, so removals made in the detail screen show up here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DETAIL_REQUEST_CODE) {
            getCollectionlist(0);
        }
    }

    /**
     * Switches the title label and bottom bar, then pushes the new mode into every loaded bean and
     * clears all selections, so entering or leaving edit mode always starts with zero checked rows
     * and the counter reads 0.
     */
    private void setEditmode(boolean editmode) {
        this.editmode = editmode;
        if (editmode) {
            mLayoutTitle.setRight_txt("取消");
            delete_linearlayout.setVisibility(View.VISIBLE);
        } else {
            mLayoutTitle.setRight_txt("编辑");
            delete_linearlayout.setVisibility(View.GONE);
        }

        List<CollectionBean> list = collection_adapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            CollectionBean bean = list.get(i);
            bean.editMode = this.editmode;
            bean.ischecked = false;
        }
        collection_adapter.notifyDataSetChanged();

        delete_textview.setText(String.format("删除(%d)", 0));
    }


    @Override
    public void bindViews() {
        super.bindViews();

        // Left icon closes the screen; the right text toggles edit mode by negating the current
        // flag.
        mLayoutTitle = new LayoutTitle(this);
        mLayoutTitle.setCenter_txt("我的收藏")
                .setLeft_res(R.drawable.base_black_back)
                .setRight_txt("编辑")
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setRight_txtOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑模式
                setEditmode(!editmode);
            }
        });

        delete_linearlayout = findViewById(R.id.delete_linearlayout);
        delete_textview = findViewById(R.id.delete_textview);
        collection_recycler = findViewById(R.id.superRy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        collection_recycler.setLayoutManager(linearLayoutManager);
        PostDecoration ll = new PostDecoration(mContext, LinearLayoutManager.VERTICAL);
        collection_recycler.addItemDecoration(ll);

        //adapter
        collection_recycler.setAdapter(collection_adapter);

    }

    @Override
    public void handleData() {
        super.handleData();
        getCollectionlist(0);

        //adapter
        collection_adapter = new SimpleRcAdapter<CollectionBean>(CollectionBean.class) {
            // The holder used is built here.
            @Override
            public IBaseViewHolder<CollectionBean> bridge_createViewHolder(int viewType) {
                Log.i("type", "bridge_createViewHolder: " + viewType);
                return new CollectionViewHolder();
            }
        };
        // Pull-to-refresh always asks for offset 0, while load-more passes the skip value
        // XRecyclerViewUtils supplies; both go through getCollectionlist, whose callbacks hand
        // results back to this helper.
        collection_utils = new XRecyclerViewUtils(collection_recycler, (SimpleRcAdapter) collection_adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int skip) {
                getCollectionlist(0);
            }

            @Override
            public void onLoadMore(int skip) {
                getCollectionlist(skip);
            }
        }).showMore(length);


        // Rows are resolved by adapter position; a missing bean or one without type_info is
        // ignored.
        collection_adapter.setOnItemClickListener(new WrapperRcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                CollectionBean bean = (CollectionBean) collection_adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                if (editmode) {
                    // Flipping the flag and recounting before notifyDataSetChanged keeps the bar's
                    // count and the row's check state in step.
                    bean.ischecked = !bean.ischecked;
                    showDeleteInfos();
                    collection_adapter.notifyDataSetChanged();
                } else {
                    if (bean.type_info == null)return;

                    CollectionInfo info = bean.type_info;

                    // Every branch opens with DETAIL_REQUEST_CODE, so coming back reloads page one.
                    // Type 62 and types not listed here do nothing.
                    long object_id = info.object_id;
                    int object_type =info.object_type;
                    String title = info.title;

                    //帖子
                    if (object_type == UgcRequest.OBJ_TYPE_POST) {
                        Intent intent = new Intent(getBaseContext(), PostDetailActivity.class);
                        intent.putExtra("UGC_OBJCECT_ID_KEY",object_id);//文章id
                        intent.putExtra("UGC_OBJCECT_TYPE_KEY",object_type);
                        startActivityForResult(intent,DETAIL_REQUEST_CODE);
                    } else if (object_type == UgcRequest.OBJ_TYPE_MEDIA_Video) {
                        Intent intent = new Intent(getBaseContext(), VideoDetailActivity.class);
                        intent.putExtra("UGC_OBJCECT_ID_KEY",object_id);
                        intent.putExtra("UGC_OBJCECT_TYPE_KEY",object_type);
                        startActivityForResult(intent,DETAIL_REQUEST_CODE);
                    } else if (object_type == UgcRequest.OBJ_TYPE_MEDIA_MicroVideo) {


                    } else if (object_type == UgcRequest.OBJ_TYPE_MEDIA_PhotoAlbum) {//图片
                        Intent intent = new Intent(getBaseContext(), ImagePreviewActivity.class);
                        intent.putExtra("IMAGE_INFO", object_id);
                        startActivityForResult(intent,DETAIL_REQUEST_CODE);
                    } else if (object_type == UgcRequest.OBJ_TYPE_CMS_UR) {
                        Intent intent = new Intent(getBaseContext(), AWebActivity.class);
                        intent.putExtra("h5", "");
                        startActivityForResult(intent,DETAIL_REQUEST_CODE);
                    }  else if (object_type == 101) {//专辑列表
                        Intent intent = new Intent(getBaseContext(), SpecialListActivity.class);;
                        intent.putExtra("object_id",object_id);
                        intent.putExtra("category_id",0);
                        intent.putExtra("title",title);
                        startActivityForResult(intent,DETAIL_REQUEST_CODE);
                    }
                }
            }
        });

        delete_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers the collection_id of every checked row; with none selected the user gets
                // a toast and no request is sent.
                List<CollectionBean> list = collection_adapter.getItems();
                final List<Long> select_list = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    CollectionBean bean = list.get(i);
                    if (bean.ischecked) {
                        select_list.add(bean.collection_id);
                    }
                }
                if (select_list.size() <= 0) {
                    ToastUtils.show("请选择需要删除的项目");
                    return;
                }
                // Ids are joined with a trailing comma each, e.g. selected ids 5 and 9 give
                // "5,9,".
                String cancels = "";
                for (int i = 0; i < select_list.size(); i++) {
                    cancels += select_list.get(i) + ",";
                }

                User bean = UserManager.getUser();
                long user_id = bean.getUser_id();
                String token = bean.getToken();
                // The progress HUD stays up until one of the three callbacks below closes it.
                ProgressDialogUtils.showHUD(v.getContext(), "删除收藏...");
                XHttp.post(UserServicerApi.class)
                        .cancelCollectionBatch(UgcRequest.cancelCollection(user_id, token, cancels))
                        .enqueue(new XCallback<EmptyResponse>() {

                            @Override
                            public void onSuccess(EmptyResponse respond) {
                                ProgressDialogUtils.closeHUD();
                                ToastUtils.show("您已成功取消收藏，请刷新页面");
                                // finishDelete removes rows by their ischecked flags rather than
                                // by select_list, so it relies on the flags being unchanged since
                                // the request was sent.
                                finishDelete(select_list);//完成
                                if (list != null) {
                                    List<CollectionBean> list1 = collection_adapter.getItems();
                                    // After the removal, an empty adapter hides both the edit
                                    // toggle and the delete bar.
                                    if (list1.size() == 0) {//没有数据了
                                        mLayoutTitle.setRight_txtGone();
                                        delete_linearlayout.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onErrCode(String code, String msg, EmptyResponse respond) {
                                ProgressDialogUtils.closeHUD();
                                ToastUtils.show(msg);
                            }

                            @Override
                            public void onFailure(String desc) {
                                ProgressDialogUtils.closeHUD();
                                ToastUtils.show(desc);

                            }
                        });
            }
        });
    }

    /**
     * Recounts checked rows across the whole adapter list and writes the count into the delete bar
     * label.
     */
    private void showDeleteInfos() {
        List<CollectionBean> list = collection_adapter.getItems();
        final List<Long> select_list = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CollectionBean bean = list.get(i);
            if (bean.ischecked) {
                select_list.add(bean.collection_id);
            }
        }
        delete_textview.setText(String.format("删除(%d)", select_list.size()));
    }

    //结束编辑删除
    private void finishDelete(List<Long> deletes) {
        // Removes the checked beans from the adapter's own item list, hands that list back through
        // set, resets the counter to 0 and broadcasts a CollectionEvent with updated set so other
        // EventBus subscribers can react; edit mode itself stays on.
        collection_adapter.notifyDataSetChanged();//刷新一下
        //deleteOriginData
        List<CollectionBean> list = collection_adapter.getItems();
        List<CollectionBean> needDelete = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CollectionBean bean = list.get(i);
            if (bean.ischecked) {
                needDelete.add(bean);
            }
        }
        // Removing by object identity from a separate needDelete list avoids changing the list
        // while the index loop is still walking it.
        list.removeAll(needDelete);
        collection_adapter.set(list);//替换数据

        collection_adapter.notifyDataSetChanged();

        delete_textview.setText("删除(0)");

        //发送通知到收藏
        CollectionEvent event = new CollectionEvent();
        // The event carries only the updated flag, not which ids were removed.
        event.updated = true;

        EventBus.getDefault().post(event);
    }

    /**
     * Requests one page of at most length items starting at skip for the current user's id and
     * token, then reports the page to collection_utils; an empty or null page ends paging by
     * passing null and clearing the more-listener.
     */
    public void getCollectionlist(int skip) {
        User bean = UserManager.getUser();
        long user_id = bean.getUser_id();
        String token = bean.getToken();
        XHttp.post(UserServicerApi.class)
                .getCollectionList(UgcRequest.getCollection(user_id, token, skip, this.length))
                .enqueue(new XCallback<XListResponse<CollectionBean>>() {
                    @Override
                    public void onSuccess(XListResponse<CollectionBean> data) {
                        ProgressDialogUtils.closeHUD();
                        // An empty page hides the edit toggle; this check runs for load-more pages
                        // as well as the first page.
                        if (data != null && data.getList() != null) {
                            if (data.getList().size() == 0) {
                                mLayoutTitle.setRight_txtGone();
                            }
                        }
                        if (data != null && data.getList() != null && data.getList().size() > 0) {
                            List<CollectionBean> list = data.getList();
                            collection_utils.onSuccess(list);

                            //save user
                            UserManager.saveUser(UserManager.getUser());
                        } else {
                            // A null page together with a null more-listener stops further
                            // load-more calls until the list is refreshed.
                            collection_utils.onSuccess(null);
                            collection_recycler.setOnMoreListener(null);
                        }
                    }

                    @Override
                    public void onErrCode(String code, String msg, XListResponse<CollectionBean> data) {
                        // Both failure paths show the message and tell collection_utils the load
                        // failed, so its refresh or load-more state can end.
                        ToastUtils.show(msg);
                        collection_utils.onFail();

                    }

                    @Override
                    public void onFailure(String desc) {
                        ToastUtils.show(desc);
                        collection_utils.onFail();
                    }
                });
    }

}
