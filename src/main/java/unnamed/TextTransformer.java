package unnamed;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

import java.util.ArrayList;

/**
 * Draws the emoji in text with the emoji font once that font has loaded. State: 0 loading, 1
 * loaded, 2 failed, 3 not loading. instance stays null until the font loader makes one.
 */
public final class TextTransformer {
    public static volatile TextTransformer instance;
    public final Object lock = new Object();
    public int state = 3;
    public EmojiRepo repo;
    /** Text fields waiting for the load to end; each is told once. */
    public final ArrayList listeners = new ArrayList();

    public static TextTransformer getInstance() {
        TextTransformer transformer = instance;
        if (transformer == null) {
            throw new IllegalStateException("TextTransformer is not initialized.");
        }
        return transformer;
    }

    public final int getState() {
        synchronized (lock) {
            return state;
        }
    }

    /** A field that registers after the load has ended is told at once. */
    public final void registerListener(TextFieldListener listener) {
        synchronized (lock) {
            if (state != 1 && state != 2) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
                return;
            }
        }
        listener.onLoaded(this);
    }

    /** The font loader reports the loaded font here (null when loading failed). */
    public final void onLoadFinished(EmojiRepo loaded) {
        Object[] waiting;
        synchronized (lock) {
            repo = loaded;
            state = loaded != null ? 1 : 2;
            waiting = listeners.toArray();
            listeners.clear();
        }
        for (Object listener : waiting) {
            ((TextFieldListener) listener).onLoaded(this);
        }
    }

    /**
     * Marks each emoji between start and end with a span that draws it in the emoji font. A
     * Spannable is changed in place and returned; other text comes back as a new SpannableString.
     * Before the font has loaded the text is returned as it is.
     */
    public final CharSequence transform(CharSequence text, int start, int end) {
        EmojiRepo loaded = repo;
        if (text == null || loaded == null || state != 1) {
            return text;
        }
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        Typeface typeface = loaded.typeface;
        int i = Math.max(0, start);
        int last = Math.min(end, text.length());
        while (i < last) {
            int codePoint = Character.codePointAt(text, i);
            int next = i + Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                spannable.setSpan(new TypefaceSpan(typeface), i, next, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = next;
        }
        return spannable;
    }

    /** Code points of the emoji blocks: pictographs and flags, and symbols and dingbats. */
    public static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }
}
