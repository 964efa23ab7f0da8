/*
 * Shows floating overlay windows, each drawing one Widget onto its own transparent SurfaceView.
 * Per-window data lives in a DrawState looked up by window id. createAndAttachView builds that
 * window's surface and the shared handler. onReceiveData with code 0 then builds the widget by
 * reflection from the bundle, resizes the window to fit it, starts a draw timer and a refresh
 * timer, and registers the window with FloatingDisplayManager. onClose cancels both timers and
 * removes both registrations. drawWidget paints a state's widget onto a canvas, applying its
 * displayScale. A long press posts action 15 through the handler, and showRemoveMenu pops up a
 * single "Remove" entry.
 */
package org.soltetec.torque.views;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Timer;
import java.util.Vector;

import org.soltetec.torque.widgets.Widget;
import org.soltetec.torquf.R;

import unnamed.ActionTask;
import unnamed.ContextHolder;
import unnamed.DialogItemClickListener;
import unnamed.DisplaySurface;
import unnamed.DrawState;
import unnamed.ErrorReporter;
import unnamed.FloatingDisplayManager;
import unnamed.NameIdPair;
import unnamed.ScheduledActionTask;
import unnamed.TaskRunnable2;
import unnamed.ThemeHelper;
import unnamed.Translator;
import unnamed.WindowEntry;
import unnamed.WindowParams;

import wei.mark.standout.StandOutWindow;

public class FloatingDisplay extends StandOutWindow implements GestureDetector.OnGestureListener {
    /**
     * Static, so it is shared by every window. onReceiveData raises it for code 0 before its try
     * block, so a setup that fails still counts; onClose lowers it.
     */
    public static int displayCount = 0;
    /**
     * Static and shared by all windows; every createAndAttachView call replaces it with the
     * translated text.
     */
    public static String removeLabel = "Remove";
    public float density;
    /**
     * A single field for all windows; each createAndAttachView call replaces it with a handler
     * bound to that call's thread.
     */
    public Handler handler;
    public float lastX;
    /**
     * Holds -10 until a touch arrives, then the id of the last window that got an event other than
     * ACTION_OUTSIDE or ACTION_UP.
     */
    public int pointerId;

    /**
     * One detector shared by all windows, recreated each time onReceiveData handles code 0.
     */
    public GestureDetector gestureDetector;

    public long downTime;
    public long upTime;


    public boolean dragging;

    public boolean visible;

    public FloatingDisplay() {
        this.density = 1.0f;
        this.pointerId = -10;
        this.downTime = 0;
        this.upTime = 0;
        this.dragging = false;
        this.visible = true;
    }

