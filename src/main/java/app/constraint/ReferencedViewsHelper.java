/*
 * Constraint helper that can push its own visibility and elevation onto the views it references.
 * Attribute parsing in g sets two flags; when the helper is attached inside a ConstraintLayout and
 * either flag is on, each referenced view found by id receives the helper's visibility and gets
 * the helper's elevation added to its translation Z. Later setVisibility and setElevation calls,
 * and e, pass the parent layout to d.
 */
package app.constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.widgets.LayoutWidget;

public abstract class ReferencedViewsHelper extends ConstraintHelper {
    /**
     * Starts false and is set only in g, so without the attribute onAttachedToWindow leaves the
     * referenced views' visibility alone.
     */
    public boolean applyVisibility;
    /**
     * Also set only from attributes; when true, a positive helper elevation is added to each
     * referenced view's translation Z on attach.
     */
    public boolean applyElevation;

    public ReferencedViewsHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void g(AttributeSet attrs) {
        super.g(attrs);
        // With no attributes, for instance when built in code, both flags stay false.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.helperAttributes);
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                // Only indices 6 and 22 of the styleable array are acted on; the flags are only
                // ever set here, never cleared.
                if (attr == 6) {
                    this.applyVisibility = true;
                } else if (attr == 22) {
                    applyElevation = true;
                }
            }
            a.recycle();
        }
    }

    public void onPreLayout(LayoutWidget constraintContainer, int optimizationLevel, int largestDimension) {
    }

    /**
     * Copies this helper's visibility and elevation to the referenced views when requested.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (applyVisibility || applyElevation) {
            ViewParent parent = getParent();
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout layout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                float elevation = getElevation();
                // Each of the first b values in a is used as a view id for the lookup in the
                // layout below.
                for (int i = 0; i < b; i++) {
                    int id = a[i];
                    View view = layout.a.get(id);
                    // Ids with no matching child in the layout are skipped rather than failing.
                    if (view != null) {
                        if (applyVisibility) {
                            view.setVisibility(visibility);
                        }
                        // Elevation is added to the view's current translation Z rather than
                        // replacing it, so an existing offset is kept; zero or negative elevation
                        // is ignored.
                        if (applyElevation && elevation > 0.0F) {
                            view.setTranslationZ(view.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void e(ConstraintLayout container) {
        d(container);
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        ViewParent viewParent = getParent();
        // Only a direct ConstraintLayout parent is passed on; otherwise the change affects the
        // helper alone.
        if (viewParent != null && viewParent instanceof ConstraintLayout) {
            d((ConstraintLayout) viewParent);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof ConstraintLayout) {
            d((ConstraintLayout) viewParent);
        }
    }
}
