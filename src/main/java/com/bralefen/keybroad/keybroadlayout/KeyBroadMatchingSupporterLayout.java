/*
 * Keeps an input area's soft keyboard and its module panels in step. A global layout listener,
 * registered only while the view is attached, compares the root view's height with the window's
 * visible frame to tell whether the keyboard is up and how high it is. bindKeyBroad sets the
 * listener, the edit field, the module list and the first KeyBroadLayout among the descendants,
 * and wires the click handlers, so it must run before any click has an effect. Module clicks then
 * trade the keyboard for a panel sized from the last keyboard height seen, and the listener hears
 * each state change, handled click and touch.
 */
package com.bralefen.keybroad.keybroadlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralefen.keybroad.KeyBroadBindDataBean;
import com.bralefen.keybroad.KeyBroadModuleSuitBean;
import com.bralefen.keybroad.keybroaddriver.KeyBroadListener;
import com.bralefen.keybroad.view.BackEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of an input panel: it watches the soft keyboard come up and go down (from the window's
 * visible frame), and switches between the keyboard and the module panels of the KeyBroadLayout
 * inside it, so a module's panel takes the keyboard's place and height. Its listener hears of both.
 */
public class KeyBroadMatchingSupporterLayout extends LinearLayout {
    /**
     * The field the keyboard opens on; setCurrentEditText can repoint it after binding, and the
     * bound field's click handler opens the keyboard on this field, not on the one it was bound
     * to.
     */
    private EditText editText;
    private KeyBroadListener listener;
    private final List<KeyBroadModuleSuitBean> modules = new ArrayList<>();
    private KeyBroadLayout panel;
    private boolean keyboardShowing;
    /**
     * Kept after the keyboard goes down so a later keyboard-high panel can reuse it; 0 until the
     * keyboard has shown once.
     */
    private int keyboardHeight;
    private boolean keyboardEnabled = true;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = getRootView();
            Rect frame = new Rect();
            getWindowVisibleDisplayFrame(frame);
            // Pixels of the root below the visible frame, e.g. root 2000 and frame bottom 1200
            // give 800, above 400, so the keyboard counts as up; a 120-pixel bar does not.
            int covered = root.getHeight() - frame.bottom;
            // Less than a fifth of the window covered is a navigation bar, not a keyboard.
            boolean showing = covered > root.getHeight() / 5;
            // Only a change is reported, so repeated layout passes in the same state stay silent.
            if (showing == keyboardShowing) {
                return;
            }
            keyboardShowing = showing;
            if (showing) {
                keyboardHeight = covered;
                // The keyboard coming up closes any module panel, so the attached height reported
                // just below is then 0.
                if (panel != null) {
                    panel.reset();
                }
            }
            if (listener != null) {
                listener.OnSoftKeyboardStateChangedForOther(showing, attachedHeight());
            }
        }
    };

    public KeyBroadMatchingSupporterLayout(Context context) {
        super(context);
    }

    public KeyBroadMatchingSupporterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the edit field and the modules: a module's button opens its panel in the keyboard's
     * place, or, with its panel up, closes it and brings the keyboard back; a click in the edit field
     * closes any panel and brings the keyboard; the back key closes both.
     */
    public void bindKeyBroad(EditText edit, KeyBroadListener keyBroadListener, List<KeyBroadModuleSuitBean> list) {
        editText = edit;
        listener = keyBroadListener;
        modules.clear();
        if (list != null) {
            modules.addAll(list);
        }
        // The panel gets the same module list, so its indices match the button indices used in
        // onModuleClick.
        panel = findPanel(this);
        if (panel != null) {
            panel.setModules(modules);
        }
        for (int i = 0; i < modules.size(); i++) {
            // Each button keeps its own index, since the loop variable itself cannot be captured.
            final int index = i;
            View button = modules.get(i).getOnclickView();
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onModuleClick(v, index);
                    }
                });
            }
        }
        if (edit != null) {
            edit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (panel != null) {
                        panel.reset();
                    }
                    showSoftKeyboard(editText);
                    if (listener != null) {
                        listener.keyBroadOnClick(v, -1, 0, true);
                    }
                }
            });
            if (edit instanceof BackEditText) {
                ((BackEditText) edit).setOnBackListener(new BackEditText.OnBackListener() {
                    @Override
                    public void onBack(BackEditText view) {
                        // Back closes both keyboard and panel but leaves the focus on the field.
                        hideKeyBroad(view, false);
                    }
                });
            }
        }
    }

    private void onModuleClick(View button, int index) {
        KeyBroadModuleSuitBean module = modules.get(index);
        KeyBroadBindDataBean heights = module.getmKeyBroadBindDataBean();
        int change = heights != null ? heights.changeHeight : 0;
        // True when this module's panel is the one up, so a second tap on the same button closes
        // it.
        boolean showing = panel != null && panel.getShowingIndex() == index;
        // A false answer leaves the keyboard and panels as they are and skips keyBroadOnClick too.
        if (listener != null && !listener.keyBroadPreOnClick(button, index, change, showing)) {
            return;
        }
        if (showing) {
            panel.reset();
            showSoftKeyboard(editText);
        } else {
            hideSoftKeyboard(editText);
            if (panel != null) {
                // A keyboard-type module takes the recorded keyboard height only once one is
                // known; otherwise defaultHeight, or WRAP_CONTENT when the module has no heights
                // at all.
                int height = module.getHeightType() == KeyBroadModuleSuitBean.HEIGHT_TYPE_KEYBOARD && keyboardHeight > 0
                        ? keyboardHeight : (heights != null ? heights.defaultHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
                panel.show(index, height);
            }
        }
        if (listener != null) {
            // The offset is signed: with changeHeight 120, opening reports 120 and closing reports
            // -120.
            listener.keyBroadOnClick(button, index, showing ? -change : change, false);
        }
    }

    /**
     * Depth-first search; the first KeyBroadLayout found, in child order, wins.
     */
    private static KeyBroadLayout findPanel(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof KeyBroadLayout) {
                return (KeyBroadLayout) child;
            }
            if (child instanceof ViewGroup) {
                KeyBroadLayout found = findPanel((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setCurrentEditText(EditText edit) {
        editText = edit;
    }

    /** While disabled the keyboard is down and showSoftKeyboard does nothing. */
    public void setKeyboardEnabled(boolean enabled) {
        keyboardEnabled = enabled;
        // Disabling also drops a keyboard that is already up.
        if (!enabled) {
            hideSoftKeyboard(editText);
        }
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public void showSoftKeyboard(EditText edit) {
        if (!keyboardEnabled || edit == null) {
            return;
        }
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it; the request focus above is
            // needed for the field to take the input.
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard(EditText edit) {
        if (edit == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    /** Closes the keyboard and any module panel; clearFocus also takes the focus off the field. */
    public void hideKeyBroad(EditText edit, boolean clearFocus) {
        hideSoftKeyboard(edit);
        if (panel != null) {
            panel.reset();
        }
        if (clearFocus && edit != null) {
            edit.clearFocus();
        }
    }

    private int attachedHeight() {
        return panel != null ? panel.getShowingHeight() : 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed on detach so a detached view no longer gets the window's layout passes.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh of 0 is the first layout, not a keyboard change; the check runs at once so
        // keyboardShowing is current before the measure callback reads it.
        if (listener != null && oldh != 0 && h != oldh && !listener.disableMeasure()) {
            layoutListener.onGlobalLayout();
            listener.OnSoftKeyboardStateChangedForViewMeasure(keyboardShowing, attachedHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            // Every touch is reported before normal dispatch, whether or not a child consumes it.
            listener.dispatchTouchEvent();
        }
        return super.dispatchTouchEvent(ev);
    }
}
