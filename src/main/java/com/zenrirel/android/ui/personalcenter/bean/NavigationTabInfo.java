package com.zenrirel.android.ui.personalcenter.bean;

/** A bottom tab from apptabs: its title and icon (JSON text such as {"3x":url}). */
public class NavigationTabInfo {
    String name;
    String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
