/*
 * Builds a floating window's views once in the constructor, then handles touches in
 * dispatchTouchEvent, which sees every event before the children do. Moving and resizing share the
 * four down fields. dispatchTouchEvent fills them with the window position on ACTION_DOWN. When
 * that touch lands on the resize corner, the corner's listener runs afterwards through
 * super.dispatchTouchEvent, overwrites them with the window size and sets resizing, so the moves
 * that follow resize rather than move. Every layout change goes back to the service through
 * updateViewLayout.
 */
package unnamed;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import wei.mark.standout.StandOutWindow;

/**
 * The view of one floating window: its body, which the service fills, under a title bar when the
 * window's flags ask for one (FLAG_DECORATION) with icon, title, menu, hide and close buttons and
 * a corner to resize by. Following the flags, a drag moves the window (kept on screen with
 * ThemeHelper.FLAG_EDGE_LIMITS), a touch brings it to the front and gives it key focus.
 */
public final class FloatingWindow extends FrameLayout {
    /**
     * Bit in the service's flags; when clear the window is the body alone, with no title bar and
     * no resize corner.
     */
    public static final int FLAG_DECORATION = 1;

    public final StandOutWindow service;
    public final int id;
    public final int flags;
    public final FrameLayout body;
    /**
     * Distance in pixels, summed over x and y, that a finger must travel before a press becomes a
     * drag.
     */
    public final int touchSlop;
    /**
     * Screen position of the finger at ACTION_DOWN; both moves and resizes measure from it.
     */
    public float downRawX;
    public float downRawY;
    /**
     * Window x and y at the start of a drag, or its width and height at the start of a resize,
     * whichever listener wrote last.
     */
    public int downX;
    public int downY;
    /**
     * Set once a drag passes touchSlop and cleared at each ACTION_DOWN.
     */
    public boolean moving;
    /**
     * Cleared by the window's ACTION_DOWN and set right after by the corner's, so it lasts one
     * gesture.
     */
    private boolean resizing;

