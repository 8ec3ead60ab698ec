/*
 * A named ad placement holding its ad units and an enabled flag.
 */
package nono.camera.model;

import java.util.ArrayList;

public class AdPlacement {

    public String name;
    public ArrayList<AdAbstract> units;
    public boolean enabled;

}
