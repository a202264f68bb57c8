package com.syranix.free.autoStart.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.syranix.free.R;
import com.syranix.free.Styleable;

/**
 * A Switch is a two-state toggle switch widget that can select between two
 * options. The user may drag the "thumb" back and forth to choose the selected option,
 * or simply tap to toggle as if it were a checkbox. The textOn and textOff
 * attributes specify the text to display for each option.
 */
public class Switch extends CompoundButton {
	/**
	 * Either drawable can be null when the style does not supply it; drawableStateChanged and
	 * getThumbScrollRange check for that.
	 */
	private final Drawable thumbDrawable;
	private final Drawable trackDrawable;
	private CharSequence textOn;
	private CharSequence textOff;
	private final int thumbTextPadding;
	private final int switchMinWidth;
	private final int switchPadding;

	/**
	 * Thumb offset in pixels from the inner left edge of the track: 0 when off,
	 * getThumbScrollRange() when on.
	 */
	private float thumbPosition;
	private int switchWidth;
	private int switchHeight;
	/**
	 * 0 is idle, 1 means the finger went down on the thumb, and 2 means a drag is in progress.
	 */
	private int touchMode;
	private final int touchSlop;
	private float touchDownX;
	private float touchDownY;
	/**
	 * Every event passed to onTouchEvent is recorded here. It is cleared when a touch ends without
	 * a drag.
	 */
	private final VelocityTracker velocityTracker = VelocityTracker.obtain();
	private final int minFlingVelocity;
	private Layout textOnLayout;
	private Layout textOffLayout;

	/**
	 * Shared scratch rect for getPadding results. getThumbScrollRange and hitThumb overwrite it,
	 * so read a padding value before calling either of them.
	 */
	private final Rect tempRect = new Rect();
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private ColorStateList textColors;

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	/**
	 * Computed in onLayout and read by onDraw and hitThumb.
	 */
	private int switchLeft;
	private int switchTop;
	private int switchRight;
	private int switchBottom;

	/**
	 * Construct a new Switch with default styling.
	 * 
	 * @param context
	 *            The Context that will determine this widget's theming.
	 */
	public Switch(Context context) {
		this(context, null);
	}