    public FloatingWindow(StandOutWindow service, int id) {
        super(service);
        this.service = service;
        this.id = id;
        // Read once here and kept for the life of the view.
        this.flags = service.getFlags();
        this.touchSlop = ViewConfiguration.get(service).getScaledTouchSlop();
        // getLayoutParams casts what is set here to WindowParams.
        setLayoutParams(service.getParams(id));
        body = new FrameLayout(service);
        if ((flags & FLAG_DECORATION) == 0) {
            addView(body);
            return;
        }
        float density = service.getResources().getDisplayMetrics().density;
        // Title bar height and side of each square button, 32 dp: 64 pixels at density 2.0. bar()
        // recomputes the same value for the resize minimum.
        int bar = (int) (32 * density);
        LinearLayout frame = new LinearLayout(service);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setBackgroundColor(Color.DKGRAY);
        LinearLayout titleBar = new LinearLayout(service);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(service);
        icon.setImageResource(service.getAppIcon());
        titleBar.addView(icon, new LinearLayout.LayoutParams(bar, bar));
        TextView title = new TextView(service);
        title.setText(service.getTitle());
        title.setTextColor(Color.WHITE);
        // Zero width with weight 1 lets the title take the space the buttons leave.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        final List items = service.getDropDownItems();
        // A null item list leaves out the menu button.
        if (items != null) {
            titleBar.addView(button(android.R.drawable.arrow_down_float, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(v, items);
                }
            }), new LinearLayout.LayoutParams(bar, bar));
        }
        if ((flags & ThemeHelper.FLAG_HIDE) != 0) {
            titleBar.addView(button(android.R.drawable.btn_minus, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FloatingWindow.this.service.hideWindow(FloatingWindow.this.id);
                }
            }), new LinearLayout.LayoutParams(bar, bar));
        }
        titleBar.addView(button(android.R.drawable.ic_menu_close_clear_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingWindow.this.service.closeWindow(FloatingWindow.this.id);
            }
        }), new LinearLayout.LayoutParams(bar, bar));
        frame.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bar));
        // Zero height with weight 1 gives the body all the height below the title bar.
        frame.addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(frame);
        // Dragging the corner resizes the window
        View corner = new View(service);
        corner.setBackgroundResource(android.R.drawable.ic_menu_crop);
        corner.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WindowParams params = getLayoutParams();
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = params.width;
                    downY = params.height;
                    resizing = true;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // New size is the start size plus the finger's travel, never below bar().
                    // Start width 300 and a move of -400 at density 2.0 gives max(64, -100) = 64.
                    params.width = Math.max(bar(), downX + (int) (event.getRawX() - downRawX));
                    params.height = Math.max(bar(), downY + (int) (event.getRawY() - downRawY));
                    FloatingWindow.this.service.updateViewLayout(FloatingWindow.this.id, params);
                }
                // Always true, so the corner keeps the whole gesture once pressed.
                return true;
            }
        });
        // Added last, so it lies above the frame, a half-bar square in the bottom right corner.
        addView(corner, new LayoutParams(bar / 2, bar / 2, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public final int bar() {
        return (int) (32 * getResources().getDisplayMetrics().density);
    }

    public final ImageView button(int icon, OnClickListener listener) {
        ImageView button = new ImageView(service);
        button.setImageResource(icon);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * The title bar menu: picking an entry closes the menu and runs the entry's action.
     */
    public final void showMenu(View anchor, List items) {
        service.buildPopup(id).showAsDropDown(anchor);
    }

    @Override
    public final WindowParams getLayoutParams() {
        // Throws ClassCastException if the window's params are not WindowParams.
        return (WindowParams) super.getLayoutParams();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        WindowParams params = getLayoutParams();
        // The service is told of every touch first, whatever happens below.
        service.onTouchBody(event, id);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                moving = false;
                resizing = false;
                // With FLAG_FOCUS a touch makes the window focusable so it can take key input;
                // ACTION_OUTSIDE takes this back.
                if ((flags & ThemeHelper.FLAG_FOCUS) != 0 && (params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                    params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    service.updateViewLayout(id, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if ((flags & ThemeHelper.FLAG_BRING_TO_FRONT) != 0) {
                    // After the touch, since re-adding the view ends the gesture
                    service.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            service.bringToFront(id);
                        }
                    });
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // During a resize the corner listener handles the moves, so the window must not
                // move as well.
                if ((flags & ThemeHelper.FLAG_MOVE) == 0 || resizing) {
                    break;
                }
                int dx = (int) (event.getRawX() - downRawX);
                int dy = (int) (event.getRawY() - downRawY);
                // Summed distance against the slop: dx 5 and dy 4 give 9, which passes a slop of
                // 8.
                if (!moving && Math.abs(dx) + Math.abs(dy) > touchSlop) {
                    moving = true;
                }
                if (moving) {
                    // Offsets come from the start position, not the last event, so rounding does
                    // not build up.
                    params.x = downX + dx;
                    params.y = downY + dy;
                    if ((flags & ThemeHelper.FLAG_EDGE_LIMITS) != 0) {
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        // Keeps the window on screen. A window wider than the screen makes the
                        // upper bound negative, and max then pins x to 0.
                        params.x = Math.max(0, Math.min(params.x, metrics.widthPixels - getWidth()));
                        params.y = Math.max(0, Math.min(params.y, metrics.heightPixels - getHeight()));
                    }
                    service.updateViewLayout(id, params);
                    // Once dragging, the move is not passed on to the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                // A touch outside a focusable window makes it non-focusable again, so keys go back
                // to the window behind.
                if ((flags & ThemeHelper.FLAG_FOCUS) != 0 && (params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    service.updateViewLayout(id, params);
                }
                return true;
            default:
                break;
        }
        // A movable window claims the gesture even when no child does, so it keeps getting the
        // moves after ACTION_DOWN.
        return super.dispatchTouchEvent(event) || (flags & ThemeHelper.FLAG_MOVE) != 0;
    }
}
