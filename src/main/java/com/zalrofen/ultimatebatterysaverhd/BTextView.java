/*
 * Base text view that applies a custom typeface chosen in layout attributes and can display
 * HTML-formatted strings. The attribute constructor picks a font asset path under fonts/, taken
 * either from a fontName attribute or from a numeric fontIndex that getTypefaceKey translates. It
 * loads the font once into a static map shared by all instances, so later views reuse the same
 * Typeface. The setHtmlText overloads parse markup into styled text before setting it.
 */
package com.zalrofen.ultimatebatterysaverhd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class BTextView extends TextView {

    /**
     * Holds the font file names that getTypefaceKey uses for index values 1 and 2.
     */
    private enum Font {
        FONT1(""), FONT2("");

        private String mstrFontName = "";

        private Font(String strFontName) {
            this.mstrFontName = strFontName;
        }

        public String getFontName() {
            return mstrFontName;
        }
    }

    // 読み込み済みフォントのキャッシュ
    static Map<String, Typeface> stMap = null;

    public BTextView(Context context) {
        super(context);
    }

    public BTextView(Context context, AttributeSet csAttributeSet) {
        super(context, csAttributeSet);
        // Skipped in the layout editor preview, where isInEditMode is true and asset fonts are not
        // loaded.
        if (!isInEditMode()) {
            TypedArray styledAttrs = context.obtainStyledAttributes(csAttributeSet, R.styleable.GTextView);
            // The index defaults to 0, which applies no font; a fontName attribute takes
            // precedence over the index.
            int fontIndex = styledAttrs.getInt(R.styleable.GTextView_fontIndex, 0);

            // フォントファイル名
            final String strFontName = styledAttrs.getString(R.styleable.GTextView_fontName);

            // The first view built with attributes creates the cache.
            if (stMap == null) {
                stMap = new HashMap<>();
            }

            if (strFontName != null) {
                // The key is the full asset path, so each file is read from assets only on its
                // first use and later views get the cached Typeface.
                if (!stMap.containsKey("fonts/" + strFontName)) {
                    stMap.put("fonts/" + strFontName, Typeface.createFromAsset(context.getAssets(), "fonts/" + strFontName));

                }
                setTypeface(stMap.get("fonts/" + strFontName));

            } else {
                if (fontIndex > 0) {
                    String typefaceKey = getTypefaceKey(context, fontIndex);

                    if (!stMap.containsKey(typefaceKey)) {
                        stMap.put(typefaceKey, Typeface.createFromAsset(context.getAssets(), typefaceKey));
                    }
                    setTypeface(stMap.get(typefaceKey));

                }
            }
        }

    }

    /**
     * 引数fontIndexに対応するフォントマップのキーを取得
     */
    public String getTypefaceKey(Context context, int fontIndex) {
        String typefaceKey = null;
        // Only 1 and 2 yield a key; any other index returns null.
        if (fontIndex > 0) {
            switch (fontIndex) {
                case 1:
                    typefaceKey = "fonts/" + Font.FONT1.getFontName();
                    break;
                case 2:
                    typefaceKey= "fonts/" + Font.FONT2.getFontName();
                    break;
            }
        }
        return typefaceKey;

    }

    public void setHtmlText(Context context, int strId) {

        // The resource id is resolved through the given context before parsing.
        String str = context.getString(strId);
        setText(Html.fromHtml(str));
    }

    public void setHtmlText(String str) {

        setText(Html.fromHtml(str));
    }
}
