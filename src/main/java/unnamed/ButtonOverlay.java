package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.soltetec.torquf.R;

/**
 * Builds, places and hit-tests the add and remove buttons. All margins come from bitmapSize, which
 * stays 0 until the first bitmap is created.
 */
public final class ButtonOverlay {
    public final CanvasView view;
    public float hiddenX, hiddenY, shownX, shownY;
    public Bitmap addEnabledBitmap, addDisabledBitmap, removeEnabledBitmap, removeDisabledBitmap;
    public int bitmapSize;
    public android.graphics.Paint fadePaint;

    // Layout configuration
    public final boolean alignStart;           // true = buttons side by side, false = stacked
    public final int horizontalAlign;          // 1=start, 2=center, 3=end
    public final int verticalAlign;            // 1=start, 2=center, 3=end
    public final float sizeFraction;           // edge margin as a fraction of the button size
    public final float marginFraction;         // gap between the buttons as a fraction of the button size

    public ButtonOverlay(CanvasView view) {
        new Point();
        this.view = view;
        this.alignStart = true;
        this.verticalAlign = 3;   // bottom
        this.horizontalAlign = 2; // center
        this.sizeFraction = 0.5f;
        this.marginFraction = 0.5f;

        // bitmapSize is still 0 at this point, so all four margins start at 0 until getBitmap
        // first runs.
        resetPositions();
    }

    // --- Bitmap Creation ---
    public final Bitmap getBitmap(boolean isAdd, boolean isHighlighted) {
        // All four bitmaps are built together, so checking one field is enough to know whether
        // they exist.
        if (addEnabledBitmap == null) {
            // Generate all four variations
            Bitmap aEnabled = createButtonBitmap(true, true);
            Bitmap aDisabled = createButtonBitmap(true, false);
            Bitmap rEnabled = createButtonBitmap(false, true);
            Bitmap rDisabled = createButtonBitmap(false, false);
            // Assign to fields
            addEnabledBitmap = aEnabled;
            addDisabledBitmap = aDisabled;
            removeEnabledBitmap = rEnabled;
            removeDisabledBitmap = rDisabled;
            // Update size and positions based on actual bitmap size
            bitmapSize = aEnabled.getWidth();
            resetPositions();
        }

        if (isAdd) {
            return isHighlighted ? addEnabledBitmap : addDisabledBitmap;
        } else {
            return isHighlighted ? removeEnabledBitmap : removeDisabledBitmap;
        }
    }

