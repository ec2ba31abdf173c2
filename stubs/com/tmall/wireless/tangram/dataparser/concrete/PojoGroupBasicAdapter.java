// Stand-in for Tangram's PojoGroupBasicAdapter (com.tmall.wireless.tangram, AndroidX form): the cards' cells in
// one list; a cell whose type is a registered VirtualView template is drawn by that template with the cell's
// JSON as its data, any other cell by an empty view.
package com.tmall.wireless.tangram.dataparser.concrete;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tmall.wireless.tangram.core.adapter.BinderViewHolder;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.IContainer;
import com.tmall.wireless.vaf.virtualview.core.Layout;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Flattens the cards into one list of cells and lays them on a grid of SPANS spans, where each
 * cell takes SPANS divided by its card's column count, so a cell in a 3-column card spans 20;
 * Tangram instead lays each card out through its own vlayout LayoutHelper on a
 * VirtualLayoutManager.
 */
public class PojoGroupBasicAdapter extends RecyclerView.Adapter<BinderViewHolder> {
    /** a row's spans: each of 1 to 5 columns divides it */
    public static final int SPANS = 60;

    private final VafContext vafContext;
    private final Set<String> virtualViewTypes;
    private final List<Card> cards = new ArrayList<>();
    private final List<BaseCell> components = new ArrayList<>();
    private final List<String> types = new ArrayList<>();

    public PojoGroupBasicAdapter(VafContext vafContext, Set<String> virtualViewTypes) {
        this.vafContext = vafContext;
        this.virtualViewTypes = virtualViewTypes;
    }

    public void setData(List<Card> data) {
        for (Card card : cards) card.adapter = null;
        cards.clear();
        cards.addAll(data);
        for (Card card : cards) card.adapter = this;
        notifyUpdate();
    }

    /** lays the cards' cells out again and shows them */
    public void notifyUpdate() {
        components.clear();
        for (Card card : cards) components.addAll(card.getCells());
        notifyDataSetChanged();
    }

    public List<Card> getGroups() {
        return cards;
    }

    public List<BaseCell> getComponents() {
        return components;
    }

    public void removeComponent(BaseCell cell) {
        int position = components.indexOf(cell);
        if (position < 0) return;
        if (cell.parent != null) cell.parent.removeCell(cell);
        components.remove(position);
        notifyItemRemoved(position);
    }

    public Card findCardFor(int position) {
        return position < 0 || position >= components.size() ? null : components.get(position).parent;
    }

    public int findLastPositionOfCard(Card card) {
        return components.lastIndexOf(card.getCells().isEmpty() ? null : card.getCells().get(card.getCells().size() - 1));
    }

    public int getSpanSize(int position) {
        Card card = findCardFor(position);
        return card == null ? SPANS : SPANS / card.getColumns();
    }

    @Override
    public int getItemCount() {
        return components.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = String.valueOf(components.get(position).stringType);
        int index = types.indexOf(type);
        if (index < 0) {
            types.add(type);
            index = types.size() - 1;
        }
        return index;
    }

    @Override
    public BinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        String type = types.get(viewType);
        View view = virtualViewTypes.contains(type) ? vafContext.getContainerService().getContainer(type, true) : null;
        if (view instanceof IContainer && ((IContainer) view).getVirtualView() != null) {
            Layout.Params params = ((IContainer) view).getVirtualView().getComLayoutParams();
            view.setLayoutParams(new RecyclerView.LayoutParams(params.mLayoutWidth, params.mLayoutHeight));
        } else {
            view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        return new BinderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BinderViewHolder holder, int position) {
        BaseCell cell = components.get(position);
        holder.data = cell;
        if (holder.itemView instanceof IContainer) {
            ViewBase virtualView = ((IContainer) holder.itemView).getVirtualView();
            if (virtualView != null) virtualView.setVData(cell.extras);
        }
    }
}
