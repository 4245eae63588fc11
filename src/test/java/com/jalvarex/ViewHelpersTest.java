/*
 * Checks view helpers without launching the activity. The number picker is inflated from its
 * dialog layout and driven through its children 0, 1 and 2: a button, the text field and a button.
 * Both list tag handlers are fed list tags directly to see each item land on its own line.
 */
package com.jalvarex;

import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalvarex.view.HtmlTagHandler;
import com.jalvarex.view.JustAddHtmlTagHandler;
import com.jalvarex.view.NumberPicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class ViewHelpersTest extends AppTestCase {

    @Test
    public void pickerStaysWithinItsRange() {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.dlg_number_picker, null);
        NumberPicker picker = (NumberPicker) layout.findViewById(R.id.numberpicker_dialog_timepick);
        // Range 0 to 60. Child 0 at 0 stays at 0, child 2 pressed three times gives 3, typing 75
        // is held at 60, child 2 at 60 stays there, and empty text reads as 0.
        picker.setRange(0, 60);
        assertEquals("0", picker.getText());
        picker.getChildAt(0).performClick();
        assertEquals("0", picker.getText());
        for (int i = 0; i < 3; i++) {
            picker.getChildAt(2).performClick();
        }
        assertEquals("3", picker.getText());
        EditText field = (EditText) picker.getChildAt(1);
        field.setText("75");
        assertEquals("60", picker.getText());
        picker.getChildAt(2).performClick();
        assertEquals("60", picker.getText());
        field.setText("");
        assertEquals("0", picker.getText());
    }

    /** The list tags go to the handlers as Html.fromHtml hands them over when it lays out none itself. */
    private static Editable list(Html.TagHandler handler, String before, String... items) {
        // The text before the list has no trailing newline, so the opening ul must add one. The
        // trailing "after" shows whether the closing tags ended the last item's line.
        Editable out = new SpannableStringBuilder(before);
        handler.handleTag(true, "ul", out, null);
        for (String item : items) {
            handler.handleTag(true, "li", out, null);
            out.append(item);
            handler.handleTag(false, "li", out, null);
        }
        handler.handleTag(false, "ul", out, null);
        out.append("after");
        return out;
    }

    @Test
    public void handlersPutEachItemOnItsOwnLine() {
        // With HtmlTagHandler, the opening ul adds the newline after the colon. The second opening
        // li adds one after the first item, and the closing ul adds one after the last item, since
        // closing li does nothing here.
        assertEquals("In the packet:\n1 sachet paste\n1 sachet powder\nafter",
                list(new HtmlTagHandler(), "In the packet:", "1 sachet paste", "1 sachet powder").toString());

        // Empty start text: startLine adds nothing at length 0. The first item's span covers 0 to
        // 7, "2 eggs" plus the newline its closing li adds. The second covers 7 to 18, so there
        // are two bullets.
        Editable justAdd = list(new JustAddHtmlTagHandler(RuntimeEnvironment.getApplication()), "", "2 eggs", "1 cup rice");
        assertEquals("2 eggs\n1 cup rice\nafter", justAdd.toString());
        assertEquals(2, justAdd.getSpans(0, justAdd.length(), BulletSpan.class).length);
    }
}
