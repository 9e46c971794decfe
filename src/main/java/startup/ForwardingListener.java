/*
 * Passes each active-state change to App.notifyStateChanged together with the App given at
 * construction.
 */
package startup;

public final class ForwardingListener implements App.StateListener {
  public final App owner;

  public ForwardingListener(App owner) {
    this.owner = owner;
  }

  @Override
  public final void onChanged(boolean isActive) {
    App.notifyStateChanged(owner, isActive);
  }
}
