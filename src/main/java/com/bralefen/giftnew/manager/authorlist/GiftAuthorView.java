/*
 * Hosts one author-list layout chosen by an integer type: types 2, 4 and 5 get a Proom manager, 3
 * a Multipk manager, 0 clears and hides the view, and any other type leaves no manager at all.
 * setAuthorType destroys the previous manager before it builds and attaches the next one to this
 * view, and each of its exits dispatches the view's visibility through the event subject. Data and
 * selection updates are forwarded only once a non-zero type has shown the view and until release,
 * which drops the context and listeners. Listeners must be set before setAuthorType, since a
 * manager gets the listener's value when it is constructed.
 */
package com.bralefen.giftnew.manager.authorlist;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorViewManager;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventSubject;

import java.util.HashMap;

public class GiftAuthorView extends RelativeLayout {
    /**
     * Cleared by release; isUnavailable treats null as unusable and otherwise casts it to
     * Activity.
     */
    private Context context;
    /**
     * Starts at 0, so a first setAuthorType(0) is taken as unchanged and only re-dispatches
     * visibility.
     */
    private int viewType;
    private IGiftAuthorViewManager viewManager;
    private GiftEventSubject eventSubject;
    /**
     * Set by release and never cleared in this class, so every later setAuthorType or update call
     * returns early.
     */
    private boolean released;

    private MultipkGiftAuthorListener multipkListener;
    private PKGiftAuthorListener pkListener;
    private ProomGiftAuthorListener proomListener;

    /**
     * Set by the first non-zero type and cleared by type 0 and release; the update methods ignore
     * data while it is false.
     */
    private boolean hasShown;

    public GiftAuthorView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    /**
     * Unusable once released, without a context, or when the hosting Activity is finishing.
     */
    private boolean isUnavailable() {
        if (released) {
            return true;
        }
        if (context == null) {
            return true;
        }
        if (((Activity) context).isFinishing()) {
            return true;
        }
        return false;
    }

    public void setAuthorType(int authorType) {
        if (isUnavailable()) {
            notifyVisibilityChange();
            return;
        }

        // A repeated type keeps the current manager and its views, and only re-reports visibility.
        if (this.viewType == authorType) {
            notifyVisibilityChange();
            return;
        }
        viewType = authorType;
        // type 0 clears and hides the author list
        if (viewType == 0) {
            hasShown = false;
            removeAllViews();
            setVisibility(View.GONE);
            notifyVisibilityChange();
            return;
        }
        if (!hasShown) {
            hasShown = true;
            setVisibility(View.VISIBLE);
        }
        // Type 4 overrides that default and builds its manager hidden; any other type shows the
        // view again, also after a type 4.
        if (viewType == 4) {
            setVisibility(View.GONE);
        }else {
            setVisibility(View.VISIBLE);
        }

        // Old children and manager go before the new one attaches, so two layouts never share this
        // view and the old manager's destroy runs first.
        removeAllViews();
        if (viewManager != null) {
            viewManager.destroy();
            viewManager = null;
        }

        viewType = authorType;
        // E.g. type 1 falls to default: viewManager stays null, the view stays visible, yet
        // notifyVisibilityChange reports GONE.
        switch (viewType) {
            case 2:
            case 4:
            case 5:
                viewManager = new ProomGiftAuthorViewManager(proomListener);
                break;
            case 3:
                viewManager = new MultipkGiftAuthorViewManager(multipkListener);
                break;
            default:
                break;
        }
        if (viewManager != null) {
            viewManager.attach(context, this);
        }
        notifyVisibilityChange();
    }

    public void dismissView() {
        if (viewManager != null) {
            viewManager.dismiss();
        }
    }

    public void setEventSubject(GiftEventSubject eventSubject) {
        this.eventSubject = eventSubject;
    }

    /**
     * The payload is getVisibility only while a Multipk or Proom manager is installed, otherwise
     * GONE; so type 4 reports GONE through its hidden view, and type 3 reports VISIBLE.
     */
    public void notifyVisibilityChange() {
        if (eventSubject != null) {
            eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.GIFT_AUTHOR_VIEW_SELECT_AUTHOR_CHANGE, "giftAuthorViewVisibilityChange",
                    (viewManager instanceof MultipkGiftAuthorViewManager || viewManager instanceof ProomGiftAuthorViewManager) ? getVisibility() : View.GONE));
        }
    }

    public void release() {
        // Set first, so isUnavailable blocks setAuthorType and the update methods from here on.
        released = true;
        context = null;
        hasShown = false;
        pkListener = null;
        proomListener = null;
        multipkListener = null;
        if (viewManager != null) {
            viewManager.destroy();
        }
    }

    public void setMultipkListener(MultipkGiftAuthorListener multipkListener) {
        this.multipkListener = multipkListener;
    }

    public void setPkListener(PKGiftAuthorListener pkListener) {
        this.pkListener = pkListener;
    }

    public void setProomListener(ProomGiftAuthorListener proomListener) {
        this.proomListener = proomListener;
    }

    public void refresh(){
        if(viewManager != null){
            viewManager.refresh();
        }
    }

    public void setSuspended(boolean suspended) {
    }

    public void updateSelection(HashMap<String, Boolean> selection) {
        if(!hasShown || isUnavailable()){
            return;
        }

        if(viewManager != null){
            viewManager.updateSelection(selection);
        }
    }

    public void updateMultipkData(MultipkGiftAuthorData data){
        if(!hasShown || isUnavailable()){
            return;
        }
        // The instanceof check keeps Multipk data from reaching a Proom manager, as the
        // interface's updateData is called through a raw type.
        if(viewManager != null && viewManager instanceof MultipkGiftAuthorViewManager){
            viewManager.updateData(data);
        }
    }

    public void updatePkData(PKGiftAuthorData data){
        if(!hasShown || isUnavailable()){
            return;
        }
        // PK data skips the managers: the first author of the list and the PK info go straight to
        // pkListener, since setAuthorType builds no PK manager.
        pkListener.onSelectPkAuthor(data.authorList.get(0), data.pkInfo);
    }

    public void updateProomData(ProomGiftAuthorData data){
        if(!hasShown || isUnavailable()){
            return;
        }
        if(viewManager != null && viewManager instanceof ProomGiftAuthorViewManager){
            viewManager.updateData(data);
        }
    }
}
