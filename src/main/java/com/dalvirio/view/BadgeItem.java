/*
 * Holds the display data for one badge (a key, background and text colours, an icon bitmap and an
 * optional label) and treats two items as equal exactly when their keys match, so items can be
 * deduplicated or looked up in hash-based collections by key alone.
 */
package com.dalvirio.view;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.StringDecoder;

public class BadgeItem {
    // 背景颜色值
    public int backgroundColor = Color.BLACK;
    // 文本颜色值
    public int textColor = Color.WHITE;
    // id
    public String key;
    // label
    public String label = null;
    public Bitmap icon; // 图标的Bitmap


    /**
     * The label is not a constructor argument, so it stays null until a caller assigns the public
     * field.
     */
    public BadgeItem(String key, int backgroundColor, int textColor, Bitmap icon) {
        this.key = key;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    /**
     * 判断是不是同一个item，靠key值判断
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (o instanceof BadgeItem) {
            BadgeItem i = (BadgeItem) o;
            // Only the key is compared; two items with different colours, icons or labels are
            // still equal if their keys match.
            return i.key.equals(key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing the key alone keeps hashCode consistent with equals, which also looks only at
        // the key.
        return key.hashCode();
    }

    @Override
    public String toString() {
        // Joins the key, background colour, text colour, icon and label in that order, each
        // preceded by a decoded separator.
        return StringDecoder.decode(new byte[]{}, "") + key + "" +
                StringDecoder.decode(new byte[]{}, "") + backgroundColor +
                StringDecoder.decode(new byte[]{}, "") + textColor +
                StringDecoder.decode(new byte[]{}, "") + icon +
                StringDecoder.decode(new byte[]{}, "") + label + "";
    }
}
