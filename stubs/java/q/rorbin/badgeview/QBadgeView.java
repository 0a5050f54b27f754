// Stand-in for the q.rorbin.badgeview (QBadgeView) library, not that library: a small red label
// with a number at the top-right corner of the view it is bound to, hidden for 0.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView {

    public QBadgeView(Context context) {
        super(context);
        setBackgroundColor(Color.RED);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setPadding(6, 0, 6, 0);
        setVisibility(GONE);
    }

    /** Wraps the target, in its place and with its layout params, in a frame that also holds this badge. */
    public QBadgeView bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != getParent()) {
            FrameLayout frame = new FrameLayout(getContext());
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(frame, index, params);
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return this;
    }

    /**
     * Any nonzero number is written out as it stands, unlike the library, which draws a plain dot
     * for negatives and 99+ above 99.
     */
    public QBadgeView setBadgeNumber(int number) {
        setText(String.valueOf(number));
        setVisibility(number == 0 ? GONE : VISIBLE);
        return this;
    }
}
