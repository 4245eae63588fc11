package com.jalvarex.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;

import org.xml.sax.XMLReader;

/**
 * Shows the "Just add" ingredient list one bulleted item a line, for the list tags that
 * Html.fromHtml hands to this handler. The bullet's gap is taken in dp from the resources.
 */
public class JustAddHtmlTagHandler implements Html.TagHandler {

    private static final int GAP_DP = 8;
    private final int mGapWidth;
    private int mItemStart;

    public JustAddHtmlTagHandler(Context context) {
        mGapWidth = (int) (GAP_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (HtmlTagHandler.isList(tag)) {
            HtmlTagHandler.startLine(output);
        } else if (tag.equalsIgnoreCase("li")) {
            HtmlTagHandler.startLine(output);
            if (opening) {
                mItemStart = output.length();
            } else if (output.length() > mItemStart) {
                output.setSpan(new BulletSpan(mGapWidth), mItemStart, output.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