    /**
     * This and the other gesture callbacks except onLongPress do nothing; GestureDetector
     * schedules long-press detection on ACTION_DOWN whatever onDown returns.
     */
    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        // Posted through the handler, so action 15 runs on the thread that created the handler in
        // createAndAttachView rather than inside the gesture callback.
        this.handler.post(new TaskRunnable2(15, this));
    }

    @Override
    public final boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public final void createAndAttachView(int id, FrameLayout frame) {
        // getParams, onReceiveData, startTimers, onClose and showRemoveMenu all reach this same
        // DrawState through the window id.
        DrawState state = DrawState.forId(id);
        DisplaySurface surface = state.surfaceView = new DisplaySurface(this);
        state.container = frame;
        state.holder = surface.getHolder();
        frame.setBackgroundDrawable(null);
        state.surfaceView.setBackgroundDrawable(null);
        frame.addView(state.surfaceView);
        // -2 is PixelFormat.TRANSPARENT, so with both backgrounds cleared above, pixels the widget
        // leaves undrawn show what lies behind the overlay.
        state.holder.setFormat(-2);
        // Surface lifecycle callbacks go to the per-window DrawState, not to this service.
        state.holder.addCallback(state);
        removeLabel = Translator.translate("Remove");
        // Created here so that posted tasks such as the long-press action run on the thread that
        // attached the view.
        this.handler = new Handler();
    }

    @Override
    public final int getAppIcon() {
        return R.drawable.notificationdial;
    }

    @Override
    public final String getAppName() {
        return "Torque";
    }

    @Override
    public final int getFlags() {
        // Only move and edge limits are set, so unlike the setup window this one gets no hide,
        // focus or bring-to-front behaviour.
        return ThemeHelper.FLAG_MOVE | ThemeHelper.FLAG_EDGE_LIMITS;
    }

    @Override
    public final Animation getCloseAnimation() {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public final Intent getPersistentNotificationIntent() {
        // The intent carries only the "CLOSE_ALL" action and no window id.
        return new Intent(this, FloatingDisplay.class).setAction("CLOSE_ALL");
    }

    @Override
    public final String getPersistentNotificationMessage() {
        return Translator.translate("Click to close all floating displays");
    }

    @Override
    public final Animation getShowAnimation(int id) {
        Class windowClass = this.getClass();
        SparseArray cache = (SparseArray) StandOutWindow.cache.windows.get(windowClass);
        // A cached window slides in from the left; a window not yet cached, or a missing cache for
        // this class, fades in.
        if ((cache == null ? null : (WindowEntry) cache.get(id)) != null) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        }

        return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    }

    @Override
    public final WindowParams getParams(int id) {
        density = this.getResources().getDisplayMetrics().density;

        DrawState state = DrawState.forId(id);
        // Provisional 50-unit square, for example 150 pixels at density 3.0; onReceiveData later resizes the
        // window to the widget's own size.
        int size = (int) (density * 50.0F);
        // Position comes from DrawState X and Y, which onReceiveData sets from the bundle.
        WindowParams windowParams = new WindowParams(this, id, size, size, state.X, state.Y);
        return windowParams;
    }

    @Override
    public final void onClose(int id) {
        // Matches the increment in onReceiveData for code 0.
        --displayCount;
        // Either timer is null if startTimers never ran for this id; cancelling them stops the
        // tasks that hold this state before it leaves DrawState.states.
        DrawState state = DrawState.forId(id);
        if (state.drawTimer != null) {
            state.drawTimer.cancel();
        }

        if (state.refreshTimer != null) {
            state.refreshTimer.cancel();
        }

        FloatingDisplayManager.removeEntry(id);
        DrawState.states.remove(Integer.valueOf(id));
    }

    @Override
    public final void onReceiveData(int id, Bundle data, int code) {
        // Any other code is ignored.
        if (code == 0) {
            ++displayCount;
            try {
                // Missing keys fall back to Bundle defaults: 0 for numbers, null for strings,
                // except uuid, which falls back to "".
                int pid = data.getInt("pid");
                String type = data.getString("type");
                float scale = data.getFloat("scale");
                String className = data.getString("class");
                String unit = data.getString("unit");
                String label = data.getString("label");
                double max = data.getDouble("max");
                double min = data.getDouble("min");
                float displayScale = data.getFloat("displayscale");
                float forcedMax = data.getFloat("forcedmax");
                float forcedMin = data.getFloat("forcedmin");
                double highFlash = data.getDouble("highflash");
                double lowFlash = data.getDouble("lowflash");
                int decimals = data.getInt("numberDecimals");
                String pidKey = data.getString("pidkey");
                String uuid = data.getString("uuid", "");
                data.getInt("extendedPidHash");
                long graphUpdateTime = data.getLong("graphUpdateTime");
                // "class" must name a Widget subclass with a public no-argument constructor.
                // Otherwise the catch below logs the error, and the window keeps its provisional
                // size with no timers and no manager entry.
                Widget redraw = (Widget) Class.forName(className).getConstructor().newInstance();
                redraw.setPidId(pid);
                redraw.setScale(scale);
                redraw.setUnit(unit);
                redraw.setLabel(label);
                // Each bound is stored as both the current and the default range.
                redraw.maxValue = max;
                redraw.defaultMax = max;
                redraw.minValue = min;
                redraw.defaultMin = min;
                redraw.setFixedMax(forcedMax, false);
                redraw.setFixedMin(forcedMin, false);
                redraw.setSizeCode(type);
                redraw.highFlash = highFlash;
                redraw.lowFlash = lowFlash;
                redraw.displayScale = displayScale;
                redraw.graphUpdateTime = graphUpdateTime;
                redraw.lastGraphUpdate = 0L;
                redraw.setDecimals(decimals);
                redraw.pidKey = pidKey;
                redraw.uuid = uuid;

                DrawState drawState = DrawState.forId(id);
                drawState.X = data.getInt("x", 0);
                drawState.Y = data.getInt("y", 0);
                // -9999 marks an unset position
                if (drawState.X == -9999 || drawState.Y == -9999) {
                    // Both coordinates are reset together, so (120, -9999) becomes (0, 0).
                    drawState.X = 0;
                    drawState.Y = 0;
                }

                redraw.setAlignX(0);
                redraw.setAlignY(0);
                this.getWindow(id);
                float density = this.getResources().getDisplayMetrics().density;
                this.gestureDetector = new GestureDetector(this);
                // The window matches the widget's size times displayScale, so 200 by 100 at scale
                // 1.5 becomes 300 by 150; the casts truncate.
                this.updateViewLayout(id, new WindowParams(this, id, (int) (redraw.getWidth() * redraw.displayScale), (int) (redraw.getHeight() * redraw.displayScale), drawState.X, drawState.Y));
                // The timers start before drawState.entry is assigned below; the first draw task
                // is scheduled 500 ms out.
                this.startTimers(id);
                // drawWidget reaches the widget through this entry, as drawState.entry.widget.
                drawState.entry = FloatingDisplayManager.addEntry(this.getWindow(id), redraw, id);
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
        }
    }

    @Override
    public final void onTouchBody(MotionEvent event, int id) {
        // ACTION_OUTSIDE and ACTION_UP leave pointerId alone, so it keeps the window that last
        // received a down or move.
        if (event.getAction() != MotionEvent.ACTION_OUTSIDE && event.getAction() != MotionEvent.ACTION_UP) {
            this.pointerId = id;
        }

        // The detector exists only after onReceiveData has handled code 0, so earlier touches reach no gesture
        // handling.
        if (this.gestureDetector != null) this.gestureDetector.onTouchEvent(event);
    }

    /**
     * Cancels any existing timer before replacing it, so a repeated call still leaves one draw
     * timer and one refresh timer per window, each on a thread named by
     * ErrorReporter.nextThreadName.
     */
    public final void startTimers(int id) {
        DrawState state = DrawState.forId(id);
        if (state.drawTimer != null) {
            state.drawTimer.cancel();
        }

        state.drawTimer = new Timer(ErrorReporter.nextThreadName());
        // The draw task uses fixed delay, so each run comes 45 ms after the previous one actually
        // started and late runs are not made up.
        state.drawTimer.schedule(new ScheduledActionTask(this, state, 3), 500L, 45L);
        if (state.refreshTimer != null) {
            state.refreshTimer.cancel();
        }

        state.refreshTimer = new Timer(ErrorReporter.nextThreadName());
        // The refresh task uses a fixed rate, so after a stall Timer runs the missed executions in
        // quick succession to keep the 20 ms cadence.
        state.refreshTimer.scheduleAtFixedRate(new ActionTask(4, this), 1000L, 20L);
    }

    /**
     * The popup holds a one-item list, and DialogItemClickListener, created with code 1 and given
     * the popup, handles the tap.
     */
    public final void showRemoveMenu(int id) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        listView.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.FILL_PARENT, android.widget.AbsListView.LayoutParams.FILL_PARENT));
        listView.setBackgroundColor(Color.DKGRAY);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        Vector<NameIdPair> menuItems = new Vector<>();
        menuItems.add(new NameIdPair(removeLabel, android.R.drawable.ic_menu_delete));
        ContextHolder InteractiveMenuItem = new ContextHolder(this, menuItems);
        listView.setAdapter(InteractiveMenuItem);

        // Width is 200 density-scaled units (400 pixels at density 2.0), height wraps the list,
        // and the true argument makes the popup focusable.
        final PopupWindow scrollView = new PopupWindow(linearLayout, (int) (density * 200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final DialogItemClickListener onClickListener = new DialogItemClickListener(this, InteractiveMenuItem, scrollView, 1);
        listView.setOnItemClickListener(onClickListener);


        linearLayout.addView(listView);
        scrollView.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.editbox_dropdown_dark_frame));
        scrollView.setClippingEnabled(false);
        int[] b = new int[2];
        // b receives the window's on-screen x in b[0] and y in b[1].
        this.getWindow(id).getLocationOnScreen(b);
        scrollView.showAtLocation(DrawState.forId(id).container, Gravity.NO_GRAVITY, b[0], b[1]);
        scrollView.showAsDropDown(DrawState.forId(id).container);
    }

    /**
     * Static, so it reads only the canvas and the given state; drawState.entry must be set, or the
     * entry lookup throws before the try blocks.
     */
    public static void drawWidget(Canvas canvas, DrawState drawState) {
        canvas.getHeight();
        canvas.getWidth();
        Widget theWidget = drawState.entry.widget;


        // Scaling and then translating by origin divided by scale maps a widget point p to
        // displayScale * p - origin. With scale 2 and originX 40, x 100 lands at 160.
        if (theWidget.displayScale != 1.0F) {
            canvas.save();
            canvas.scale(theWidget.displayScale, theWidget.displayScale);
            canvas.translate(-(theWidget.originX / theWidget.displayScale), -(theWidget.originY / theWidget.displayScale));

            try {
                theWidget.draw(canvas);
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }

            // Runs even after a failed draw, because the try above catches every Throwable, so the
            // scale and translate never leak into later drawing on this canvas.
            canvas.restore();
        } else {
            try {
                theWidget.draw(canvas);
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
        }

    }
}
