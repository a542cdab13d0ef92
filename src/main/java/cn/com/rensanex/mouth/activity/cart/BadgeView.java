/*
 * Draws a rounded red count label with white bold text and attaches it to an existing view by
 * rewrapping that view inside its parent. Position and margins are kept in fields, and
 * applyPosition rebuilds the badge's FrameLayout params whenever either changes. Visibility is
 * switched with show, hide and toggle.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge over a target view. The target is replaced in its parent by a FrameLayout
 * holding the target and this badge, which stays GONE until shown.
 * Positions: 1 top left, 2 bottom left, 3 bottom right, 4 top right, 5 center.
 */
public class BadgeView extends TextView {
	private int position = 4;
	private int marginH, marginV;
	private GradientDrawable background = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		// The corner radius and padding are raw pixels, not dp.
		background.setCornerRadius(20);
		background.setColor(Color.RED);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setPadding(8, 0, 8, 0);
		setVisibility(GONE);

		// The target must already have a parent. Its index and layout params are reused so the new
		// container takes exactly the target's old slot.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		// The target fills the container, so the badge's gravity lines it up with the target's own
		// edges.
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this);
		applyPosition();
	}

	private void applyPosition() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Any value other than 1, 2, 3 or 5 falls through to top right. For example, position 3
		// with margins (4, 6) gives RIGHT|BOTTOM, a right margin of 4 and a bottom margin of 6;
		// center ignores the margins.
		switch (position) {
		case 1:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(marginH, marginV, 0, 0);
			break;
		case 2:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(marginH, 0, 0, marginV);
			break;
		case 3:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, marginH, marginV);
			break;
		case 5:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, marginV, marginH, 0);
			break;
		}
		setLayoutParams(lp);
	}

	public void setBadgePosition(int position) {
		this.position = position;
		applyPosition();
	}

	/** Margins in pixels from the target's edges. */
	public void setBadgeMargin(int horizontal, int vertical) {
		marginH = horizontal;
		marginV = vertical;
		applyPosition();
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
		// The background drawable is kept by reference, so recoloring it and invalidating repaints
		// the badge without resetting its background.
		invalidate();
	}

	public void show(Animation anim) {
		setVisibility(VISIBLE);
		if (anim != null) {
			startAnimation(anim);
		}
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** Shows the badge if hidden, else hides it (at once: out is not played). */
	public void toggle(Animation in, Animation out) {
		if (isShown()) {
			hide();
		} else {
			show(in);
		}
	}

	/** Whether the badge itself is visible (not whether its window is). */
	@Override
	public boolean isShown() {
		return getVisibility() == VISIBLE;
	}
}
