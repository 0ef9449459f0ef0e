package com.evvotia.ihtg.ui;

import java.awt.Component;

/**
 * This class is a list group that lays out its items as a rotating carousel.
 *
 */
public class CarouselList extends ListGroup {
	private static final long serialVersionUID = 1L;
	/**
	 * Seconds.
	 */
	private static final double ScrollAnimationDuration = 0.3;
	// animation directions
	private static final int PREVIOUS = 1;
	/**
	 * Each value matches the sign of travel: NEXT moves items toward smaller coordinates.
	 */
	private static final int NEXT = -1;

	/**
	 * Initializes a new instance of this class.
	 * @param name the friendly name of the list group
	 */
	public CarouselList(String name) {
		super(name);
	}

	/**
	 * Updates the position of each child component. The layout is laid
	 * out in order starting with the selected component.
	 */
	public void layoutList() {
		// Puts the selected item at the inset and the rest after it in wrapped order. With 4 items
		// and item 2 selected, the order is 2, 3, 0, 1. The other axis is left untouched.
		if (getComponentCount() > 0) {
			int selIndex = getSelectedIndex();
			if (getOrientation() == HORIZONTAL) {
				int x = getInset();
				for (int i = selIndex; i < getComponentCount(); i++) {
					Component c = getComponent(i);
					c.setLocation(x, c.getY());
					x += c.getWidth() + getSpacing();
				}
				for (int i = 0; i < selIndex; i++) {
					Component c = getComponent(i);
					c.setLocation(x, c.getY());
					x += c.getWidth() + getSpacing();
				}
			} else {
				int y = getInset();
				for (int i = selIndex; i < getComponentCount(); i++) {
					Component c = getComponent(i);
					c.setLocation(c.getX(), y);
					y += c.getHeight() + getSpacing();
				}
				for (int i = 0; i < selIndex; i++) {
					Component c = getComponent(i);
					c.setLocation(c.getX(), y);
					y += c.getHeight() + getSpacing();
				}
			}
		}
	}

	/**
	 * Scrolls (rotates) the list so the given component appears in the first
	 * (selected) position.
	 * @param c the component to scroll into view
	 */
	public void scrollIntoView(Component c) {
		scrollIntoView(indexOf(c));
	}

	/**
	 * Scrolls (rotates) the list so the component at the given index appears in
	 * the first (selected) position.
	 * @param index the index of the component to scroll into view
	 */
	public void scrollIntoView(int index) {
		if (setSelectedIndex(index)) {
			layoutList();
		}
	}

	/**
	 * Rotates the list so the next component appears in the first (selected)
	 * position.
	 */
	public void setNext() {
		// Wraps from the last item to 0. An empty list fails here with a division by zero.
		int selectedIndex = (getSelectedIndex() + 1) % getComponentCount();
		final Component selectedChild = getComponent(selectedIndex);
		if (setSelectedIndex(selectedIndex)) {
			// Focus moves to the new child only when the animation finishes. It does not move if
			// the animation is stopped or replaced.
			Animation animation = new CarouselAnimation(this, NEXT);
			animation.setAnimationListener(new Animation.Listener() {
				public void animationStateChanged(Animation source) {
					if(source.getState() == Animation.Finished) {
						selectedChild.requestFocus();
					}
				}
			});
			// Both directions share one name, so a new scroll stops one still running.
			Animation.addAnimation("ScrollPosition", animation);
		}
	}

	/**
	 * Rotates the list so the previous component appears in the first (selected)
	 * position.
	 */
	public void setPrevious() {
		// Index 0 wraps to the last item; with 5 items, 0 becomes 4.
		int selectedIndex = getSelectedIndex() > 0 ? getSelectedIndex() : getComponentCount();
		selectedIndex--;
		final Component selectedChild = getComponent(selectedIndex);
		if (setSelectedIndex(selectedIndex)) {
			Animation animation = new CarouselAnimation(this, PREVIOUS);
			animation.setAnimationListener(new Animation.Listener() {
				public void animationStateChanged(Animation source) {
					if(source.getState() == Animation.Finished) {
						selectedChild.requestFocus();
					}
				}
			});
			Animation.addAnimation("ScrollPosition", animation);
		}
	}

	/**
	 * This class is an animation that increments or decrements the item location.
	 */
	class CarouselAnimation extends Animation {
		private int[] origin;
		private int[] length;

		/**
		 * Runs after the selection has changed. It records each item's start and its travel to the
		 * slot layoutList would give it. Travel against the direction is replaced by a path off
		 * one edge that wraps. Example: three items 100 wide, no inset or spacing, a 300-wide
		 * list, going next from item 0. Items 1 and 2 move -100. Item 0 would move +200, so it
		 * moves -200 instead and wraps by 400, ending at 200.
		 */
		public CarouselAnimation(CarouselList target, int direction) {
			super(target, ScrollAnimationDuration);
			origin = new int[target.getComponentCount()];
			length = new int[target.getComponentCount()];
			if (getOrientation() == HORIZONTAL) {
				for (int x = getInset(), i = 0; i < target.getComponentCount(); i++) {
					int index = (getSelectedIndex() + i) % target.getComponentCount();
					Component c = target.getComponent(index);
					origin[index] = c.getX();
					length[index] = x - origin[index];
					if (direction != (length[index] < 0 ? NEXT : PREVIOUS)) {
						if (direction == NEXT) {
							length[index] = -(c.getX() + c.getWidth() + target.getWidth() - x );
						} else {
							length[index] = target.getWidth() - c.getX() + c.getWidth() + x;
						}
					}
					x += c.getWidth() + getSpacing();
				}
			} else {
				for (int y = getInset(), i = 0; i < target.getComponentCount(); i++) {
					int index = (getSelectedIndex() + i) % target.getComponentCount();
					Component c = target.getComponent(index);
					origin[index] = c.getY();
					length[index] = y - origin[index];
					if (direction != (length[index] < 0 ? NEXT : PREVIOUS)) {
						if (direction == NEXT) {
							length[index] = -(c.getY() + c.getHeight() + target.getHeight() - y );
						} else {
							length[index] = target.getHeight() - c.getY() + c.getHeight() + y;
						}
					}
					y += c.getHeight() + getSpacing();
				}
			}
		}

		/**
		 * Linear interpolation. An item more than its own size past an edge is shifted by its size
		 * plus the list size, matching the constructor's offsets. It always repaints.
		 */
		boolean animate(double position) {
			CarouselList target = (CarouselList) getTarget();
			if (getOrientation() == HORIZONTAL) {
				for (int i = 0; i < origin.length; i++) {
					Component c = target.getComponent(i);
					int x = (int) (origin[i] + (length[i] * position));
					// wrap to beginning
					if (x < -c.getWidth()) {
						x += c.getWidth() + getTarget().getWidth();
					// wrap to end
					} else if (x > target.getWidth()) {
						x -= c.getWidth() + getTarget().getWidth();
					}
					c.setLocation(x, c.getY());
				}
			} else {
				for (int i = 0; i < origin.length; i++) {
					Component c = target.getComponent(i);
					int y = (int) (origin[i] + (length[i] * position));
					// wrap to beginning
					if (y < -c.getHeight()) {
						y += c.getHeight() + getTarget().getHeight();
					// wrap to end
					} else if (y > target.getHeight()) {
						y -= c.getHeight() + getTarget().getHeight();
					}
					c.setLocation(c.getX(), y);
				}
			}
			target.repaint();
			return true;
		}
	}
}
