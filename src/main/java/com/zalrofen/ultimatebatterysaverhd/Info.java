/*
 * A mutable holder for one app's label, icon and package name; each field stays null until its
 * setter runs.
 */
package com.zalrofen.ultimatebatterysaverhd;

import android.graphics.drawable.Drawable;

/**
 * One running app offered for stopping.
 */
public class Info {
    private String name;
    private Drawable icon;
    private String packagename;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
}
