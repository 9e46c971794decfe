// Stand-in for the camera library's result listener.
package results;

public interface ResultListener {
  void onResult(Object result);
}
