/*
 * Inflates one item_personal row and keeps its title and content text views in public fields for
 * the caller to fill.
 */
package com.raldenex.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldenex.accountuser.R;

/** One row of the profile screen: a title and its value. */
public class PersonalItem {
    public View itemView;
    public TextView tv_title;
    public TextView tv_content;

    public PersonalItem(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the row is not yet in parent and the caller must add itemView
        // itself.
        itemView = inflater.inflate(R.layout.item_personal, parent, false);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_content = itemView.findViewById(R.id.tv_content);
    }
}
