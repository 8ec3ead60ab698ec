/*
 * Orders ads by delegating to AdAbstract.compareTo through one shared instance;
 * InterstitialAdManager sorts each placement's units with it. Arguments that are not AdAbstract
 * fail the cast.
 */
package nono.camera.ads;

import java.util.Comparator;

import nono.camera.model.AdAbstract;

final class AdPriorityComparator implements Comparator {
    private static final AdPriorityComparator instance = new AdPriorityComparator();

    private AdPriorityComparator() {

    }

    public static Comparator getInstance() {
        return instance;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        return ((AdAbstract) object1).compareTo((AdAbstract) object2);
    }
}
