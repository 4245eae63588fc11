package com.jalvarex.view;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Shows a product's packet list one item a line: Html.fromHtml hands the list tags it does not
 * lay out itself to this handler.
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (isList(tag) || (opening && tag.equalsIgnoreCase("li"))) {
            startLine(output);
        }
    }

    static boolean isList(String tag) {
        return tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol");
    }

    static void startLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
