/*
 * Toolbar variant that centers its contents. Its title goes to a separate single-line TextView
 * instead of the built-in title, and every child's layout params default to centered gravity.
 * After a posted delay, reflection centers the navigation and menu buttons. The title text
 * appearance is read from the theme at construction, and the color and appearance are kept in
 * fields so a title view created later receives them.
 */
package com.seldenix.art.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldenix.art.R;

import java.lang.reflect.Field;

public class MyToolbar extends Toolbar {
    /**
     * Kept separately from Toolbar's own title; getTitle returns this value.
     */
    private CharSequence title;

    private int titleAppearance;
    private int titleColor;
    private TextView titleView;

    public MyToolbar(Context context) {
        super(context);
        init(context, null,R.attr.toolbarStyle);
    }

    public MyToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs,R.attr.toolbarStyle);
    }

    public MyToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs,defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The themed context from the superclass constructor is used for both the attributes and
        // the text appearance.
        Context themedContext = getContext();
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(themedContext, attrs, R.styleable.Toolbar,
                defStyleAttr, 0);

        // 0 means no appearance attribute was set, and the stored value is then skipped.
        this.titleAppearance = a.getResourceId(R.styleable.Toolbar_titleTextAppearance, 0);
        if (this.titleAppearance != 0) {
            setTitleTextAppearance(themedContext,this.titleAppearance);
        }

        if (this.titleColor != 0) {
            setTitleTextColor(this.titleColor);
        }
        a.recycle();
        // Posted because the toolbar's own layout params are assigned only once it is added to a
        // parent; the gravity change applies only when that parent is a Toolbar.
        this.post(new Runnable() {
            @Override
            public void run() {
                if(getLayoutParams() instanceof LayoutParams){
                    ((LayoutParams)getLayoutParams()).gravity = Gravity.CENTER;
                }
            }
        });
    }

    @Override
    public CharSequence getTitle() {
        return this.title;
    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle is never called. Example: setTitle("A") creates and adds the view;
        // setTitle("") removes it but keeps it and sets empty text; setTitle("B") adds the same
        // view back.
        if (!TextUtils.isEmpty(title)) {
            if (titleView == null) {
                final Context context = getContext();
                titleView = new TextView(context);
                // Single line with end ellipsis keeps long titles from wrapping in the bar.
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                if (titleAppearance != 0) {
                    titleView.setTextAppearance(context, titleAppearance);
                }
                if (titleColor != 0) {
                    titleView.setTextColor(titleColor);
                }
            }
            // Prevents adding the view twice when the title changes while it is shown.
            if (titleView.getParent() != this) {
                addTitleView(titleView);
            }
        } else if (titleView != null && titleView.getParent() == this) {
            removeView(titleView);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        this.title = title;
    }

    private void addTitleView(View v) {
        final ViewGroup.LayoutParams vlp = v.getLayoutParams();
        final Toolbar.LayoutParams lp;
        // A new TextView has no params, so it gets wrap-content, centered defaults.
        if (vlp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = generateLayoutParams(vlp);
        } else {
            lp = (LayoutParams) vlp;
        }
        addView(v, lp);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams lp = new Toolbar.LayoutParams(getContext(), attrs);
        // Every XML child of this toolbar is centered, overriding any gravity attribute it
        // declares.
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        Toolbar.LayoutParams lp;
        if (p instanceof LayoutParams) {
            lp = new Toolbar.LayoutParams((LayoutParams) p);
        } else if (p instanceof ActionBar.LayoutParams) {
            lp = new Toolbar.LayoutParams((ActionBar.LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            lp = new Toolbar.LayoutParams((MarginLayoutParams) p);
        } else {
            lp = new Toolbar.LayoutParams(p);
        }
        // Converted params are also forced to center, whatever gravity they carried.
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    public void setTitleTextColor(@ColorInt int color) {
        // Stored so a title view created later gets it; the superclass title color is not set.
        this.titleColor = color;
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
        super.setNavigationIcon(icon);
        // Centering is redone here because setting the icon can create the navigation button.
        centerButtons();
    }

    public void centerButtons() {
        // Posted so the lookup runs later on the UI thread, after views created during this call
        // are in place.
        post(new Runnable() {
            @Override
            public void run() {
                setCenter("mNavButtonView");
                setCenter("mMenuView");

            }
        });
    }

    // Centers a private Toolbar child view, looked up by its field name
    private void setCenter(String fieldName) {
        try {
            // The lookup uses the runtime class's superclass, so it reaches Toolbar's fields only
            // for a direct MyToolbar instance; otherwise NoSuchFieldException is caught and
            // printed.
            Field field = getClass().getSuperclass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object obj = field.get(this);
            // A null field, such as a menu view not yet created, is skipped.
            if (obj != null && obj instanceof View) {
                View view = (View) obj;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // Toolbar's child params extend ActionBar.LayoutParams; setLayoutParams reapplies
                // them so the new gravity takes effect.
                if (lp instanceof ActionBar.LayoutParams) {
                    ActionBar.LayoutParams aLp = (ActionBar.LayoutParams) lp;
                    aLp.gravity = Gravity.CENTER;
                    view.setLayoutParams(aLp);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


}
