/*
 * Binds one LelinkServiceInfo row for a CheckedAdapter. It shows the service's name, uid and
 * types, and a tap asks the adapter to check this row's position. onCheckedChanged reflects the
 * check state by colouring the text blue when checked and black otherwise.
 */
package com.milelio.component.casttotv.projection;

import android.view.View;
import android.widget.TextView;

import cn.zenrirel.component.casttotv.R;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.raldenex.base.adapter.check.CheckedAdapter;
import com.raldenex.base.adapter.check.ICheckedViewHolder;

public class ProjectionViewHolder implements ICheckedViewHolder<LelinkServiceInfo>, View.OnClickListener {
    private LelinkServiceInfo info;
    private TextView tvProjection;
    private CheckedAdapter<LelinkServiceInfo> adapter;
    /**
     * Refreshed by each handleData call so onClick reports the row bound most recently.
     */
    private int position;

    public ProjectionViewHolder(CheckedAdapter<LelinkServiceInfo> adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object getContentView() {
        return R.layout.item_projection;
    }

    @Override
    public void bindViews(View rootView) {
        this.tvProjection = rootView.findViewById(R.id.tv_projection);
        this.tvProjection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The adapter, not this holder, decides which row becomes checked.
        adapter.setCheckedItem(position);
    }

    @Override
    public void handleData(LelinkServiceInfo lelinkServiceInfo, int position) {
        this.info = lelinkServiceInfo;
        this.position = position;

        // The label is the name, then " uid:" with the uid, then " types:" with the types, all on
        // one line.
        StringBuilder builder = new StringBuilder();
        builder.append(info.getName());
        builder.append(" uid:");
        builder.append(info.getUid());
        builder.append(" types:");
        builder.append(info.getTypes());

        tvProjection.setText(builder.toString());
    }

    @Override
    public void onCheckedChanged(LelinkServiceInfo lelinkServiceInfo, int position, boolean checked) {
        tvProjection.setTextColor(checked ? 0xFF72AEE6 : 0xFF000000);
    }

}
