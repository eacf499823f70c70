// Stand-in for Knife (io.github.mthli.knife, a rich-text editor), which is not served by any
// registry here. Only the members the app calls, written from its callers.
package io.github.mthli.knife;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A text field whose selection can be made bold, italic, underlined, a bulleted paragraph or a
 * link, with undo of the last edits and format changes and redo of what was undone.
 */
public class KnifeText extends EditText {

    public static final int FORMAT_BOLD = 0x01;
    public static final int FORMAT_ITALIC = 0x02;
    public static final int FORMAT_UNDERLINED = 0x03;
    public static final int FORMAT_BULLET = 0x05;

    private static final int HISTORY_SIZE = 100;
    private static final Class<?>[] FORMAT_SPANS =
            {StyleSpan.class, UnderlineSpan.class, BulletSpan.class, URLSpan.class};

    private final Deque<SpannableStringBuilder> mHistory = new ArrayDeque<>();
    private final Deque<SpannableStringBuilder> mUndone = new ArrayDeque<>();
    private boolean mRestoring;

    public KnifeText(Context context) {
        this(context, null);
    }

    public KnifeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!mRestoring) {
                    remember();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void bold(boolean valid) {
        styleValid(valid, Typeface.BOLD);
    }

    public void italic(boolean valid) {
        styleValid(valid, Typeface.ITALIC);
    }

    public void underline(boolean valid) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start >= end) {
            return;
        }
        remember();
        Editable text = getEditableText();
        for (UnderlineSpan span : text.getSpans(start, end, UnderlineSpan.class)) {
            cut(text, span, start, end, new UnderlineSpan(), new UnderlineSpan());
        }
        if (valid) {
            text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Puts a bullet before (or takes it from) every paragraph the selection touches.
     */
    public void bullet(boolean valid) {
        remember();
        Editable text = getEditableText();
        int start = paragraphStart(getSelectionStart());
        int selectionEnd = getSelectionEnd();
        while (start <= selectionEnd && start <= text.length()) {
            int end = paragraphEnd(start);
            for (BulletSpan span : text.getSpans(start, end, BulletSpan.class)) {
                text.removeSpan(span);
            }
            if (valid && end > start) {
                text.setSpan(new BulletSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end == start || end >= text.length()) {
                break;
            }
            start = end;
        }
    }

    /**
     * Whether the whole selection (or the character before the cursor) has format.
     */
    public boolean contains(int format) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (format == FORMAT_BULLET) {
            Editable text = getEditableText();
            int paragraph = paragraphStart(start);
            return text.getSpans(paragraph, paragraphEnd(paragraph), BulletSpan.class).length > 0;
        }
        if (start == end) {
            if (start == 0) {
                return false;
            }
            start = start - 1;
        }
        for (int i = start; i < end; i++) {
            if (!hasFormat(format, i)) {
                return false;
            }
        }
        return start < end;
    }

    /**
     * Drops every format from the whole text.
     */
    public void clearFormats() {
        remember();
        mRestoring = true;
        setText(getEditableText().toString());
        setSelection(getEditableText().length());
        mRestoring = false;
    }

    /**
     * Goes back to the text as it was before the last edit or format change.
     */
    public void undo() {
        step(mHistory, mUndone);
    }

    /**
     * Goes forward again to the text as it was before the last undo, until a new edit.
     */
    public void redo() {
        step(mUndone, mHistory);
    }

    /**
     * Shows the newest text of from, keeping the current text on to.
     */
    private void step(Deque<SpannableStringBuilder> from, Deque<SpannableStringBuilder> to) {
        SpannableStringBuilder text = from.pollFirst();
        if (text == null) {
            return;
        }
        to.addFirst(copy());
        mRestoring = true;
        setText(text);
        setSelection(text.length());
        mRestoring = false;
    }

    /**
     * Makes start..end a link to link; an empty link takes the link away.
     */
    public void link(String link, int start, int end) {
        if (start >= end) {
            return;
        }
        remember();
        Editable text = getEditableText();
        for (URLSpan span : text.getSpans(start, end, URLSpan.class)) {
            text.removeSpan(span);
        }
        if (link != null && !link.trim().isEmpty()) {
            text.setSpan(new URLSpan(link), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void styleValid(boolean valid, int style) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start >= end) {
            return;
        }
        remember();
        Editable text = getEditableText();
        for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
            if (span.getStyle() == style) {
                cut(text, span, start, end, new StyleSpan(style), new StyleSpan(style));
            }
        }
        if (valid) {
            text.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Takes span off start..end, keeping the parts of it before and after as before and after.
     */
    private static void cut(Editable text, Object span, int start, int end, Object before,
                            Object after) {
        int spanStart = text.getSpanStart(span);
        int spanEnd = text.getSpanEnd(span);
        text.removeSpan(span);
        if (spanStart < start) {
            text.setSpan(before, spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (spanEnd > end) {
            text.setSpan(after, end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private boolean hasFormat(int format, int index) {
        Editable text = getEditableText();
        if (format == FORMAT_UNDERLINED) {
            return text.getSpans(index, index + 1, UnderlineSpan.class).length > 0;
        }
        int style = format == FORMAT_BOLD ? Typeface.BOLD
                : format == FORMAT_ITALIC ? Typeface.ITALIC : -1;
        for (StyleSpan span : text.getSpans(index, index + 1, StyleSpan.class)) {
            if (span.getStyle() == style) {
                return true;
            }
        }
        return false;
    }

    private int paragraphStart(int index) {
        return index <= 0 ? 0 : getEditableText().toString().lastIndexOf('\n', index - 1) + 1;
    }

    /**
     * Just past the paragraph's line break, or the end of the text.
     */
    private int paragraphEnd(int start) {
        int lineBreak = getEditableText().toString().indexOf('\n', start);
        return lineBreak == -1 ? getEditableText().length() : lineBreak + 1;
    }

    /**
     * Keeps a copy of the text with its formats for undo; a new edit ends what redo can bring back.
     */
    private void remember() {
        mUndone.clear();
        mHistory.addFirst(copy());
        if (mHistory.size() > HISTORY_SIZE) {
            mHistory.removeLast();
        }
    }

    private SpannableStringBuilder copy() {
        Editable text = getEditableText();
        SpannableStringBuilder copy = new SpannableStringBuilder(text.toString());
        for (Class<?> type : FORMAT_SPANS) {
            for (Object span : text.getSpans(0, text.length(), type)) {
                copy.setSpan(span, text.getSpanStart(span), text.getSpanEnd(span),
                        text.getSpanFlags(span));
            }
        }
        return copy;
    }
}