    // --- Coordinate Calculation ---
    public final float getCoordinate(boolean isAdd, boolean isHorizontal) {
        View view = this.view;
        float baseCoord; // For horizontal: x, For vertical: y
        float offset = 0.0f;
        float size;

        if (isHorizontal) {
            // predecrement maps align values 1 to 3 onto cases 0 to 2. A value of 0 throws
            // NullPointerException and a value above 3 throws IllegalArgumentException.
            int viewWidth = view.getWidth();
            // ALIGNMENT: Uses horizontalAlign
            switch (Helpers.predecrement(this.horizontalAlign)) {
                case 0: // START
                    baseCoord = hiddenX;
                    break;
                case 1: // CENTER
                    size = bitmapSize;
                    // Side by side: center the pair of buttons
                    if (alignStart) {
                        // Example: size 96 and gap fraction 0.5 give 24 + 96 = 120, which is half
                        // of the 240 px spanned by two buttons and the 48 px gap.
                        offset = marginFraction * size / 2.0f + size;
                    } else {
                        // With a single button per row, the shift is half of its width.
                        offset = size / 2.0f;
                    }
                    baseCoord = (viewWidth / 2.0f) - offset;
                    break;
                case 2: // END
                    size = bitmapSize;
                    // Side by side: leave room for the second button and the gap
                    if (alignStart) {
                        // Example: size 96 gives 144, the room taken by the second button plus the
                        // gap.
                        offset = marginFraction * size + size;
                    }
                    // shownX is the edge margin. With size 96 and the defaults, the remove button
                    // starts at width - 288 and the add button ends 48 px from the right edge.
                    baseCoord = (viewWidth - shownX - size) - offset;
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            // Side by side: the add button sits right of the remove button
            if (alignStart == false) {
                return baseCoord;
            }
            if (isAdd == false) {
                return baseCoord;
            }
        } else {
            // --- Vertical (Y) Coordinate ---
            int viewHeight = view.getHeight();
            // ALIGNMENT: Uses verticalAlign
            switch (Helpers.predecrement(this.verticalAlign)) {
                case 0: // START
                    baseCoord = hiddenY;
                    break;
                case 1: // CENTER
                    size = bitmapSize;
                    // Stacked: center the pair of buttons
                    if (alignStart) {
                        offset = size / 2.0f;
                    } else {
                        offset = marginFraction * size / 2.0f + size;
                    }
                    baseCoord = (viewHeight / 2.0f) - offset;
                    break;
                case 2: // END
                    size = bitmapSize;
                    // Stacked: leave room for the second button and the gap
                    if (alignStart == false) {
                        offset = marginFraction * size + size;
                    }
                    // With the defaults (bottom, side by side) and size 96, both buttons start at
                    // height - 144.
                    baseCoord = (viewHeight - shownY - size) - offset;
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            // Stacked: the remove button sits below the add button
            if (alignStart) {
                return baseCoord;
            }
            if (isAdd) {
                return baseCoord;
            }
        }

        float sizeVal = bitmapSize;
        // The second button is pushed past the first by its size plus the gap. Example: base + 96
        // + 48 for size 96.
        return marginFraction * sizeVal + (baseCoord + sizeVal);
    }

    // --- Bitmap Drawing ---
    public final Bitmap createButtonBitmap(boolean isAdd, boolean isEnabled) {
        int iconResId = isAdd ? R.drawable.sharp_add_black_36 : R.drawable.sharp_remove_black_36;
        // The cast requires the resource to be a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        Bitmap iconBitmap = ((BitmapDrawable) view.getResources().getDrawable(iconResId)).getBitmap();

        // Update size based on icon size
        bitmapSize = iconBitmap.getWidth();
        resetPositions(); // Recalculate positions based on new size

        // Create the new bitmap
        Bitmap buttonBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(buttonBitmap);
        Paint paint = new Paint();
        // Set background color based on state
        paint.setColor(isEnabled ? android.graphics.Color.WHITE : android.graphics.Color.LTGRAY);
        paint.setStyle(Paint.Style.FILL);
        // The fill stops one pixel short on the right and bottom, so that column and row stay
        // transparent.
        canvas.drawRect(0.0f, 0.0f, bitmapSize - 1, bitmapSize - 1, paint);
        // Draw the icon
        canvas.drawBitmap(iconBitmap, 0.0f, 0.0f, null);

        return buttonBitmap;
    }

    // --- Hit Testing ---
    public final boolean hitTest(MotionEvent event, boolean isAdd) {
        int action = event.getAction();
        // Only down and up events count, so moves and cancels never hit.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return false;
        }

        // Coordinates are truncated to int, and both bounds are inclusive, so a touch on either
        // edge pixel counts as a hit.
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        // Check X bounds
        float buttonX = getCoordinate(isAdd, true);
        if (eventX < buttonX || eventX > buttonX + bitmapSize) {
            return false;
        }

        // Check Y bounds
        float buttonY = getCoordinate(isAdd, false);
        if (eventY < buttonY || eventY > buttonY + bitmapSize) {
            return false;
        }

        return true;
    }

    // --- Reset Positions ---
    public final void resetPositions() {
        // All positions calculated from bitmapSize * sizeFraction
        float sizeFactor = this.sizeFraction * bitmapSize + 0.0f;

        // Example: size 96 and sizeFraction 0.5 give 48 for all four margins, and size 0 gives 0.
        hiddenX = sizeFactor;
        hiddenY = sizeFactor;
        shownX = sizeFactor;
        shownY = sizeFactor;
    }
}
