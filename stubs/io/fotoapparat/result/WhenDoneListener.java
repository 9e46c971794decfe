// Stand-in for the camera library's result listener: told the result once it is done.
package io.fotoapparat.result;

public interface WhenDoneListener {
  void whenDone(Object result);
}
