/*
 * Manages a grid of up to maxNum CameraData entries in a four-column RecyclerView: type 1 is the
 * tile that opens the picker, getPicNum counts type 2, and type 3 shows a video tag. The
 * constructor sets the layout, spacing and given adapter, and attaches an ItemTouchHelper that
 * drags entries to reorder the shared list while the type 1 tile stays fixed. CardViewHolder binds
 * each entry, opens the picker from the tile and removes entries through the close icon. The host
 * Activity must forward its onActivityResult here so that picked files are inserted before the
 * last entry. Each list change calls Callback.dataChanged and then refreshes the adapter.
 */
package com.raldenex.widget.nine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.raldenex.base.adapter.base.BridgeRcAdapterVH;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.library.base.R;
import com.raldenex.photo.choosephoto.ChoosePhotoIntent;
import com.raldenex.superrecyclerview.ry.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostNineUtils {
    private Activity context;
    private RecyclerView ry_imgs;
    public RecyclerView.Adapter adapter;
    public List<CameraData> list;
    public Callback callback;

    /**
     * Capacity of the grid; the constructor falls back to 9 for zero or negative values.
     */
    public int maxNum = 9;

    public PostNineUtils(final Activity context, RecyclerView ry_imgs, RecyclerView.Adapter adapter, List<CameraData> list, int maxNum, Callback callback) {
        this.context = context;
        this.ry_imgs = ry_imgs;
        this.adapter = adapter;
        this.list = list;
        this.callback = callback;
        if (maxNum <= 0)
            this.maxNum = 9;
        else
            this.maxNum = maxNum;
        ry_imgs.setHasFixedSize(true);
        this.ry_imgs.setLayoutManager(new GridLayoutManager(this.ry_imgs.getContext(), 4));  //gridview布局
        this.ry_imgs.addItemDecoration(new GridSpacingItemDecoration(4, 15, false)); //设置item的间距
        this.ry_imgs.setAdapter(this.adapter);
        // Drag-only helper: the swipe flags are 0, so onSwiped only logs.
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Type 1 entries return no flags, so the picker tile cannot be picked up.
                if (PostNineUtils.this.list.get(viewHolder.getAdapterPosition()).getType() == 1)
                    return 0;
                int dragFlags = 0;
                // A grid allows dragging in all four directions; other layouts allow only up and
                // down.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                int flag = makeMovementFlags(dragFlags, 0);
                Log.i("flag", flag + "");
                return flag;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                Log.i("move", viewHolder.getAdapterPosition() + "");
                int fromPosition = viewHolder.getAdapterPosition(); //得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                // Dropping onto a type 1 entry is refused, which keeps the tile behind the media.
                if (PostNineUtils.this.list.get(toPosition).getType() == 1) {
                    return false;
                }
                // Moves the item one step at a time so the entries between shift by one. For
                // example, from 0 to 2 swaps (0,1) then (1,2), turning A,B,C into B,C,A, which
                // matches notifyItemMoved(0, 2).
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(PostNineUtils.this.list, i, i + 1);
                    }
                    if (PostNineUtils.this.callback != null)
                        PostNineUtils.this.callback.dataChanged();
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(PostNineUtils.this.list, i, i - 1);
                    }
                    if (PostNineUtils.this.callback != null)

                        PostNineUtils.this.callback.dataChanged();
                }
                PostNineUtils.this.adapter.notifyItemMoved(fromPosition, toPosition); //通知RecyclerView交换两个Item
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                Log.i("swip", direction + "");
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                // The close icon of the dragged cell is hidden while a drag is active; clearView
                // shows it again when the drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder instanceof BridgeRcAdapterVH) {
                        BridgeRcAdapterVH holder = (BridgeRcAdapterVH) viewHolder;
                        if (holder.viewHolder instanceof CardViewHolder) {
                            CardViewHolder vh = (CardViewHolder) holder.viewHolder;
                            vh.img_close.setVisibility(View.GONE);
                        }
                    }
                }
                super.onSelectedChanged(viewHolder, actionState);
            }


            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (viewHolder instanceof BridgeRcAdapterVH) {
                    BridgeRcAdapterVH holder = (BridgeRcAdapterVH) viewHolder;
                    if (holder.viewHolder instanceof CardViewHolder) {
                        CardViewHolder vh = (CardViewHolder) holder.viewHolder;
                        vh.img_close.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).attachToRecyclerView(this.ry_imgs);
    }

    /**
     * Counts type 2 entries only; type 1 and type 3 entries are not counted.
     */
    public int getPicNum() {
        int num = 0;
        for (CameraData media : list) {
            if (media.getType() == 2) {
                num++;
            }
        }
        return num;
    }

    /**
     * An empty list reports true here, while lastIsCamera reports false for it.
     */
    public boolean firstIsCamera() {
        if (this.list.size() > 0) {
            return this.list.get(0).getType() == 1;
        }
        return true;
    }

    /**
     * Used after a removal to decide whether a new entry must be appended at the end.
     */
    public boolean lastIsCamera() {
        if (this.list.size() == 0) {
            return false;
        }
        return this.list.get(this.list.size() - 1).getType() == 1;
    }

    /**
     * Videos are offered only while the list holds no type 2 entry.
     */
    protected boolean isCanShowVideo() {
        return getPicNum() <= 0;
    }

    /**
     * Binds one grid cell; it keeps its owning PostNineUtils to reach the list, adapter, callback
     * and picker limits.
     */
    public static class CardViewHolder implements IBaseViewHolder<CameraData>, View.OnClickListener {
        ImageView img_show;
        ImageView img_close;
        ImageView img_video_tag;
        PostNineUtils nineUtils;
        CameraData cameraData;

        public CardViewHolder(PostNineUtils nineUtils) {
            this.nineUtils = nineUtils;
        }

        @Override
        public Object getContentView() {
            return R.layout.base_nine_item_pic;
        }

        @Override
        public void bindViews(View view) {
            img_show = view.findViewById(R.id.img_show);
            img_close = view.findViewById(R.id.img_close);
            img_video_tag = view.findViewById(R.id.img_video_tag);
            img_show.setOnClickListener(this);
            img_close.setOnClickListener(this);
        }

        @Override
        public void handleData(CameraData cameraData, int position) {
            this.cameraData = cameraData;
            // Type 1 shows the add drawable with no close icon. Types 2 and 3 load the local file
            // with a close icon, and type 3 also shows the video tag. Other types only hide the
            // tag.
            switch (cameraData.getType()) {
                case 1:
                    img_video_tag.setVisibility(View.GONE);
                    img_close.setVisibility(View.GONE);
                    ImageShow.display(R.drawable.base_nine_add_camera, img_show);
                    break;
                case 2:
                    img_video_tag.setVisibility(View.GONE);
                    img_close.setVisibility(View.VISIBLE);
                    ImageShow.displayLocale(cameraData.getUrl(), img_show);
                    break;
                case 3:
                    img_video_tag.setVisibility(View.VISIBLE);
                    img_close.setVisibility(View.VISIBLE);
                    ImageShow.displayLocale(cameraData.getUrl(), img_show);
                    break;
                default:
                    img_video_tag.setVisibility(View.GONE);
                    break;
            }
        }


        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_show) {
                if (cameraData.getType() == 1) {
                    // Only the type 1 tile opens the picker, using request code 100, which
                    // onActivityResult below handles. The image limit is what remains: maxNum 9
                    // with 4 type 2 entries allows 5 more, plus at most one video.
                    new ChoosePhotoIntent(nineUtils.context)
                            .setCameraAuthority("com.zenrirel.android.fileprovider")
                            .setMaxSize(nineUtils.maxNum)
                            .setMaxImageSize(nineUtils.maxNum - nineUtils.getPicNum())
                            .setMaxVideoSize(1)
                            .setShowVideo(nineUtils.isCanShowVideo())
                            .setSingle(false)
                            .setShowGif(false)
                            .setShowCamera(true)
                            .startActivity(nineUtils.context, 100);
                }
            } else if (id == R.id.img_close) {
                // When the last remaining entry is not type 1 after the removal, a default
                // CameraData is appended as the new last entry.
                nineUtils.list.remove(cameraData);
                if (!nineUtils.lastIsCamera())
                    nineUtils.list.add(new CameraData());
                if (nineUtils.callback != null)
                    nineUtils.callback.dataChanged();
                nineUtils.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The host Activity must call this from its own onActivityResult; it acts only on RESULT_OK
     * with request code 100.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("choose_images")) {
                    ArrayList<String> imgs = data.getExtras().getStringArrayList("choose_images");
                    if (imgs != null && imgs.size() > 0) {
                        List<CameraData> list_temp = new ArrayList<>();
                        for (String url : imgs) {
                            list_temp.add(new CameraData(url));
                        }
                        // New images go before the last entry. If this pushes the size past
                        // maxNum, the last entry is dropped: with maxNum 9, five images plus the
                        // tile and four new images give 10 entries, so the tile is removed and 9
                        // images remain.
                        list.addAll(list.size() - 1, list_temp);
                        if (list.size() > maxNum) {
                            list.remove(list.size() - 1);
                        }
                        if (callback != null)
                            callback.dataChanged();
                        adapter.notifyDataSetChanged();
                    }
                }

                if (data != null && data.getExtras() != null && data.getExtras().containsKey("choose_videos")) {
                    ArrayList<String> imgs = data.getExtras().getStringArrayList("choose_videos");
                    if (imgs != null && imgs.size() > 0) {
                        List<CameraData> list_temp = new ArrayList<>();
                        for (String url : imgs) {
                            list_temp.add(new CameraData(url).setType(3));
                        }
                        // Videos are also inserted before the last entry, and then the last entry
                        // is removed whenever the list is non-empty, whatever maxNum is. For
                        // example, a tile alone plus one video becomes video, tile, and then only
                        // the video.
                        list.addAll(list.size() - 1, list_temp);
                        if (list.size() > 0) {
                            list.remove(list.size() - 1);
                        }
                        if (callback != null)
                            callback.dataChanged();
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Called after every reorder, removal or insertion, before the adapter is notified.
     */
    public interface Callback {
        void dataChanged();
    }
}
