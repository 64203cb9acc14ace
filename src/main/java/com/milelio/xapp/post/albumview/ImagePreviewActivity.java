/*
 * Full-screen swipeable viewer for one album's images. handleIntent takes the album id, and
 * bindViews sets up a horizontal RecyclerView that snaps one page at a time, then requests the
 * album. The response fills the adapter and the caption and page-counter texts.
 * RecyclerViewPageChangeListenerHelper reports each settled page, which updates currentItem and
 * the texts; the share button uses currentItem and the loaded album.
 */
package com.milelio.xapp.post.albumview;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.albumview.bean.AlbumBean;
import com.milelio.xapp.post.albumview.bean.AlbumInfo;
import com.milelio.xapp.post.network.api.PostService;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.share.Share;
import com.raldenex.share.ShareConfig;
import com.raldenex.utils.StatusBarUtil;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends XCompatActivity {

    public static final String IMAGE_INFO = "IMAGE_INFO";

    private RecyclerView vpImage;
    private TextView tvPager;
    private TextView tvContent;
    private TextView tvTotalPager;
    private ImageView shareImg;
    /**
     * Stays 0 when the intent has no IMAGE_INFO extra.
     */
    private long album_id;
    /**
     * Empty until a successful response replaces it with the album's image list.
     */
    private List<AlbumInfo> imageInfo;
    private WrapperRcAdapter adapter;
    /**
     * Index of the snapped page; starts at 0 and is changed only by onPageSelected.
     */
    private int currentItem;
    private AlbumBean albumBean;

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public Object getContentView() {
        return R.layout.activity_image_preview;
    }


    @Override
    public void handleCreate() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.black), 0);
    }

    /**
     * Takes a View, matching the click-handler signature.
     */
    public void finishActivity(View v) {
        finish();
    }

    @Override
    public void bindViews() {
        vpImage = findViewById(R.id.viewPager);
        tvPager = findViewById(R.id.tv_pager);
        tvContent = findViewById(R.id.tv_content);
        tvTotalPager = findViewById(R.id.tv_total_pager);
        shareImg = findViewById(R.id.share_img);
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing does nothing until an album has loaded. It shares the current image with
                // a link made from ShareConfig.ATLAS_URL plus the album id, and uses the album
                // title.
                if (albumBean == null) return;
                AlbumInfo info = imageInfo.get(currentItem);
                if (info != null)
                    Share.getInstance(ImagePreviewActivity.this).share(info.getImage(), ShareConfig.ATLAS_URL + albumBean.getId(), albumBean.getTitle(), "点击查看更多", null);
            }
        });

        // A horizontal linear layout plus PagerSnapHelper gives one image per page.
        LinearLayoutManager layoutManager= new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        vpImage.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(vpImage);


        // Every item uses AlbumViewHolder, whatever the view type.
        adapter = new SimpleRcAdapter((Class<? extends IBaseViewHolder>) (Class) PostListBean.class) {
            @Override
            public IBaseViewHolder createViewHolder(int type) {
                return new AlbumViewHolder();
            }
        };

        vpImage.setAdapter(adapter);
        vpImage.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(pagerSnapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                tvContent.setText(imageInfo.get(currentItem).getDesc());
                tvPager.setText(String.valueOf(currentItem + 1));
            }
        }));
        // The album is requested once the views exist, since the callback writes to them.
        getImageList();
    }

    @Override
    public void handleIntent() {
        super.handleIntent();
        Intent intent = getIntent();
        if (intent.hasExtra(IMAGE_INFO)) {
            album_id = intent.getLongExtra(IMAGE_INFO, 1);
        }
        imageInfo = new ArrayList<>();
    }

    /**
     * Posts album_id. A null response or an empty image list only closes the HUD and leaves the
     * pager empty. Otherwise the album is kept for sharing, and the caption and counter are set
     * for currentItem. The total is shown as "/N", so 12 images give "/12", and the images go into
     * the adapter.
     */
    private void getImageList() {
        XHttp.post(PostService.class)
                .getImageList(new XRequest()
                    .add("album_id", album_id))
                .enqueue(new XCallback<AlbumBean>() {
                    @Override
                    public void onSuccess(AlbumBean bean) {
                        ProgressDialogUtils.closeHUD();
                        if (bean == null || bean.getImages() == null || bean.getImages().size() == 0)
                            return;
                        albumBean = bean;
                        imageInfo = bean.getImages();
                        tvContent.setText(imageInfo.get(currentItem).getDesc());
                        tvPager.setText(String.valueOf(currentItem + 1));
                        tvTotalPager.setText("/" + imageInfo.size());
                        adapter.addAll(imageInfo);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrCode(String code, String msg, AlbumBean bean) {
                        ToastUtils.show(msg);
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(msg);
                        ProgressDialogUtils.closeHUD();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any share dialog this activity's Share instance still shows.
        Share.getInstance(this).dismissShareDialog();
    }
}
