/*
 * Tree of effect buttons. Each item may have children, a back-link to its parent, the child its
 * parent records as selected, and an optional ComposerNode that holds its values. Selection is
 * kept on the parent through updateSelection. Active, enabled and locked states are worked out
 * recursively over the subtree. Value reads and writes go to the node and do nothing, or return
 * empty, when there is no node.
 */
package com.bralefen.beauty.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EffectButtonItem extends ButtonItem
{

	/**
	 * True when the difference is under 0.01, for example 0.505 and 0.5 differ by 0.005.
	 */
	static public boolean nearlyEqual(float a, float b) {
		final double epsilon = 0.01;
		return Math.abs(a - b) < epsilon;
	}

	private int type = 0; //该按钮的类型
	private int mode = 0; //滤镜和贴图 如果按钮有模式,对应 FilterItem 要有自己的计算值判断方式
	@NonNull
	private EffectButtonItem[] children = new EffectButtonItem[0];
	private int index = 0; //该按钮类别中的索引
	private boolean visible = true; //在产品中该按钮是否是被删除了
	private boolean selected = false; // 是否被选中
	private EffectButtonItem selectedChild; // 其下的子项有被选中项
	private EffectButtonItem parent; // 父项
	private ComposerNode node; // 美颜item对应的滤镜节点
	private ColorItem color = null; //画面色调项色调选择
	private boolean locked = false; // 是否锁定

	/**
	 * Only the constructors that take children call this; setChildren does not relink parents.
	 */
	private void linkChildren() {
		for(EffectButtonItem x : children) {
			x.parent = this;
		}
	}

	public EffectButtonItem(int type) {
		this.type = type;
	}

	public EffectButtonItem(int type, @NonNull EffectButtonItem[] children) {
		this.type = type;
		this.children = children;
		linkChildren();
	}

	public EffectButtonItem(int type, int imageRes, int labelRes) {
		super(labelRes, imageRes, 0);
		this.type = type;
	}

	public EffectButtonItem(int type, int imageRes, int labelRes, ComposerNode node) {
		super(labelRes, imageRes, 0);
		this.type = type;
		this.node = node;
	}

	public EffectButtonItem(int type, int imageRes, int labelRes, ComposerNode node, ColorItem color) {
		super(labelRes, imageRes, 0);
		this.type = type;
		this.node = node;
		this.color = color;
	}

	public EffectButtonItem(int type, int imageRes, int labelRes, ComposerNode node, int mode) {
		super(labelRes, imageRes, 0);
		this.type = type;
		this.node = node;
		this.mode = mode;
	}

	public EffectButtonItem(int type, int imageRes, int labelRes, @NonNull EffectButtonItem[] children) {
		super(labelRes, imageRes, 0);
		this.type = type;
		this.children = children;
		linkChildren();
	}

	public EffectButtonItem(int type, int imageRes, int labelRes, @NonNull EffectButtonItem[] children, boolean visible) {
		super(labelRes, imageRes, 0);
		this.type = type;
		this.children = children;
		this.visible = visible;
		linkChildren();
	}

	public EffectButtonItem setMode(int m) {
		this.mode = m;
		return this;
	}
	/**
	 * Does not set the new children's parent, so getParent and updateSelection on them use
	 * whatever parent they already had.
	 */
	public void setChildren(@NonNull EffectButtonItem[] val) {
		this.children = val;
	}

	public void setSelectedChild(EffectButtonItem c) {
		selectedChild = c;
	}

	public void setParent(EffectButtonItem p) {
		parent = p;
	}

	public void setNode(ComposerNode node) {
		this.node = node;
	}

	public void setSelected(boolean s) {
		selected = s;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Ignored when the item has no node.
	 */
	public void setValues(@NonNull float[] values){
		if(node == null){
			return;
		}
		node.setValues(values);
	}

	public EffectButtonItem setLocked(boolean l) {
		locked = l;
		return this;
	}

	public void setHidden(boolean hidden) {
	}

	/**
	 * With a parent, true records this item as the parent's selection. False only matters if this
	 * item is the current selection, and then selection falls back to the first child. Example:
	 * children [A,B] with B selected, B.updateSelection(false) selects A. Doing the same on A
	 * leaves A selected. Returns this for chaining.
	 */
	public EffectButtonItem updateSelection(boolean b) {
		if (getParent() != null) {
			if (b) {
				getParent().setSelectedChild(this);
			} else {
				if (getParent().getSelectedChild() == this) {
					getParent().setSelectedChild(getParent().getChildren().length > 0 ? getParent().getChildren()[0] : null);
				}
			}
		}
		return this;
	}

	/**
	 * Requires a parent; a root item throws NullPointerException here.
	 */
	public boolean isSelectedChild() {
		return getParent().getSelectedChild() == this;
	}

	/**
	 * A parent is enabled if any child is enabled. A leaf, for which isLockedInTree is just its
	 * own flag, needs to be locked and also either active or of type 0x30500.
	 */
	public boolean isEnabled() {
		if (hasChildren()) {
			boolean result = false;

			for(EffectButtonItem b : getChildren() ) {
				result = result || b.isEnabled();
			}
			return result;
		} else {
			return isLockedInTree() && (isActive() || type == 0x30500);
		}
	}

	/**
	 * setValues runs while b has no node yet, so it has no effect. b then shares this item's
	 * ComposerNode, its values, its child items and its parent link; only the children array
	 * itself is new.
	 */
	@Override
	public EffectButtonItem clone() {
		EffectButtonItem b = new EffectButtonItem(type, getImageResId(), getLabelResId());
		b.setValues(getValues().clone());
		b.setChildren(children.clone());
		b.setIndex(index);
		b.setMode(mode);
		b.setParent(parent);
		b.setNode(node);
		b.setSelected(selected);
		b.setSelectedChild(selectedChild);
		b.setLocked(locked);
		b.visible = visible;
		b.color = color;
		return b;
	}

	/**
	 * Follows selectedChild down to a leaf and returns it only if it has a node; null if any level
	 * has no selection.
	 */
	public EffectButtonItem findActiveItem() {
		if (!hasChildren()) {
			return node != null ? this : null;
		} else {
			return selectedChild != null ? selectedChild.findActiveItem() : null;
		}
	}

	@NonNull
	public EffectButtonItem[] getChildren() {
		return children;
	}

	@Nullable
	public ColorItem getColor() {
		return color;
	}

	public int getMode() {
		return mode;
	}

	public int getType() {
		return type;
	}

	/**
	 * Returns the node's own array, not a copy, so writes into it change the node.
	 */
	@NonNull
	public float[] getValues(){
		if(node == null){
			return new float[0];
		}
		return node.getValues();
	}

	@Nullable
	public ComposerNode getNode() {
		return node;
	}

	@Nullable
	public EffectButtonItem getParent() {
		return parent;
	}

	@Nullable
	public EffectButtonItem getSelectedChild() {
		return selectedChild;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Walks the selected-child chain and returns the values of the last item's node, or an empty
	 * array if that item has none.
	 */
	@NonNull
	public float[] getLeafValues() {

		if (selectedChild == null) {
			if (node == null) {
				return new float[0];
			} else {
				return node.getValues();
			}
		}
		return selectedChild.getLeafValues();
	}

	public boolean hasChildren() {
		return children != null && children.length > 0;
	}

	/**
	 * With a mode, 0.5 is neutral and the item is active when its first value is not within 0.01
	 * of it (0.3 is active). Without a mode, any first value above 0 is active. Every child is
	 * checked as well.
	 */
	public boolean isActive() {
			boolean childActive = false;
			boolean myActive = false;

			if ( getValues().length > 0 ) {
				if ( hasMode() ) {
					myActive = !nearlyEqual(getValues()[0], 0.5f);
				} else {
					myActive = getValues()[0] > 0.0f;
				}
			}

			for(EffectButtonItem b : getChildren() ) {
				childActive = childActive || b.isActive();
			}

			return myActive || childActive;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean hasMode() {
		return mode != 0;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * True if this item or any descendant at any depth is locked.
	 */
	public boolean isLockedInTree() {
		boolean treeLocked = false;
		for(EffectButtonItem b : getChildren() ) {
			treeLocked = treeLocked || b.isLockedInTree();
		}
		return locked || treeLocked;
	}
}
