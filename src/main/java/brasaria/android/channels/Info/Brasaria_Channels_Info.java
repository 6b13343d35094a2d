/*
 * Exposes constant channel identifiers (a package name, a class name and a version string) through
 * instance getters; Other_VER has no getter.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info {
    private static final String PackageName = "brasaria.android.channels.FB_Play";
    private static final String ClassName = "Brasaria_GoogleFb_Charging";
    public static final String CHANNELS_VER ="10558.006";
    public static final String Other_VER ="1.0";
    public  String getPackageName() {
        return PackageName;
    }

    public  String getClassName() {
        return ClassName;
    }

    public   String getChannelsVer() {
        return CHANNELS_VER;
    }
}
