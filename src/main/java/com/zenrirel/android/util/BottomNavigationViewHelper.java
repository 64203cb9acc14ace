/*
 * Adjusts the item views of a Material BottomNavigationView by treating its first child as the
 * BottomNavigationMenuView and looking up each item's icon and title views by id. Icon size, top
 * margin, icon image and titles change in place, one item per menu child in index order.
 * replaceItemImage and replaceRefreshImage take icons and text from a NavigationTabInfo list
 * matched by that index. Every method catches and prints exceptions, so a failure partway leaves
 * earlier items changed and later ones untouched. fromJsonToMap turns an icon JSON string into a
 * map whose "3x" entry is loaded as the image.
 */
package com.zenrirel.android.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrirel.android.R;
import com.zenrirel.android.ui.personalcenter.bean.NavigationTabInfo;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.raldenex.imageloader.ImageShow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomNavigationViewHelper {
    /**
     * LayoutParams sizes are pixel values, and the same height and width go to every item.
     */
    public static void setImageSize(BottomNavigationView bottomNavigationView, int height, int width) {
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        try {
            for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
                BottomNavigationItemView iconItemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);
                ImageView imageView = iconItemView.findViewById(R.id.icon);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                imageView.setLayoutParams(layoutParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImageMarginTop(BottomNavigationView bottomNavigationView, int topmargin) {
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        try {
            for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
                BottomNavigationItemView iconItemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);
                ImageView imageView = iconItemView.findViewById(R.id.icon);
                // The cast fails for icon params that are not MarginLayoutParams; the exception is
                // printed and the loop stops at that item.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                layoutParams.topMargin = topmargin;
                imageView.setLayoutParams(layoutParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects one data entry per menu item and a "3x" key in each icon JSON; a short list or a
     * missing key throws and stops the loop there. For {"2x":"a.png","3x":"b.png"} the icon is
     * loaded from "b.png".
     */
    public static void replaceItemImage(BottomNavigationView bottomNavigationView, List<NavigationTabInfo> data) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        try {
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView iconItemView = (BottomNavigationItemView) menuView.getChildAt(i);
                ImageView imageView = iconItemView.findViewById(R.id.icon);
                Map<String, Object> map = fromJsonToMap(data.get(i).getIcon());
                Object result3x = map.get("3x");
                ImageShow.displayItem(result3x.toString(), imageView);
                iconItemView.setTitle(data.get(i).getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only titles change; the icon view is just checked for null. The loop returns at the first
     * index lacking list data, an icon view or a title view, and keeps the titles set before it.
     */
    public static void replaceRefreshImage(BottomNavigationView bottomNavigationView, int prevSelected, List<NavigationTabInfo> navigationTabDataList) {
        if (bottomNavigationView == null || navigationTabDataList == null) return;
        View view = bottomNavigationView.getChildAt(0);
        if (view == null) return;
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view;
        try {
            for (int i = 0; i < menuView.getChildCount(); i++) {
                if(navigationTabDataList.size() <= i){
                    return;
                }
                BottomNavigationItemView iconItemView = (BottomNavigationItemView) menuView.getChildAt(i);
                ImageView imageView = iconItemView.findViewById(R.id.icon);
                if(imageView == null) return;
                TextView textView = iconItemView.findViewById(R.id.title);
                if(textView == null) return;
                textView.setText(navigationTabDataList.get(i).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only top-level keys, so nested objects and arrays stay as JSONObject or JSONArray
     * values; malformed JSON throws JSONException to the caller.
     */
    public static Map<String, Object> fromJsonToMap(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> keys_iter = jsonObject.keys();
        Map<String, Object> map = new HashMap<String, Object>();
        while(keys_iter.hasNext()){
            String key = keys_iter.next();
            Object value = jsonObject.get(key);
            map.put(key, value);
        }

        return map;
    }
}
