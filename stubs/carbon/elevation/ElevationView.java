// Stand-in for carbon.elevation.ElevationView, the Carbon library's interface of views with an
// elevation (Carbon is not served by any registry).
package carbon.elevation;

public interface ElevationView {
    float getElevation();

    float getTranslationZ();
}
