/*
 * Orders views by elevation plus translationZ, lowest first; views that are not ElevationView
 * count as 0. Math.signum keeps the result at -1, 0 or 1, so a small difference such as 0.3 is not
 * truncated to 0.
 */
package carbon.depth;

import android.view.View;

import carbon.elevation.ElevationView;

import java.util.Comparator;

public final class ElevationComparator implements Comparator {

    @Override
    public final int compare(Object arg0, Object arg1) {
        View view0 = (View) arg0;
        View view1 = (View) arg1;
        float z0 = view0 instanceof ElevationView ? ((ElevationView) view0).getElevation() + ((ElevationView) view0).getTranslationZ() : 0;
        float z1 = view1 instanceof ElevationView ? ((ElevationView) view1).getElevation() + ((ElevationView) view1).getTranslationZ() : 0;
        return (int) Math.signum(z0 - z1);
    }
}
