/*
 * Holds a single Platform whose SDK level is set from outside; the instance is created once and
 * never replaced.
 */
package core;

public class DeviceInfo {

    private final Platform platform = new Platform();

    public Platform getPlatform() {
        return this.platform;
    }

    public static class Platform {

        private int sdkLevel;

        public void setSdkLevel(int sdkLevel) {
            this.sdkLevel = sdkLevel;
        }
    }
}
