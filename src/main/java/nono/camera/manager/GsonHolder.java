/*
 * Enum singleton holding one Gson instance, created once when the enum initializes.
 */
package nono.camera.manager;

import com.google.gson.Gson;

enum GsonHolder {

    INSTANCE;

    Gson gson;

    GsonHolder() {
        gson = new Gson();
    }
}
