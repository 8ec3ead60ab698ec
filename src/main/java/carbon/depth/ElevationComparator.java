package carbon.depth;

import android.view.View;

import carbon.elevation.ElevationView;

import java.util.Comparator;

public final class ElevationComparator implements Comparator {

    @Override
    public final int compare(Object arg0, Object arg1) {
        View View0 = ((View) arg0);
        View View1 = ((View) arg1);
        float z0 = View0 instanceof ElevationView ? ((ElevationView) View0).getElevation() + ((ElevationView) View0).getTranslationZ() : 0;
        float z1 = View1 instanceof ElevationView ? ((ElevationView) View1).getElevation() + ((ElevationView) View1).getTranslationZ() : 0;
        return (int) Math.signum(z0 - z1);
    }
}