	/**
	 * Construct a new Switch with default styling, overriding specific style
	 * attributes as requested.
	 * 
	 * @param context
	 *            The Context that will determine this widget's theming.
	 * @param attrs
	 *            Specification of attributes that should deviate from default
	 *            styling.
	 */
	public Switch(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.switchStyle);
	}

	/**
	 * Construct a new Switch with a default style determined by the given theme
	 * attribute, overriding specific style attributes as requested.
	 * 
	 * @param context
	 *            The Context that will determine this widget's theming.
	 * @param attrs
	 *            Specification of attributes that should deviate from the
	 *            default styling.
	 * @param defStyle
	 *            An attribute ID within the active theme containing a reference
	 *            to the default style for this widget. e.g. R.attr.switchStyle.
	 */
	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.density = getResources().getDisplayMetrics().density;

		// The indices are positions in Styleable.Switch (0 thumb, 1 track, 2 on text, 3 off text,
		// 4 padding, 5 text appearance, 6 min width, 7 thumb text padding), so they must follow
		// its order.
		TypedArray a = context.obtainStyledAttributes(attrs,
				Styleable.Switch, defStyle, 0);
		thumbDrawable = a.getDrawable(0);
		trackDrawable = a.getDrawable(1);
		textOn = a.getText(2);
		textOff = a.getText(3);
		switchPadding = a.getDimensionPixelSize(4, 0);
		switchMinWidth = a
				.getDimensionPixelSize(6, 0);
		thumbTextPadding = a.getDimensionPixelSize(
				7, 0);

		final int appearance = a.getResourceId(
				5, 0);
		// A resource id of 0 means no text appearance was given.
		if (appearance != 0) {
			applyTextAppearance(context, appearance);
		}
		a.recycle();

		final ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();

		// Refresh display with current params
		refreshDrawableState();
		// Re-syncs thumbPosition with the state the superclass constructor set. Sizes are still 0
		// here, so onLayout sets the position again.
		setChecked(isChecked());
	}

	/**
	 * Create Layout for text associated with a switch option
	 */
	private Layout makeLayout(CharSequence text) {
		// The width is the desired width rounded up, so the label fits on a single line. For
		// example, 41.3 px becomes 42.
		return new StaticLayout(text, textPaint, (int) Math.ceil(Layout
				.getDesiredWidth(text, textPaint)),
				Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
	}

	/**
	 * Set the switch text appearance from the specified text appearance resource
	 * id. This is function is best called on initialization and sets the
	 * text color and size.
	 *
	 * @param context            The Context that will determine these theming details.
	 * @param resId              Id of the style to apply.
	 */
	public void applyTextAppearance(Context context, int resId) {
		// Indices in Styleable.Android: 0 text size, 1 typeface, 2 text style, 3 text color.
		final TypedArray appearance = context.obtainStyledAttributes(
				resId, Styleable.Android);

		ColorStateList colors;
		int ts;

		colors = appearance
				.getColorStateList(3);
		if (colors != null) {
			textColors = colors;
		} else {
			// If no color set directly, retrieve the TextView's text color
			textColors = getTextColors();
		}

		ts = appearance.getDimensionPixelSize(
				0, 0);
		// A size of 0 means none was set, so the current paint size is kept. Layout is only
		// requested when the size actually changes.
		if (ts != 0) {
			if (ts != textPaint.getTextSize()) {
				textPaint.setTextSize(ts);
				requestLayout();
			}
		}

		int typefaceIndex, styleIndex;

		// -1 when absent. setTypefaceFamily then leaves the family null, so the default is used.
		typefaceIndex = appearance.getInt(
				1, -1);
		styleIndex = appearance.getInt(
				2, -1);

		setTypefaceFamily(typefaceIndex, styleIndex);

		appearance.recycle();
	}

	/**
	 * Sets the typeface and style in which the text should be displayed.
	 * Note that not all Typeface families actually have bold and italic
	 * variants, so you may need to use
	 * {@link #setSwitchTypeface(Typeface)} to get the appearance
	 * that you actually want.
	 */
	private void setTypefaceFamily(int typefaceIndex, int styleIndex) {
		Typeface tf = null;
		// Any other index, including 0 and -1, leaves tf null.
		switch (typefaceIndex) {
		case 1:
			tf = Typeface.SANS_SERIF;
			break;

		case 2:
			tf = Typeface.SERIF;
			break;

		case 3:
			tf = Typeface.MONOSPACE;
			break;
		}

		applyTypeface(tf, styleIndex);
	}

	/**
	 * Apply the typeface to the given style
	 *
	 * @param tf            The base Typeface to apply
	 * @param style            The style in which to display the typeface
	 */
	public void applyTypeface(Typeface tf, int style) {
		if (style > 0) {
			if (tf == null) {
				tf = Typeface.defaultFromStyle(style);
			} else {
				tf = Typeface.create(tf, style);
			}

			setSwitchTypeface(tf);
			// now compute what (if any) algorithmic styling is needed
			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			// These are the requested style bits the typeface cannot provide, so they are faked on
			// the paint. For example, style 3 (bold italic) on a bold-only face gives 2: skew
			// only, no fake bold.
			int need = style & ~typefaceStyle;
			textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
		} else {
			textPaint.setFakeBoldText(false);
			textPaint.setTextSkewX(0);
			setSwitchTypeface(tf);
		}
	}

	/**
	 * Sends a cancel event built from the given event to the superclass.
	 */
	private void cancelTouch(MotionEvent ev) {
		// The superclass sees a cancel, so the up that ends a drag is not also treated as a click
		// that toggles again.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		int[] myDrawableState = getDrawableState();

		// Set the state of the Drawable
		// Drawable may be null when super's constructor calls into this method
		if (thumbDrawable != null) {
			thumbDrawable.setState(myDrawableState);
		}

		if (trackDrawable != null) {
			trackDrawable.setState(myDrawableState);
		}

		invalidate();
	}

	@Override
	public int getCompoundPaddingRight() {
		// Reserves room for the switch on the right so the label does not run under it. The extra
		// gap is added only when there is label text.
		int padding = super.getCompoundPaddingRight() + switchWidth;
		if (!TextUtils.isEmpty(getText())) {
			padding += switchPadding;
		}
		return padding;
	}

	/**
	 * @return The text used to indicate the "off" state for this switch widget.
	 */
	public CharSequence getTextOff() {
		return textOff;
	}

	/**
	 * @return The text used to indicate the "on" state for this switch widget.
	 */
	public CharSequence getTextOn() {
		return textOn;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// The extra slot holds state_checked when it is merged.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect padding = tempRect;

		int switchLeft = this.switchLeft;
		int switchTop = this.switchTop;
		int switchRight = this.switchRight;
		int switchBottom = this.switchBottom;

		trackDrawable.setBounds(switchLeft, switchTop, switchRight,
				switchBottom);
		trackDrawable.draw(canvas);

		canvas.save();

		trackDrawable.getPadding(padding);

		int switchInnerLeft = switchLeft + padding.left;
		int switchInnerTop = switchTop + padding.top;
		int switchInnerRight = switchRight - padding.right;
		int switchInnerBottom = switchBottom - padding.bottom;
		// Clips horizontally to the track's inner area but keeps the full height. The thumb's own
		// side padding is cut off at both ends.
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight,
				switchBottom);

		thumbDrawable.getPadding(padding);
		// Rounds to the nearest pixel, so 12.6 becomes 13.
		int thumbPos = (int) (thumbPosition + 0.5f);
		int thumbLeft = switchInnerLeft - padding.left + thumbPos;
		// The thumb's content area is textWidth wide, plus the thumb drawable's padding on each
		// side.
		int thumbRight = switchInnerLeft + thumbPos + textWidth
				+ padding.right;

		thumbDrawable
				.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(canvas);

		if (textColors != null) {
			textPaint.setColor(textColors.getColorForState(getDrawableState(),
					textColors.getDefaultColor()));
		}
		textPaint.drawableState = getDrawableState();

		// The label follows the half the thumb is in, not isChecked(), so it flips mid-drag.
		final Layout switchText = getTargetCheckedState() ? textOnLayout
				: textOffLayout;

		// Centres the label in the thumb horizontally and in the track's inner area vertically.
		// Integer division can shift it by one pixel.
		canvas.translate((thumbLeft + thumbRight) / 2
				- switchText.getWidth() / 2, (switchInnerTop + switchInnerBottom)
				/ 2
				- switchText.getHeight() / 2);
		switchText.draw(canvas);

		canvas.restore();
	}

	/**
	 * Width of the thumb's content: the widest label plus thumbTextPadding on both sides. Set in
	 * onMeasure.
	 */
	private int textWidth;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Snaps the thumb to the resting position for the current checked state.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;

		// The switch is right-aligned inside the padding.
		int switchRight = getWidth() - getPaddingRight();
		int switchLeft = switchRight - switchWidth;

		int switchTop = 0;
		int switchBottom = 0;
		// Vertical gravities other than these are handled like TOP.
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		default:
		case Gravity.TOP:
			switchTop = getPaddingTop();
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.CENTER_VERTICAL:
			// For example, padding 4 top and 4 bottom, height 48 and switchHeight 20 give top
			// (4+48-4)/2-10 = 14 and bottom 34.
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2
			- switchHeight / 2;
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.BOTTOM:
			switchBottom = getHeight() - getPaddingBottom();
			switchTop = switchBottom - switchHeight;
			break;
		}

		this.switchLeft = switchLeft;
		this.switchTop = switchTop;
		this.switchBottom = switchBottom;
		this.switchRight = switchRight;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Built on first measure, and again after the text changes.
		if (textOnLayout == null) {
			textOnLayout = makeLayout(textOn);
		}
		if (textOffLayout == null) {
			textOffLayout = makeLayout(textOff);
		}

		final Rect padding = tempRect;
		trackDrawable.getPadding(padding);

		final int maxTextWidth = Math.max(textOnLayout.getWidth(),
				textOffLayout.getWidth());

		// Room for two label slots plus the track padding, but at least switchMinWidth. For
		// example, widest text 40, thumbTextPadding 6 and track padding 4+4 give 80+24+8 = 112;
		// textWidth is 52, and the scroll range is 112-52-8 = 52.
		final int switchWidth = Math.max(switchMinWidth, maxTextWidth * 2
				+ thumbTextPadding * 4 + padding.left + padding.right);

		final int switchHeight = trackDrawable.getIntrinsicHeight();

		// super.onMeasure sizes the text through getCompoundPaddingRight, which reads switchWidth,
		// so these must be set first.
		this.textWidth = maxTextWidth + thumbTextPadding * 2;
		this.switchWidth = switchWidth;
		this.switchHeight = switchHeight;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Grows the height to fit the track. getMeasuredWidthAndState exists only from Honeycomb
		// and keeps the width state bits.
		if (getMeasuredHeight() < switchHeight) {
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		        setMeasuredDimension(getMeasuredWidth(), switchHeight);
		    } else {
		        setMeasuredDimension(getMeasuredWidthAndState(), switchHeight);
		    }
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		velocityTracker.addMovement(ev);
		final int action = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? ev.getAction()
				: ev.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			final float y = ev.getY();
			// A down only arms a drag when it hits the thumb. The event still reaches the
			// superclass, so a tap toggles as a click.
			if (isEnabled() && hitThumb(x, y)) {
				touchMode = 1;
				touchDownX = x;
				touchDownY = y;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			switch (touchMode) {
			case 1: {
				final float x = ev.getX();
				final float y = ev.getY();
				// Moves within touchSlop stay a possible tap. Past it, the parent is stopped from
				// intercepting, and deltas restart from this point.
				if (Math.abs(x - touchDownX) > touchSlop
						|| Math.abs(y - touchDownY) > touchSlop) {
					touchMode = 2;
					getParent().requestDisallowInterceptTouchEvent(true);
					touchDownX = x;
					touchDownY = y;
					return true;
				}
				break;
			}

			case 2: {
				final float x = ev.getX();
				// Keeps the position within [0, range]. touchDownX only advances when the thumb
				// moves, so after overshooting an end the finger must come back before the thumb
				// moves again.
				float thumbPos = Math.max(0.0f,
						Math.min(x - touchDownX + thumbPosition, getThumbScrollRange()));

				if (thumbPos != thumbPosition) {
					thumbPosition = thumbPos;
					touchDownX = x;
					invalidate();
				}
				return true;
			}
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// A drag is finished by stopDrag. Otherwise the up or cancel goes to the superclass
			// for normal click handling.
			if (touchMode == 2) {
				stopDrag(ev);
				return true;
			}
			touchMode = 0;
			velocityTracker.clear();
			break;
		}
		}

		return super.onTouchEvent(ev);
	}

	private void applyChecked(boolean checked) {
		setChecked(checked);
	}

	private boolean getTargetCheckedState() {
		// Halfway test with integer division: a range of 53 flips at 26.
		return thumbPosition >= getThumbScrollRange() / 2;
	}

	/**
	 * The hit box is the switch height extended by touchSlop above and below. x is tested against
	 * the thumb at its current position; points exactly on an edge miss.
	 */
	private boolean hitThumb(float x, float y) {
		thumbDrawable.getPadding(tempRect);
		final int thumbTop = switchTop - touchSlop;
		final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
		final int thumbRight = thumbLeft + textWidth + tempRect.left + tempRect.right + touchSlop;
		final int thumbBottom = switchBottom + touchSlop;
		return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
	}

	/**
	 * Only an ACTION_UP while still enabled commits. A cancel, or being disabled mid-drag, snaps
	 * back to the current state.
	 */
	private void stopDrag(MotionEvent ev) {
		touchMode = 0;

		// Up and not canceled, also checks the switch has not been disabled
		// during the drag
		boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP
				&& isEnabled();

		cancelTouch(ev);

		if (commitChange) {
			// Velocity is in pixels per second. A fling faster than the system minimum decides the
			// state by its direction, with rightward meaning checked.
			velocityTracker.computeCurrentVelocity(1000);
			float xvel = velocityTracker.getXVelocity();
			boolean newState;
			if (Math.abs(xvel) > minFlingVelocity) {
				newState = xvel > 0;
			} else {
				newState = getTargetCheckedState();
			}
			applyChecked(newState);
		} else {
			applyChecked(isChecked());
		}
	}

	/**
	 * Distance the thumb can travel: switchWidth minus the thumb content minus the track padding.
	 * It is 0 without a track, and it overwrites tempRect.
	 */
	private int getThumbScrollRange() {
		if (trackDrawable == null) {
			return 0;
		}
		Rect padding = tempRect;
		trackDrawable.getPadding(padding);

		return switchWidth - textWidth - padding.left - padding.right;
	}

	/**
	 * Sets the switch typeface and style in which the text should be displayed.
	 */
	public void setSwitchTypeface(Typeface tf) {
		// Compared by identity; relayout happens only on a change.
		if (textPaint.getTypeface() != tf) {
			textPaint.setTypeface(tf);

			requestLayout();
			invalidate();
		}
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);

		// The thumb jumps straight to its end position.
		thumbPosition = checked ? getThumbScrollRange() : 0;

		invalidate();
	}

	/**
	 * Sets the text displayed when the button is not in the checked state.
	 */
	public void setTextOff(CharSequence textOff) {
		this.textOff = textOff;
		textOffLayout = null;
		requestLayout();
	}

	/**
	 * Sets the text displayed when the button is in the checked state.
	 */
	public void setTextOn(CharSequence textOn) {
		this.textOn = textOn;
		textOnLayout = null;
		requestLayout();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Lets animated or state-changing thumb and track drawables invalidate this view.
		return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
	}
}
