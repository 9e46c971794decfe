// Stand-in for the camera library's executor: runs each operation at once, in the order given.
package io.fotoapparat.concurrent;

import kotlin.jvm.functions.Function0;

public final class CameraExecutor {
  public void execute(Operation operation) {
    // Runs on the calling thread; the library runs it on its own camera thread.
    operation.function.invoke();
  }

  public static final class Operation {
    public final Function0 function;

    public Operation(boolean cancellable, Function0 function) {
      this.function = function;
    }
  }
}
