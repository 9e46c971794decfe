// Stand-in for the obfuscated Google Play services location callback that LocationResultListener extends.
package X0;

public abstract class a_2 extends locationsettings.UpdatesCallback {
}
