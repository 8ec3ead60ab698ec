/*
 * Keeps one list of interstitial ad placements built from the online config and drives their units
 * through request, readiness check, show and destroy. requestInterstitial replaces any earlier
 * placement of the same name, builds a fresh one from OnlineConfigManager, stores it and asks
 * every interstitial unit to load. isPlacementReady and showInterstitial later look the placement
 * up by name. The list lives in a lazily created single instance, so placements persist across
 * screens until they are removed.
 */
package nono.camera.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import nono.camera.manager.OnlineConfigManager;
import nono.camera.model.AdAbstract;
import nono.camera.model.AdAbstractInterstitial;
import nono.camera.model.AdAdmobInterstitial;
import nono.camera.model.AdFacebookInterstitial;
import nono.camera.model.AdPlacement;
import nono.camera.model.JAdPlacement;
import nono.camera.model.JAdUnit;

public final class InterstitialAdManager {
    private static InterstitialAdManager instance;

    /**
     * Built placements, searched by name; requestInterstitial removes an earlier entry of the same
     * name before adding a new one.
     */
    private ArrayList<AdPlacement> placements = new ArrayList<>(0);

    private InterstitialAdManager() {

    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public final void requestInterstitial(Context context, String placementName) {
        AdPlacement placement = findPlacement(placementName);
        if (placement != null) {
            // Also destroys the old placement's units, so repeated requests do not leave stale
            // loaded ads behind.
            removePlacement(placementName);
        }

        placement = buildPlacement(placementName);
        if (placement != null) {
            placements.add(placement);
        }

        // Units load only when the config enables the placement and it has at least one unit; a
        // disabled placement is still stored.
        boolean validate = placement != null
                && placement.enabled
                && placement.units != null
                && placement.units.size() > 0;
        if (validate) {
            Iterator i = placement.units.iterator();
            while (i.hasNext()) {
                AdAbstract unit = (AdAbstract) i.next();
                if (unit instanceof AdAbstractInterstitial) {
                    ((AdAbstractInterstitial) unit).request(context);
                }
            }
        }
    }

    public final void removePlacement(String placementName) {
        AdPlacement placement = findPlacement(placementName);
        if (placement != null) {
            placements.remove(placement);
            if (placement.units != null && placement.units.size() > 0) {
                Iterator i = placement.units.iterator();
                while (i.hasNext()) {
                    AdAbstract unit = (AdAbstract) i.next();
                    if (unit instanceof AdAbstractInterstitial) {
                        ((AdAbstractInterstitial) unit).destroy();
                    }
                }
            }
        }
    }

    public final boolean isPlacementReady(String placementName) {
        AdPlacement placement = findPlacement(placementName);
        boolean ready = false;

        if (placement != null && placement.units != null) {
            Iterator i = placement.units.iterator();
            while (i.hasNext()) {
                AdAbstract unit = (AdAbstract) i.next();
                if (unit instanceof AdAbstractInterstitial
                        && ((AdAbstractInterstitial) unit).isReady()) {
                    // One ready unit is enough; for example, units [not ready, ready] give true.
                    ready = true;
                    break;
                }
            }
        }

        return ready;
    }

    public final void showInterstitial(String placementName, InterstitialListener listener) {
        AdPlacement placement = findPlacement(placementName);
        if (placement != null && placement.units != null) {
            Iterator i = placement.units.iterator();
            while (i.hasNext()) {
                AdAbstract unit = (AdAbstract) i.next();
                // Shows only the first ready unit in sorted order and gives the listener to that
                // unit alone. When no unit is ready, nothing is shown and the listener is never
                // called.
                if (unit instanceof AdAbstractInterstitial
                        && ((AdAbstractInterstitial) unit).isReady()) {
                    ((AdAbstractInterstitial) unit).setListener(listener);
                    ((AdAbstractInterstitial) unit).show();
                    break;
                }
            }
        }
    }

    /**
     * Returns null only when the config has no placements. Otherwise it returns a new AdPlacement
     * filled from every config entry whose name equals the argument, with a later match
     * overwriting name and enabled and replacing the units. A name with no match still yields an
     * unfilled AdPlacement.
     */
    private AdPlacement buildPlacement(String name) {
        AdPlacement adPlacement = null;
        ArrayList<JAdPlacement> placements = OnlineConfigManager.getInstance().getAds();
        if (placements != null && placements.size() > 0) {
            adPlacement = new AdPlacement();

            Iterator i = placements.iterator();
            while (i.hasNext()) {
                JAdPlacement placement = (JAdPlacement) i.next();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(placement.name)
                        && name.equals(placement.name)) {
                    adPlacement.name = placement.name;
                    adPlacement.enabled = placement.enabled;

                    if (placement.units != null && placement.units.size() != 0) {
                        adPlacement.units = new ArrayList();
                        Iterator j = placement.units.iterator();
                        while (j.hasNext()) {
                            JAdUnit unit = (JAdUnit) j.next();
                            AdAbstract adAbstract = null;

                            // Only the interstitial type on the admob and facebook platforms
                            // becomes a unit; any other platform or type is skipped.
                            if (unit.platform.equals("admob")) {
                                switch (unit.type) {
                                    case "interstitial":
                                        adAbstract = new AdAdmobInterstitial();
                                        break;
                                    default:
                                        break;
                                }
                            } else if (unit.platform.equals("facebook")) {
                                switch (unit.type) {
                                    case "interstitial":
                                        adAbstract = new AdFacebookInterstitial();
                                        break;
                                    default:
                                        break;
                                }
                            }

                            if (adAbstract != null) {
                                adAbstract.id = unit.id;
                                adAbstract.platform = unit.platform;
                                adAbstract.priority = unit.priority;
                                adAbstract.type = unit.type;
                                adPlacement.units.add(adAbstract);
                            }
                        }
                    }
                }
            }

            if (adPlacement.units != null) {
                // The order after this sort is the order in which isPlacementReady and
                // showInterstitial try units.
                Collections.sort(adPlacement.units, AdPriorityComparator.getInstance());
            }
        }
        return adPlacement;
    }

    /**
     * There is no break, so when names repeat the last match wins; a null or empty name always
     * returns null.
     */
    private AdPlacement findPlacement(String name) {
        AdPlacement adPlacement = null;
        for (AdPlacement placement : placements) {
            if (!TextUtils.isEmpty(name) && name.equals(placement.name)) {
                adPlacement = placement;
            }
        }
        return adPlacement;
    }
}
